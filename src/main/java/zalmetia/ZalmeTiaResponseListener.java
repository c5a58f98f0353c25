package zalmetia;

import com.android.volley.Response;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

/**
 * Answer to a share to contacts: the progress dialog closes; a success is confirmed and closes the
 * screen, a refusal shows the server's message.
 */
public final class ZalmeTiaResponseListener implements Response.Listener<String> {

    public final ShareToContactActivity activity;

    public ZalmeTiaResponseListener(ShareToContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        activity.dismissDialogByTag("TAG_SHARE_TO_CONTACT");
        ErrorMessage result = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
        if (result.isSuccess()) {
            activity.showToast(activity.getString(R.string.share_to_contact_sent));
            activity.finish();
        } else {
            activity.showToast(result.errorMessage);
        }
    }
}
