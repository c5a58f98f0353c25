/*
 * Lets the user report a group: it collects a reason and details, joins them into one content
 * parameter and sends a signed GET request for the group named in the launching intent. A progress
 * message shows while the request runs. On success a toast confirms and the activity finishes. A
 * server refusal hides the progress and shows a toast while the screen stays open, and network
 * errors go to showError.
 */
package com.mivovio.sixin.ui.groupchat;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.network.GsonRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.taobao.accs.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReportViolationActivity extends BaseActivity {
    public int groupId;
    public EditText reasonEdit;
    public EditText detailEdit;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the extra is missing, groupId is 0 and 0 is sent as group_id.
        groupId = getIntent().getIntExtra("EXTRA_GROUP_ID", 0);

        setContentView(2131492976);
        reasonEdit = (EditText) findViewById(R.id.content);
        detailEdit = (EditText) findViewById(2131296523);
    }

    /**
     * Public with a single View parameter, the form a layout onClick handler needs.
     */
    public void send(View view) {
        int userId = SixinApplication.instance.getUserId();
        String signKey = SixinApplication.instance.getSignKey();
        int groupId = this.groupId;
        // Reason and detail are joined with ";". For example, "ads" and "posted links" give
        // "ads;posted links", and two empty fields still send ";".
        String content = reasonEdit.getText() + ";" + detailEdit.getText();

        Uri.Builder b = ApiUrls.reportViolationUri.buildUpon()
            .appendQueryParameter("user_id", Integer.toString(userId))
            .appendQueryParameter("sign_key", signKey);
        b.appendQueryParameter("group_id", Integer.toString(groupId));
        // appendQueryParameter encodes the content, so the ";" and spaces are escaped in the URL.
        b.appendQueryParameter("content", content == null ? "" : content);
        String uriString = b.build().toString();

        // Shown before the request is queued. Each branch of the success listener hides it again.
        showProgress(getString(com.mivovio.sixin.R.string.message_sending_feedback));

        GsonRequest<ErrorMessage> request = new GsonRequest<ErrorMessage>(uriString, ErrorMessage.class,
                new Response.Listener<ErrorMessage>() {
                    @Override
                    public void onResponse(ErrorMessage errorMessage) {
                        // GsonRequest passes the already-parsed ErrorMessage. On success the
                        // activity finishes and the user returns to the previous screen.
                        if (errorMessage.isSuccess()) {
                            hideProgress();
                            showToast(getString(com.mivovio.sixin.R.string.feedback_sent));
                            finish();
                        } else {
                            hideProgress();
                            showToast(getString(com.mivovio.sixin.R.string.toast_unexpected_server_response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(error);
            }
        });

        VolleyManager.getInstance().requestQueue.add(request);
    }
}
