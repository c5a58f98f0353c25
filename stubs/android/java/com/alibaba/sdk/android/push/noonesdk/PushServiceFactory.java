// Stand-in for the Alibaba Cloud push SDK's entry point
// (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory), which no served registry has.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        getCloudPushService();
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService();
        }
        return service;
    }
}
