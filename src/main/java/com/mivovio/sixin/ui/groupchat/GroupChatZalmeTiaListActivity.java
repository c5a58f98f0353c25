/*
 * Shows one chat's recent messages of types 4 and 5 from the last three days, newest first, and
 * opens the matching detail screen when a message is tapped. A CursorLoader over MessageTable
 * feeds MessageCursorAdapter. A tap on a ZalmeTia view starts ZalmeTiaDetailActivity directly. A
 * tap on an enquiry view hands the enquiry to a retained EnquirySender fragment, which reports
 * back through the AsyncTask2 callbacks. pendingEnquiryDialog holds the one in-flight enquiry from
 * the click until the success, failure or dismiss callback clears it, while a progress dialog
 * tagged TAG_DIALOG_ENQUIRY is shown for that span.
 */
package com.mivovio.sixin.ui.groupchat;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import app.fragment.BaseActivity;
import app.fragment.ProgressDialogFragment;
import app.db2.UserDatabaseHelper;
import app.db.MessageTable;
import app.db.UserTable;
import com.android.volley.Request;
import app.support.SellerSession;
import app.task.AsyncTask2;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListTwoActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import enquiry.ui.EnquirySender;

public class GroupChatZalmeTiaListActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks, View.OnClickListener, AsyncTask2.TaskListener,
        ProgressDialogFragment.DismissCallback {

    public ListView mListView;
    public MessageCursorAdapter mAdapter;
    public String chatId;
    /**
     * Retained fragment that sends enquiries; the task callbacks compare the reporting task
     * against it by identity and ignore any other task.
     */
    public EnquirySender enquiryChecker;
    /**
     * The enquiry currently being sent, or null when none is pending; onTaskSucceeded reads the
     * sent enquiry back from it.
     */
    public EnquirySender.EnquiryHolder pendingEnquiryDialog;


    /**
     * Dismiss callback from the progress dialog: if the enquiry dialog closes while a send is
     * still pending, the holder is given back to enquiryChecker and the field cleared, so nothing
     * stays pending.
     */
    @Override
    public final void onResult(String tag) {
        if ("TAG_DIALOG_ENQUIRY".equals(tag) && pendingEnquiryDialog != null) {
            enquiryChecker.releaseHolder(pendingEnquiryDialog);
            pendingEnquiryDialog = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_quick_enquiry_list);

        // Becomes a selection argument in onCreateLoader, so it must be read before the loader is
        // started below.
        chatId = getIntent().getStringExtra("EXTRA_CHAT_ID");

        mListView = (ListView) findViewById(R.id.list_messages);
        mAdapter = new MessageCursorAdapter(this, this);
        mListView.setAdapter(mAdapter);

        View emptyView = findViewById(R.id.view_empty);
        mListView.setEmptyView(emptyView);

        // Loader id 0 with this activity as callbacks; onLoadFinished and onLoaderReset swap the
        // cursor into mAdapter.
        getLoaderManager().initLoader(0, null, this);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is looked up by tag first, so a recreated activity reuses the existing
        // sender instead of adding a second one; container id 0 adds it without a view.
        enquiryChecker = (EnquirySender) fm.findFragmentByTag("TAG_ENQUIRY_CHECKER");
        if (enquiryChecker == null)
        {
            enquiryChecker = new EnquirySender();
            fm.beginTransaction().add(0, enquiryChecker, "TAG_ENQUIRY_CHECKER").commit();
        }

    }

    @Override
    public final Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which still fits in an int before it is
        // subtracted from the current time to give the cutoff.
        long daysAgo = System.currentTimeMillis() -
                3 * 24 * 60 * 60 * 1000;   // 3 days


        // SQL binds AND tighter than OR, so the parenthesized part means type 4 with non-empty
        // text or type 5 with non-empty json_content; the chat and time filters then apply to
        // both.
        String selection = "(message_type = ? and length(message_text) > 0 or message_type = ? and length(json_content) > 0)  and chat_id=? and time_created> ?";
        // Order must match the four placeholders: the two types, the chat id, then the cutoff in
        // milliseconds.
        String[] selectionArgs = {Integer.toString(4),
                Integer.toString(5),
                chatId,
                Long.toString(daysAgo)};

        String sortOder = "time_created DESC ";
        return new CursorLoader(this, MessageTable.contentUri, null, selection, selectionArgs, sortOder);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object o) {
        Cursor cursor = (Cursor) o;
        mAdapter.swapCursor(cursor);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets so the list stops reading from it.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296949) {
            final MessageCursorAdapter.MessageViewHolder holder = (MessageCursorAdapter.MessageViewHolder) v.getTag();
            if (holder == null)     return;
            ZalmeTia zalmeTia = holder.zalmeTiaView.getZalmeTia();

            // A post by the current user opens by its id; anyone else's opens through a type-21
            // SellerSession between the current user and the poster, whose payload is passed as
            // the session id.
            if (zalmeTia.getMemberId() == userId) {
                Intent intent = new Intent(this, ZalmeTiaDetailActivity.class);
                intent.putExtra("EXTRA_QUICK_ENQUIRY_ID", zalmeTia.getZalmeTiaId());
                startActivity(intent);
            } else {

                SellerSession sellerSession = SellerSession.create(21, zalmeTia.getZalmeTiaId(),
                        userId, zalmeTia.getMemberId());
                Intent intent = new Intent(this, ZalmeTiaDetailActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", (String) sellerSession.payload);
                startActivity(intent);
            }

        }
        else if (v.getId() == 2131296613) {
            final MessageCursorAdapter.MessageViewHolder holder = (MessageCursorAdapter.MessageViewHolder) v.getTag();
            Enquiry enquiry = holder.enquiryView.getEnquiry();
            if (enquiry != null) {
                EnquirySender.EnquiryHolder enquiryHolder = new EnquirySender.EnquiryHolder(enquiry);

                // Only one enquiry may be pending: an earlier holder is released and its dialog
                // dismissed before the new send starts.
                if (pendingEnquiryDialog != null) {
                    enquiryChecker.releaseHolder(pendingEnquiryDialog);
                    pendingEnquiryDialog = null;
                }

                dismissDialogByTag("TAG_DIALOG_ENQUIRY");

                pendingEnquiryDialog = enquiryHolder;
                enquiryChecker.sendEnquiry(userId, signKey, enquiryHolder);
            }
        }

    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object resultObject) {
        if (task == enquiryChecker) {
            Enquiry enquiry = (Enquiry) resultObject;
            // The server's result supplies applied state and apply count, while ownership is
            // judged from the enquiry that was sent.
            Enquiry sentEnquiry = pendingEnquiryDialog.enquiry;

            boolean isApplied = enquiry.mApplied != 0;

            // Routing: owner with at least one application goes to the chat list; a non-owner who
            // has applied goes to the applied detail; every other case opens the details screen
            // with the seller read from the user's local database.
            if (sentEnquiry.getMemberId() == userId &&
                    enquiry.getApplyCount() > 0) {
                EnquiryChatListTwoActivity.start(this, sentEnquiry.getEnquiryId(), sentEnquiry.getDescription());
            }
            else if (sentEnquiry.getMemberId() != userId && isApplied) {
                MyAppliedEnquiryDetailActivity.launchForEnquiry(this, enquiry);
            }
            else {
                UserTable userTable = UserTable.getInstance();
                SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
                User seller = userTable.getUserById(db, enquiry.getMemberId());
                EnquiryDetailsActivity.start(this, null, enquiry, enquiry.getMemberId(), seller, -1);
            }

            // Cleared before the dialog is dismissed, so onResult, which only acts on a non-null
            // holder, finds nothing to release.
            pendingEnquiryDialog = null;
            dismissDialogByTag("TAG_DIALOG_ENQUIRY");
        }
    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request serverRequest) {
        if (task == enquiryChecker) {
            ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance("请稍后");
            // Tagged so onTaskSucceeded, onTaskFailed and onClick can dismiss it by the same tag.
            showDialogFragment(dialogFragment, "TAG_DIALOG_ENQUIRY", true);
        }
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception error) {
        if (task == enquiryChecker) {
            // On failure the pending enquiry is dropped and the dialog closed before the error is
            // shown.
            pendingEnquiryDialog = null;
            dismissDialogByTag("TAG_DIALOG_ENQUIRY");
            showError(error);
        }
    }
}
