/*
 * Lists one contact's business chat sessions and opens the matching detail screen when one is
 * tapped. The contact id and name come from intent extras. The id drives a CursorLoader over the
 * chat-session content URI that keeps that contact's sessions of ref_id_type 6 or 21, newest
 * message first, and each loaded cursor is swapped into a BusinessAdapter. Type 6 rows open
 * MyEnquiryDetailActivity, type 21 rows open ZalmeTiaDetailActivity, and any other type does
 * nothing.
 */
package com.mivovio.sixin.ui.business;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;

import app.db.ChatSessionDao;
import app.fragment.BaseActivity;
import app.support.SellerSession;

public class BusinessActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public String friendName;
    public int friendId;

    public ListView listView;
    public BusinessAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_business_list);

        Intent intent = getIntent();
        // -1 when the extra is absent; the query then matches contact_id against "-1".
        friendId = intent.getIntExtra("extra_friend_id", -1);
        friendName = intent.getStringExtra("extra_friend_name");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_friend_business, friendName));
        }

        listView = (ListView) findViewById(R.id.listView);

        View emptyView = findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        adapter = new BusinessAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusinessAdapter.ViewHolder tag = (BusinessAdapter.ViewHolder) view.getTag();

                Intent intent = null;

                // These are the same two ref types the loader selects; any other type leaves
                // intent null and the tap is ignored.
                if (tag.session.getRefIdType() == 6) {
                    SellerSession session = new SellerSession(tag.session.getSessionId());
                    int otherId = session.getOtherId();

                    // Invite/reject buttons appear only when the session's other party equals
                    // the signed-in user.
                    boolean showInviteReject = otherId == userId;
                    intent = new Intent(BusinessActivity.this, MyEnquiryDetailActivity.class);
                    intent.putExtra("EXTRA_SESSION_ID", tag.session.getSessionId());
                    intent.putExtra("EXTRA_SHOW_INVITE_REJECT_BUTTONS", showInviteReject);
                } else if (tag.session.getRefIdType() == 21) {
                    intent = new Intent(BusinessActivity.this, ZalmeTiaDetailActivity.class);
                    intent.putExtra("EXTRA_SESSION_ID", tag.session.getSessionId());
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // Loader id 0 with no args; onCreateLoader ignores both and reads friendId, which is
        // already set above.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Aliasing session_id to _id is needed because CursorAdapter requires an _id column.
        String projections[] = new String[]{"chat_session.*",
                                            "session_id as _id",
        };

        // The three placeholders are filled in order from selectionArgs: the contact id, then ref
        // types 6 and 21.
        String selection = "contact_id=? AND (ref_id_type =? OR ref_id_type = ?)";

        String[] selectionArgs = new String[]{
                Integer.toString(friendId),
                Integer.toString(6),
                Integer.toString(21)};

        String sortOrder = "last_message_time DESC";

        return new CursorLoader(this, ChatSessionDao.contentUri, projections, selection, selectionArgs, sortOrder);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader owns the cursor, and swapCursor hands back the old one without closing it.
        adapter.swapCursor(data);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the cursor on reset stops the adapter from reading a cursor the loader is about
        // to close.
        adapter.swapCursor(null);
    }
}
