package authentication;

import com.android.volley.Response;
import android.text.TextUtils;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.policy.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submit response for InfoAuthFragment. Unlike the fragments' own handlers, a page_url opens the
 * page even when the response is not marked successful. The error toast shows only when page_url
 * is empty or missing.
 */
public final class AuthSubmitResponseListener implements Response.Listener {
    public final InfoAuthFragment fragment;

    public AuthSubmitResponseListener(InfoAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object o) {
        if (fragment.getActivity() == null) {
            return;
        }
        String response = (String) o;
        ErrorMessage msg = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String pageUrl = jsonObject.optString("page_url");
            if (!TextUtils.isEmpty(pageUrl)) {
                AuthenticationActivity activity = (AuthenticationActivity) fragment.getActivity();
                activity.showWebPage(2, 3, pageUrl);
            } else {
                Logger.log("URL_EMPTY", "page url is empty");
                if (!msg.isSuccess()) {
                    fragment.showToast(msg.errorMessage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
