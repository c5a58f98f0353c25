/*
 * Base fragment for submitting an enquiry application. A submit click checks getDraftText, calls
 * onRequestStart, builds an ApplyTask with createRequest and shows progress. It then either starts
 * the apply directly or uploads images first, passing a callback that holds this fragment.
 * resetForm handles the result: it may store the returned apply and open a chat session, then
 * hides progress and reports success. Subclasses supply getApplyType and may override the empty
 * hooks.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.EnquiryApply;

import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.EnquiryApplyDao;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import app.support.SellerSession;
import meldatra.ExpressEnquiryApplyTable;

public abstract class EnquiryApplyFragment extends BaseEnquiryFragment {
    public static final String TAG = EnquiryApplyFragment.class.getSimpleName();

    public DecimalTextWatcher decimalWatcher;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        Button submit = (Button) rootView.findViewById(2131296459);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null draft text is shown as a message and blocks submission; the default
                // getDraftText returns null, so the request always proceeds.
                String draftText = getDraftText();
                if (draftText != null) {
                    showMessage(draftText);
                    return;
                }

                onRequestStart();

                EnquiryApplyWorker.ApplyTask form = createRequest();
                EnquiryApplyWorker helper = new EnquiryApplyWorker((ContextWrapper) getActivity());
                showProgress(getString(R.string.msg_sending_enquiry_request));
                EnquiryApplyWorkerCallback callback = new EnquiryApplyWorkerCallback(EnquiryApplyFragment.this);
                // With images attached, the upload starts at index 0 of imagePaths instead of
                // applying at once.
                if (form.imagePaths.isEmpty()) {
                    EnquiryApplyWorker.startApply(form, callback);
                } else {
                    helper.uploadImageAt(form, callback, 0);
                }
            }
        });
    }

    public void onRequestStart() {
    }

    public String getDraftText() {
        return null;
    }

    @Override
    public void resetForm(EnquiryApplyWorker.ApplyTask form, EnquiryApply enquiryApply) {
        // A null id skips storing and the chat session, but the progress is still hidden and the
        // sent message still shown.
        if (enquiryApply.getId() != null) {
            enquiryApply.setQuoted(getApplyType());

            // EXTRA_SOURCE defaults to 0 when absent. Cases 0 and 3 only open the session, case 1
            // writes to the per-user express table, and case 2 writes to the shared enquiry_apply
            // table.
            int dataFrom = getArguments().getInt("EXTRA_SOURCE", 0);
            switch (dataFrom) {
                case 0:
                    openChatSession(form.getEnquiryId(), form.getMemberId());
                    break;
                case 1:
                    ExpressEnquiryApplyTable.getInstance();
                    enquiryApply.toContentValues().remove("quoted");
                    // SQLiteDatabase.replace inserts the row or replaces one that conflicts on a
                    // unique key, so resubmitting the same apply overwrites it.
                    DbAccessBase.getWritableDbAt(userId).replace("express_enquiry_apply", null, enquiryApply.toContentValues());

                    openChatSession(form.getEnquiryId(), form.getMemberId());
                    break;
                case 2:
                    // lazily create the shared store instance
                    synchronized (EnquiryApplyDao.class) {
                        if (EnquiryApplyDao.sharedInstance == null) {
                            EnquiryApplyDao.sharedInstance = new EnquiryApplyDao();
                        }
                    }
                    SQLiteDatabase database = DbAccessBase.getWritableDb();
                    // When no writable database is available, the row is not stored, but the
                    // session is still opened.
                    if (database != null) {
                        enquiryApply.toContentValues().remove("quoted");
                        database.replace("enquiry_apply", null, enquiryApply.toContentValues());
                    }
                    openChatSession(form.getEnquiryId(), form.getMemberId());
                    break;
                case 3:
                    openChatSession(form.getEnquiryId(), form.getMemberId());
                    break;
                default:
                    // An unknown source is only logged; the progress and success steps below still
                    // run.
                    Logger.error(TAG, "should not happen", new RuntimeException());

            }
        } else {
            Logger.warn(TAG, "data: " + form.imagePaths + ", returns null enquiryApply");
        }

        hideProgress();
        onSubmitFinished();
        showMessage(getString(R.string.msg_enquiry_request_sent));
    }

    public void onSubmitFinished() {
    }

    /**
     * 申请认证后，自动添加聊天会话
     */
    public final void openChatSession(int enquiryId, int subId) {
        // The session id comes from the payload of a type-6 SellerSession built from the enquiry
        // id, the current user and subId.
        ChatSession chatSession = ChatSession.fromSessionId((String) SellerSession.create(6, enquiryId, userId, subId).payload);
        ChatSessionDao.getInstance();
        SQLiteDatabase writableDatabase = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        ChatSessionDao.insertSessionIgnore(writableDatabase, chatSession);
    }

    public abstract int getApplyType();

    /**
     * One watcher is created per fragment and reused. It keeps no state, so several fields can
     * share it.
     */
    public final TextWatcher getDecimalWatcher() {
        if (decimalWatcher == null) {
            decimalWatcher = new DecimalTextWatcher();
        }
        return decimalWatcher;
    }

    public static final class DecimalTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int begin, int end) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This holds the index of the dot, not a length. For "12.3456" the dot is at 2 and
            // 7-2-1=4 digits follow, so chars 5 to 7 are deleted, leaving "12.34". Text without a
            // dot is left unchanged.
            int length = s.toString().indexOf(".");
            if (length >= 0 && s.length() - length - 1 > 2) {
                s.delete(length + 3, s.length());
            }
        }
    }
}
