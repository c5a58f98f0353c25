/*
 * Saves one user loaded from the server and derives related local data on a worker thread. It
 * writes the user and, for a UserWithExtras that carries an apply status, the matching friend
 * application, then inserts a chat session built from the user. The transaction has no catch, so a
 * failure propagates out of doInBackground and the table notification and listener callback never
 * run. On success the main thread notifies the user, chat_session and friend_application tables
 * and then passes the user to onLoaded.
 */
package app.contact2;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.db.ChatSessionDao;
import app.db.FriendApplicationDao;
import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import java.util.Arrays;

/**
 * 更新用户数据的任务
 */
public final class SaveUserTask extends AsyncTask<Void, Void, Void> {

    public final User user;
    /**
     * This may be null, and onPostExecute checks it before calling onLoaded.
     */
    public final UserLoader.UserLoadListener listener;

    /** 当前登录用户的ID */
    public int userId;


    public SaveUserTask(int userId, User user, UserLoader.UserLoadListener listener) {
        this.userId = userId;
        this.user = user;
        this.listener = listener;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        final SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        db.beginTransaction();
        try {

            UserTable.getInstance().saveUser( user);

            // An application is written only when the server sent extra fields including an apply
            // status; a plain User skips this step.
            if (user instanceof UserWithExtras
                    && ((UserWithExtras) user).getApplyStatus() != null) {
                final FriendApplication application = FriendApplication
                        .fromUserWithExtras((UserWithExtras) user);
                FriendApplicationDao.getInstance().replaceApplication(db, application);
            }

            // Every saved user also produces a chat session insert, whether or not an application
            // was written.
            final ChatSession session = user.toChatSession();
            ChatSessionDao.getInstance().insertSession( session);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The notification happens on the main thread and only after a commit, unlike the other
        // tasks here, which notify in finally.
        SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList("user",
                "chat_session", "friend_application"));

        if (listener != null) {
            listener.onLoaded(user);
        }
    }
}
