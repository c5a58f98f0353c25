package authentication;

import android.text.TextUtils;

import com.mivovio.sixin.ui.authentication.model.InfoAuthentication;
import com.mivovio.sixin.utils.gson.GsonSingleton;

/**
 * Fills the name view from the saved verification info. An empty name leaves the view unchanged; a
 * failed response shows the server's error text.
 */
public final class InfoAuthResponseListener implements z1.n_2.b_2 {
    public final InfoAuthFragment fragment;

    public InfoAuthResponseListener(InfoAuthFragment infoAuthFragment) {
        this.fragment = infoAuthFragment;
    }

    @Override
    public final void b(Object o) {
        String response = (String) o;
        InfoAuthentication authication = GsonSingleton.getGson().e(InfoAuthentication.class, response);
        if (authication.isSuccess()){
            String personName = authication.getUserAuthentication().getName();
            if (!TextUtils.isEmpty(personName)){
                fragment.nameView.setText(personName);
            }
        } else {
            fragment.showToast(authication.getErrorMsg());
        }

    }
}
