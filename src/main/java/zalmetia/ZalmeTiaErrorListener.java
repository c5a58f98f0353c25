package zalmetia;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;

/**
 * A share to contacts that did not reach the server: the progress dialog closes and the error is
 * shown; the screen stays so the user can try again.
 */
public final class ZalmeTiaErrorListener implements Response.ErrorListener {

    public final ShareToContactActivity activity;

    public ZalmeTiaErrorListener(ShareToContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.dismissDialogByTag("TAG_SHARE_TO_CONTACT");
        activity.showError(error);
    }
}
