/*
 * Reports a failed publish request on the publish activity reached through owner.outer: it hides
 * the progress, shows the failure toast and logs the Volley error.
 */
package zalmetia;

import app.policy.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.ui.enquiry.publish.OpenlyPublishActivity;

public final class PublishErrorListener implements Response.ErrorListener {

    public PublishErrorListener(OpenlyPublishActivity.PublishResultHandler owner, final ZalmeTia enquiry) {
        this.owner = owner;
    }

    public final OpenlyPublishActivity.PublishResultHandler owner;

    @Override
    public final void onErrorResponse(VolleyError error) {
        owner.outer.hideProgress();
        owner.outer.showToast(owner.outer.getString(R.string.publish_fail));
        Logger.e("OpenlyPublishActivity", "bad", error);
    }
}
