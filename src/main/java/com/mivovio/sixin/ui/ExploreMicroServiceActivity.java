/*
 * Shows a micro service page from EXTRA_MICRO_SERVICE_URL in an EnquiryWebViewFragment, along with
 * a chat button for the contact in EXTRA_CONTACT_ID. The button is hidden when that contact is the
 * signed-in user. A CursorLoader looks up the contact's row in the local user table and caches it
 * in contact. A later click can then open the chat at once; otherwise the click first fetches the
 * user through UserLoader with a progress indicator. openChat builds a session id from the contact
 * and current user ids and starts ChatActivity with it.
 */
package com.mivovio.sixin.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.fragment.BaseActivity;
import app.fragment.EnquiryWebViewFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.chat.ChatActivity;

import app.contact2.UserLoader;

import app.db.UserTable;

import app.ui.dialogs.ResultListener;

import com.mivovio.sixin.provider.SessionIdContract;

public class ExploreMicroServiceActivity extends BaseActivity implements View.OnClickListener, ResultListener, LoaderManager.LoaderCallbacks {

    public Button chatButton;
    /**
     * This is -1 when the extra is missing, a value onClick rejects as an error.
     */
    public int contactId;
    /**
     * Stays null until the loader finds a matching row or UserLoader returns a user. While it is
     * null, a click triggers a remote load.
     */
    public User contact;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_microservice);

        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra("EXTRA_MICRO_SERVICE_URL");
            EnquiryWebViewFragment fragment = EnquiryWebViewFragment.newInstance(url, null);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment, null);
            transaction.commit();

        }

        contactId = getIntent().getIntExtra("EXTRA_CONTACT_ID", -1);
        chatButton = (Button) findViewById(R.id.chat_button);
        chatButton.setOnClickListener(this);
        // Visibility compares the contact with SixinApplication's user id, while onClick's
        // self-check uses the inherited userId field.
        if (contactId != SixinApplication.instance.getUserId()) {
            chatButton.setVisibility(View.VISIBLE);
        } else {
            chatButton.setVisibility(View.GONE);
        }

        // Loader 0 uses the query built in onCreateLoader. onLoadFinished stores the contact only if a matching row exists.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    public final void openChat() {
        // ChatActivity receives the derived id as EXTRA_SESSION_ID.
        String chatId = SessionIdContract.fromParts(1, 0, contactId, userId).getSessionId();
        Intent chatActivityIntent = new Intent(this, ChatActivity.class);
        chatActivityIntent.putExtra("EXTRA_SESSION_ID", chatId);
        startActivity(chatActivityIntent);
    }

    @Override
    public final void onResult(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == chatButton) {
            // The checks run in order: an invalid id, then the user's own id, then a cached
            // contact, and only then the remote load.
            if (contactId <= 0) {
                showToast(getString(R.string.there_is_an_error));
                return;
            }

            if (contactId == userId) {
                showToast(getString(R.string.you_cannot_contact_yourself));
                return;
            }

            if (contact != null) {
                openChat();
                return;
            }

            // onStart shows progress. onLoaded caches the user so later clicks skip loading, hides
            // progress and opens the chat. onFailure only hides progress and shows a toast.
            UserLoader.loadUser(contactId, new UserLoader.UserLoadListener() {
                @Override
                public void onStart() {
                    showProgress(getString(R.string.processing_please_wait));
                }

                @Override
                public void onLoaded(User user) {
                    contact = user;
                    hideProgress();
                    openChat();
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    showToast(getString(R.string.load_user_failed));
                }
            });
        }
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle bundle) {
        // contactId is assigned in onCreate before initLoader, so the query always sees the
        // intent's value. A missing extra queries for user_id -1.
        String[] args = new String[]{Integer.toString(contactId)};
        return new CursorLoader(this, UserTable.contentUri, null, "user_id = ?", args, null);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        Cursor data = (Cursor) result;
        // An empty cursor leaves contact unchanged, so the click path falls back to UserLoader.
        if (data != null && data.moveToFirst()) {
            contact = User.fromCursor(data);
        }
    }

    /**
     * No cursor reference is kept beyond onLoadFinished, so there is nothing to release here.
     */
    @Override
    public final void onLoaderReset(Loader loader) {

    }
}
