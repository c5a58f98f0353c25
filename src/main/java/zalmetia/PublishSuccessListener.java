/*
 * Handles a publish response. On success it hides the progress, shows the success toast and may
 * return to an earlier screen, chosen by the source value the publish activity was started with.
 * Otherwise it reports the failure the same way the error listener does.
 */
package zalmetia;

import android.content.Intent;

import app.policy.Logger;
import app.sixin.util.ApiException;
import com.android.volley.Response;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.enquiry.publish.OpenlyPublishActivity;
import com.mivovio.sixin.webclient.model.PublishZalmeTiaResponse;

public final class PublishSuccessListener implements Response.Listener<PublishZalmeTiaResponse> {
    public final OpenlyPublishActivity.PublishResultHandler owner;

    public PublishSuccessListener(OpenlyPublishActivity.PublishResultHandler owner, final ZalmeTia enquiry) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(PublishZalmeTiaResponse response) {
        if (response.isSuccess()) {
            owner.outer.hideProgress();
            owner.outer.showToast(owner.outer.getString(R.string.publish_success));
            OpenlyPublishActivity publishActiviy=owner.outer;
            Intent intent = null;
            // -1 when the extra is absent, which leaves the user on the publish screen; values
            // other than 1 and 2 also start nothing.
            int source=publishActiviy.getIntent().getIntExtra("EXTRA_ACTIVITY_STACK_SOURCE", -1);
            if(source!=-1) {
                if (source == 1) {
                    intent = new Intent(publishActiviy, MainActivity.class);
                } else if (source == 2) {
                    //返回到聊天页面
                    intent = new Intent(publishActiviy, ChatActivity.class);
                }
                if (intent != null){
                    // Together these flags bring an existing instance of the target to the top,
                    // finish the activities above it, and reuse that instance instead of creating
                    // a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    publishActiviy.startActivity(intent);
                }
            }
        } else {
            // Wrapped only so the failed response can be logged as a throwable.
            ApiException e = new ApiException(response);
            owner.outer.hideProgress();
            owner.outer.showToast(owner.outer.getString(R.string.publish_fail));
            Logger.e("OpenlyPublishActivity", "bad", e);
        }
    }
}
