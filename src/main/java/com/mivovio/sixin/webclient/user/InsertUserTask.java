/*
 * Stores a user fetched elsewhere into the local database, then hands that user to a
 * UserLoaderCallback. Inside one transaction it replaces the user row. It adds a friend
 * application when the user is a UserWithExtras carrying an apply status, and it inserts the
 * user's private chat session when one is present. Afterwards, on the main thread, observers of
 * the user, chat_session and friend_application tables are notified and the callback receives the
 * same user. Exceptions are not caught.
 */
package com.mivovio.sixin.webclient.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.FriendApplicationTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.webclient.UserWithExtras;

import java.util.Arrays;

public class InsertUserTask extends AsyncTask<Void, Void, Void> {

    private final User mUser;
    private final UserLoader.UserLoaderCallback mCallback;
    /**
     * The two-argument constructor leaves this at 0, so that path opens the database for id 0.
     */
    private int mMainUserId;

    public InsertUserTask(User user, UserLoader.UserLoaderCallback callback) {
        mUser = user;
        mCallback = callback;
    }

    public InsertUserTask(int mainUserId, User contact, UserLoader.UserLoaderCallback callback) {
        mMainUserId = mainUserId;
        mUser = contact;
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
        db.beginTransaction();

        try {
            // Unlike the friend application write below, this call and the chat session insert are
            // made without the db handle.
            UserTable.getInstance().replace(mUser);

            // A friend application is stored only when the user is a UserWithExtras and its apply
            // status is non-null; a plain User skips this step.
            boolean hasFriendApplication = (mUser instanceof UserWithExtras)
                    && (((UserWithExtras) mUser).getApplyStatus() != null);
            if (hasFriendApplication) {
                FriendApplication application = FriendApplication.fromUserWithExtras((UserWithExtras) mUser);
                FriendApplicationTable.getInstance().replace(db, application);
            }

            ChatSession chatSession = mUser.getPrivateTalkChatSession();
            // A user with no private chat session adds no chat_session row.
            if (chatSession != null) {
                ChatSessionTable.getInstance().insert(chatSession);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Notification happens only here, on the success path, unlike the tasks that notify from
        // finally.
        SixinProvider.notifyChangesForTables(SixinApplication.getInstance(), Arrays.asList(new String[]{"user",
                "chat_session", "friend_application"}));
        if (mCallback != null) {
            mCallback.onLoadFinish(mUser);
        }
    }
}
