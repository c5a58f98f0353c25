/*
 * Collects feedback text and checks that its trimmed length lies between 5 and 1000 characters.
 * Valid text is sent as query parameters of a Volley GsonRequest whose ErrorMessage response and
 * failure both reach one FeedbackCallback. A progress message is shown just before the request is
 * queued.
 */
package com.mivovio.sixin.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;


import app.db2.ApiUrls;

import app.fragment.BaseActivity;

import app.network.GsonRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.umeng.umzid.R;

public class FeedbackActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    public FeedbackRequester requester;

    public EditText contentEdit;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492921);

        contentEdit = (EditText) findViewById(2131296625);
        Button setting = (Button) findViewById(2131296461);
        setting.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View param1View) {
                String content = FeedbackActivity.this.contentEdit.getText().toString().trim();

                Context context = FeedbackActivity.this;
                int length = 0;
                if (content != null)
                    length = content.trim().length();

                String reason = null;
                // Both limits are inclusive, so 5 or 1000 characters pass. For example, "  hi  "
                // trims to 2 characters and gets the too-short toast with 5 filled into the
                // string.
                if (length < 5)
                    reason = context.getString(com.mivovio.sixin.R.string.feedback_too_short, new Object[]{5});
                else if (length > 1000)
                    reason = context.getString(com.mivovio.sixin.R.string.feedback_too_long, new Object[]{1000});

                if (reason != null) {
                    showToast(reason);
                } else {
                    FeedbackActivity.this.commitFeedback(content);
                }
            }
        });
    }

    private void commitFeedback(String message) {
        // Created lazily on the first submission and reused afterwards.
        if (requester == null)
            requester = new FeedbackRequester(this);

        FeedbackCallback feedbackApi = new FeedbackCallback(this);
        int userId = SixinApplication.instance.getUserId();
        String signKey = SixinApplication.instance.getSignKey();

        // Null becomes an empty string so appendQueryParameter always receives a value.
        if (message == null)
            message = "";

        // Uri.Builder percent-encodes each value, so spaces, line breaks and non-ASCII text in the
        // feedback survive in the query string.
        String URL = ApiUrls.suggestUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).appendQueryParameter("content", message).build().toString();

        // Both wrappers share one FeedbackCallback, so a server reply and a network failure are
        // handled in the same place.
        ErrorResponseCallback responseCallback = new ErrorResponseCallback(feedbackApi);
        FailureCallback errorCallback = new FailureCallback(feedbackApi);

        GsonRequest<ErrorMessage> request = new GsonRequest<>(URL, ErrorMessage.class, responseCallback, errorCallback);
        showProgress(getString(R.string.volley_post_doing));
        VolleyManager.getInstance().requestQueue.add(request);
    }

    public static final class FeedbackRequester {
        public FeedbackRequester(FeedbackActivity activity) {
            activity.getApplicationContext();
        }
    }

    public interface FeedbackListener {
    }

}
