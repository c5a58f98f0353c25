package app.chat;

import androidx.fragment.app.n_2;
import app.sixin.util.ToastHelper;
import com.mivovio.sixin.ui.chat.model.EnquiryUserProfileResponse;
import com.mivovio.sixin.ui.chat.model.UserProfileItem;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import request.ResponseCallbacks;

import java.util.List;

public final class EnquiryProfileCallback implements ResponseCallbacks.ResponseListener {

    public final n_2 fragmentManager;
    public final Runnable onEmptyCallback;

    /**
     * onEmptyCallback runs only when a successful response lists no profiles. Null skips it.
     */
    public EnquiryProfileCallback(n_2 fragmentManager, UserProfileOpener onEmptyCallback) {
        this.fragmentManager = fragmentManager;
        this.onEmptyCallback = onEmptyCallback;
    }

    @Override
    public final void onResponse(Object result) {
        // The response must be a JSON String, otherwise the cast throws.
        String response = (String) result;
        EnquiryUserProfileResponse profileResponse
                = GsonSingleton.getGson().e(
                EnquiryUserProfileResponse.class, response);
        if (profileResponse.isSuccess()) {
            List<UserProfileItem> profiles = profileResponse.getProfiles();
            if (profiles.size() > 0) {
                // An IllegalStateException while showing the dialog is dropped, so nothing is
                // shown and nothing else runs.
                try {
                    ProfileDialog
                            .newInstance(profiles, profileResponse.contact_detail)
                            .e1(fragmentManager.S(), "userProfile");
                } catch (IllegalStateException ignore) { }

            } else {
                if (onEmptyCallback != null) {
                    onEmptyCallback.run();
                }
            }

        } else {
            // Failure shows the server's errorMessage as a toast.
            ToastHelper.getInstance().show(fragmentManager.T(), profileResponse.errorMessage);
        }
    }

}
