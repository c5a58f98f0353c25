/*
 * Handles a string response from a Volley request by parsing it with the shared Gson instance into
 * an EnquiryUserProfileResponse. On success with at least one profile it shows a ProfileDialog in
 * the fragment's child fragment manager. On success with no profiles it runs the optional
 * runnable, and on failure it toasts the response's error message.
 */
package app.chat;

import androidx.fragment.app.Fragment;
import app.sixin.util.ToastHelper;
import com.mivovio.sixin.ui.chat.model.EnquiryUserProfileResponse;
import com.mivovio.sixin.ui.chat.model.UserProfileItem;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.android.volley.Response;

import java.util.List;

public final class EnquiryProfileCallback implements Response.Listener<String> {

    public final Fragment fragmentManager;
    public final Runnable onEmptyCallback;

    public EnquiryProfileCallback(Fragment fragmentManager, UserProfileOpener onEmptyCallback) {
        this.fragmentManager = fragmentManager;
        this.onEmptyCallback = onEmptyCallback;
    }

    @Override
    public final void onResponse(String response) {
        EnquiryUserProfileResponse profileResponse
                = GsonSingleton.getGson().fromJson(
                response, EnquiryUserProfileResponse.class);
        if (profileResponse.isSuccess()) {
            List<UserProfileItem> profiles = profileResponse.getProfiles();
            if (profiles.size() > 0) {
                // Either getChildFragmentManager or show can throw IllegalStateException when the
                // fragment can no longer host a dialog; the response is then dropped without any
                // feedback.
                try {
                    ProfileDialog
                            .newInstance(profiles, profileResponse.contact_detail)
                            .show(fragmentManager.getChildFragmentManager(), "userProfile");
                } catch (IllegalStateException ignore) { }

            } else {
                // The runnable may be null, in which case an empty profile list does nothing at
                // all.
                if (onEmptyCallback != null) {
                    onEmptyCallback.run();
                }
            }

        } else {
            ToastHelper.getInstance().show(fragmentManager.getContext(), profileResponse.errorMessage);
        }
    }

}
