/*
 * Message-only apply form: a single text input plus the base fragment's images, sent to the
 * message endpoint with type 0. onCreate reads just the enquiry id. The task's buildUrl reads the
 * message and the uploaded keys when the worker calls it. getInitialQuote always returns null, so
 * this form never produces a quote message.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;


import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.view.CountLimitedInputBox;
import com.mivovio.sixin.view.HeaderGridView;

import app.db2.ApiUrls;
import app.imagepicker.ImageItem;

public class MessageEnquiryApplyFragment extends EnquiryApplyBaseFragment
{
    public EditText messageInput;

    /**
     * No member id is read. The task reports DEFAULT_VALUE for both ids, and only the URL carries
     * enquiryId.
     */
    public int enquiryId;

    @Override
    public final View createContentView(LayoutInflater inflater, HeaderGridView gridView)
    {
        return inflater.inflate(R.layout.fragment_enquiry_apply_message, gridView, false);
    }

    @Override
    public final void bindViews(View parent)
    {
        CountLimitedInputBox messageInputBox =
            (CountLimitedInputBox) parent.findViewById(R.id.description_input_box);
        messageInput = messageInputBox.findEditText();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        enquiryId = getArguments().getInt("EXTRA_ENQUIRY_ID", DEFAULT_VALUE);
    }

    @Override
    public final int getEnquiryType()
    {
        return 0;
    }

    @Override
    public final EnquiryApplyWorker.ApplyTask createRequest()
    {
        EnquiryApplyWorker.ApplyTask applyTask = new EnquiryApplyWorker.ApplyTask() {

            @Override
            public final int getMemberId()
            {
                return DEFAULT_VALUE;
            }

            @Override
            public final int getEnquiryId()
            {
                return DEFAULT_VALUE;
            }

            @Override
            public final String buildUrl()
            {
                // Any text, including an empty string, is sent, because nothing in this class
                // checks the message.
                String message = messageInput.getText().toString();
                String[] keys = uploadedKeys.toArray(new String[uploadedKeys.size()]);
                String[] attachmentKeys = keys == null ? new String[0] : keys;
                return ApiUrls.APPLY_BY_MESSAGE_URI.buildUpon().appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId())).appendQueryParameter("sign_key",
                        SixinApplication.instance.getSignKey()).appendQueryParameter("enquiry_id", Integer.toString(enquiryId)).appendQueryParameter("message", message)
                    .appendQueryParameter("is_save_pay_type", "-1")
                    .appendQueryParameter("attachments_keys", TextUtils.join(",", attachmentKeys))
                    .build().toString();
            }
        };

        // Paths are captured in grid order when the request is made, and the worker uploads them
        // in that order.
        for (ImageItem item : imageAdapter.items)
        {
            applyTask.imagePaths.add(item.path);
        }

        return applyTask;
    }

    @Override
    public final String getInitialQuote()
    {
        return null;
    }
}
