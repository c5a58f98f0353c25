/*
 * Handles completions of asynchronous content-resolver calls started through this handler and
 * turns selected tokens into SessionStore.Callback notifications. Update token 105 and query
 * tokens 100 and 107 treat the cookie as a callback. Every other token, including the 0 used
 * throughout SessionStore, goes to the base class. Callers starting token 100 must pass a
 * SessionStore.Callback as cookie, because it is cast and used without a null check.
 */
package app.db2;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.mivovio.sixin.model.ChatSession;

public final class QueryHandler extends AsyncQueryHandler {
    public QueryHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public final void onUpdateComplete(int i, Object obj, int i2) {
        // Other update tokens, and token 105 with a null cookie, only reach the base handler.
        if (i == 105 && obj != null) {
            ((SessionStore.Callback) obj).onDone();
        }
        super.onUpdateComplete(i, obj, i2);
    }

    @Override
    public final void onQueryComplete(int i, Object obj, Cursor cursor) {
        if (i == 100) {
            SessionStore.Callback callback = (SessionStore.Callback) obj;
            // Token 100: onDone fires only when the first row has a non-null message_id. An empty
            // or null cursor fires nothing.
            String messageId = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    }
                } catch (Throwable e) {
                    // Closes the cursor before rethrowing, so a failed read does not leave it
                    // open.
                    cursor.close();
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (messageId != null) {
                callback.onDone();
                return;
            }
            return;
        }
        if (i == 107) {
            try {
                // Token 107: onDone fires only when a cookie is present and the cursor has a first
                // row, after that row is read as a ChatSession.
                if (obj != null && cursor != null && cursor.moveToFirst()) {
                    SessionStore.Callback callback = (SessionStore.Callback) obj;
                    ChatSession.fromCursor(cursor);
                    callback.onDone();
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
            if (cursor != null) {
                cursor.close();
                return;
            }
            return;
        }
        super.onQueryComplete(i, obj, cursor);
    }
}
