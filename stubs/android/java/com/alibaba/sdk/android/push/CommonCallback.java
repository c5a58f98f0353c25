// Stand-in for the Alibaba Cloud push SDK's callback (com.alibaba.sdk.android.push.CommonCallback),
// which no served registry has.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
