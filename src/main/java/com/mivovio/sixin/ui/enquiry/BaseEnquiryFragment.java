/*
 * Wires the send button to a submit flow for an enquiry apply. A non-null message from
 * getInitialQuote is shown as a toast and stops the send. Otherwise onBeforeSubmit runs,
 * createRequest builds an EnquiryApplyWorker.ApplyTask and a progress message is shown. The task
 * is then either started directly or begun with an image upload, and reports to an
 * EnquiryApplyWorkerCallback bound to this fragment. resetForm stores the returned apply according
 * to the EXTRA_SOURCE argument, saves a chat session row, hides progress and calls
 * onSubmitSucceeded. Subclasses must supply getEnquiryType and may override the hooks.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import app.db.ChatSessionDao;
import app.db.EnquiryApplyDao;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import app.support.SellerSession;
import meldatra.ExpressEnquiryApplyTable;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.EnquiryApply;

public abstract class BaseEnquiryFragment
        extends ApplyFragmentBase
{
    public static final String LOG_TAG = BaseEnquiryFragment.class.getSimpleName();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button submitButton = (Button) view.findViewById(R.id.btn_send_enquiry_request);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quoteMessage = getInitialQuote();
                if (quoteMessage != null) {
                    showToast(quoteMessage);
                    return;
                }
                onBeforeSubmit();
                // onBeforeSubmit has already run, so the request is built from whatever state that
                // hook left behind.
                EnquiryApplyWorker.ApplyTask submitParams = createRequest();
                // Only the image branch below uses this instance; startApply is called statically.
                EnquiryApplyWorker sender = new EnquiryApplyWorker((ContextWrapper) getActivity());
                showProgress(BaseEnquiryFragment.this.getString(R.string.msg_sending_enquiry_request));
                EnquiryApplyWorkerCallback callback = new EnquiryApplyWorkerCallback(BaseEnquiryFragment.this);
                // With no image paths the apply starts at once; otherwise the upload starts from
                // index 0 of imagePaths.
                if (submitParams.imagePaths.isEmpty()) {
                    EnquiryApplyWorker.startApply(submitParams, callback);
                } else {
                    sender.uploadImageAt(submitParams, callback, 0);
                }
            }
        });
    }

    @Override
    public void resetForm(EnquiryApplyWorker.ApplyTask submitParams, EnquiryApply enquiryApply) {
        // save what was submitted to db
        if (enquiryApply.getId() != null) {
            // Tags the apply with the subclass's enquiry type before it is stored.
            enquiryApply.setQuoted(getEnquiryType());
            // A missing EXTRA_SOURCE reads as 0. Source 1 also stores the apply in
            // ExpressEnquiryApplyTable for userId, and source 2 in EnquiryApplyDao. Sources 0 and
            // 3 only save the chat session.
            int enquiryType = getArguments().getInt("EXTRA_SOURCE", 0);
            switch (enquiryType) {
                case 0:
                    saveChatSession(submitParams.getEnquiryId(), submitParams.getMemberId());
                    break;

                case 1:
                    ExpressEnquiryApplyTable.getInstance().add(userId, enquiryApply, null);
                    saveChatSession(submitParams.getEnquiryId(), submitParams.getMemberId());
                    break;

                case 2:
                    EnquiryApplyDao.getInstance().add(enquiryApply, null);
                    saveChatSession(submitParams.getEnquiryId(), submitParams.getMemberId());
                    break;

                case 3:
                    saveChatSession(submitParams.getEnquiryId(), submitParams.getMemberId());
                    break;

                default:
                    // An unknown source saves nothing; the exception is created only so the log
                    // carries a stack trace.
                    Logger.e(LOG_TAG, "should not happen", new RuntimeException());
                    break;
            }
        } else {
            Logger.w(LOG_TAG, "enquiry: " + submitParams.getEnquiryId() + ", returns null enquiryApply");
        }
        // Runs after both branches, so the sent toast appears even when nothing was stored.
        hideProgress();
        onSubmitSucceeded();
        showToast(getString(R.string.msg_enquiry_request_sent));
    }

    /**
     * Builds a session id from SellerSession.create with a fixed first argument, the enquiry, this
     * user and the seller. It parses that id into a ChatSession and inserts it into this user's
     * database through insertSessionIgnore.
     */
    public final void saveChatSession(int enquiryId, int sellerId) {
        ChatSession session = ChatSession.fromSessionId((String) SellerSession.create(6, enquiryId, userId, sellerId).payload);
        ChatSessionDao.getInstance().insertSessionIgnore(UserDatabaseHelper.forUser(userId).getWritableDatabase(), session);
    }

    /**
     * 返回null表示允许提交, 否则将返回值作为toast显示并阻止提交
     */
    public String getInitialQuote() {
        return null;
    }

    public void onSubmitSucceeded() {
        // do nothing
    }

    /**
     * Value written onto the apply by setQuoted in resetForm.
     */
    public abstract int getEnquiryType();
    
    public void onBeforeSubmit() {
        // do nothing
    }

    public PriceTextWatcher priceWatcher;
    /**
     * Created on the first call and then reused, so every field given this watcher shares one
     * instance.
     */
    public final TextWatcher getPriceWatcher() {
        if (priceWatcher == null) {
            priceWatcher = new PriceTextWatcher();
        }
        return priceWatcher;
    }
}
