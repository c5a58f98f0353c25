package app.sixin.util;

import android.content.Context;

import app.policy.Logger;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * The cloud-push registration callback and the sign-out helper. R8 had placed this app class as
 * com.google.gson.internal.i_2 (its static h(Context) is signOut); written from its callers.
 */
public class AccountHelper implements CommonCallback {

    @Override
    public void onSuccess(String response) {
        Logger.debug("CloudPushService", "register success: " + response);
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        Logger.warn("CloudPushService", "register failed: " + errorCode + ", " + errorMessage);
    }

    /** Forgets the signed-in user (id, sign key, company type) and unbinds the push account. */
    public static void signOut(Context context) {
        CommonUtils.clearUserData(context);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            pushService.unbindAccount(null);
        }
    }
}
