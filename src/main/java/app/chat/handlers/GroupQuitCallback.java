/*
 * Handles the server's reply to leaving a group. On success it clears the session's unread count
 * and deletes the group's chat_session row. It then gives the group's user record relationship 10,
 * returns to MainActivity and closes the group screen. On failure it only hides progress and shows
 * the server-error toast.
 */
package app.chat.handlers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.groupchat.GroupActivity;

import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.UserTable;
import app.db2.SessionStore;

import com.android.volley.Response;

public final class GroupQuitCallback implements Response.Listener<ErrorMessage> {

    public final GroupActivity activity;

    public GroupQuitCallback(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(ErrorMessage response) {
        if (response.isSuccess()) {
            activity.hideProgress();
            activity.showToast("已取消关注");
            //清掉SessionTable的未读数
            SessionStore sessionStore = SessionStore.getInstance(activity);
            ContentValues values = new ContentValues();
            values.put("unread_message_count", Integer.valueOf(0));
            sessionStore.handler.startUpdate(0, null, ChatSessionDao.contentUri, values, "session_id = ?", new String[]{activity.sessionId});
            // delete the chat session row of this group
            ChatSessionDao.getInstance();
            SQLiteDatabase database = DbAccessBase.getWritableDb();
            // getWritableDb can return null; the session row then stays in place and the remaining
            // steps still run.
            if (database != null) {
                database.delete("chat_session", "session_id=?", new String[]{activity.sessionId});
            }
            // The group is looked up in the user table by groupId, and the new relationship is
            // stored only by the saveUser call that follows.
            User user = UserTable.getInstance().getUser(activity.groupId);
            user.setRelationship(10);
            UserTable.getInstance().saveUser(user);
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.hideProgress();
            activity.showToast(activity.getString(R.string.server_error_text));
        }
    }
}
