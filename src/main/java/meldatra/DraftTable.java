/*
 * Looks up the draft_count column of the Draft row whose session_id matches, using the readable
 * database from DbAccessBase, and returns the value as a string.
 */
package meldatra;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbAccessBase;

public final class DraftTable extends DbAccessBase
{
    public static DraftTable instance;

    public static String queryDraftCount(String sessionId)
    {
        SQLiteDatabase db = getReadableDb();
        if (db == null)
        {
            // With no database this returns the four-character text "null", not a Java null, which
            // is the same result as when no row matches.
            return "null";
        }
        Cursor cursor = db.rawQuery("select draft_count from Draft where session_id=?", new String[] {
            sessionId
        });
        if (cursor.moveToFirst())
        {
            String count = cursor.getString(cursor.getColumnIndex("draft_count"));
            cursor.close();
            return count;
        } else
        {
            cursor.close();
            return "null";
        }
    }
}
