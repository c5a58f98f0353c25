/*
 * Handles the response of the personal-information request for InfoAuthFragment. The body is
 * parsed with Gson. On success the name from the user's authentication record is shown in nameView
 * if it is not empty, and on failure the server's error message is shown as a toast.
 */
package authentication;

import com.android.volley.Response;
import android.text.TextUtils;

import com.mivovio.sixin.ui.authentication.model.InfoAuthentication;
import com.mivovio.sixin.utils.gson.GsonSingleton;

public final class InfoAuthResponseListener implements Response.Listener {
    public final InfoAuthFragment fragment;

    public InfoAuthResponseListener(InfoAuthFragment infoAuthFragment) {
        this.fragment = infoAuthFragment;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        InfoAuthentication authication = GsonSingleton.getGson().fromJson(response, InfoAuthentication.class);
        if (authication.isSuccess()){
            String personName = authication.getUserAuthentication().getName();
            // An empty name leaves whatever nameView already shows.
            if (!TextUtils.isEmpty(personName)){
                fragment.nameView.setText(personName);
            }
        } else {
            fragment.showToast(authication.getErrorMsg());
        }

    }
}
