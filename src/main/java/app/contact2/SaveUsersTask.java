/*
 * Saves a list of users into the per-user database in one transaction on a worker thread and
 * notifies observers of the user table either way. Back on the main thread, it clears bidRadio on
 * the given SaveUsersController and reports success or the caught exception to that controller's
 * listener.
 */
package app.contact2;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.Arrays;
import java.util.List;

/**
 *   调用{@link UserTable}将这些用户保存到本地数据库中。
 */
public final class SaveUsersTask extends AsyncTask<Void, Void, Object> {

    public static final String TAG = SaveUsersTask.class.getSimpleName();
    public final int userId;
    public List<User> users;
    public SaveUsersListener listener;

    /**
     * The constructor accepts only a SaveUsersController, which is what the cast in onPostExecute
     * depends on.
     */
    public SaveUsersTask(int userId, List<User> users, SaveUsersController listener) {
        this.userId = userId;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Void... params) {
        final SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        db.beginTransaction();
        try {
            UserTable.getInstance().saveUsers(db, users);
            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger.error(TAG,"bad",e);
            // The exception is logged and returned, so the failure reaches the controller's
            // listener and is not thrown on the worker thread.
            return e;
        }finally {
            db.endTransaction();
            SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList("user"));
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object error) {
        super.onPostExecute((Exception) error);
        if (listener != null) {
            // SaveUsersListener declares no methods, so the AsyncTask2 state and the listener are
            // reached through the concrete controller type.
            final SaveUsersController controller = (SaveUsersController) listener;
            controller.bidRadio = false;
            if (error == null) {
                controller.getListener().onTaskSucceeded(controller, null);
            } else {
                controller.getListener().onTaskFailed(controller, (Exception) error);
            }
        }
    }

    /**
     * This is a marker type with no callbacks; results travel through the controller instead.
     */
    public interface SaveUsersListener { }
}
