// Stand-in for the Alibaba Cloud push SDK's service (com.alibaba.sdk.android.push.CloudPushService),
// which no served registry has. The app's own push runs over its WebSocket (PushService); this
// cloud channel has no server here, so it only keeps whether it is registered.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    public boolean registered;

    public void register(Context context, CommonCallback callback) {
        registered = true;
        if (callback != null) {
            callback.onSuccess("registered");
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (callback != null) {
            callback.onSuccess("unbound");
        }
    }
}
