/*
 * Gives table classes a way to build table-qualified column names and to open SQLite databases
 * through UserDbOpenHelper, using either the helper from its no-argument getInstance() or one
 * chosen by user id.
 */
package com.mivovio.sixin.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

import com.mivovio.sixin.provider.UserDbOpenHelper;

public class BaseTable implements BaseColumns {

    public static final String FULL_COLUMN_FORMAT = "%s.%s";

    /**
     * Joins the two names with a dot, so fullColumnName("cache", "key") yields "cache.key".
     */
    public static String fullColumnName(String tableName, String columnName) {
        return String.format(FULL_COLUMN_FORMAT, tableName, columnName);
    }


    /**
     * Returns null instead of throwing when getInstance() yields no helper, so callers must check
     * the result before use.
     */
    @Nullable
    public SQLiteDatabase getWritableDatabase() {
        UserDbOpenHelper dbOpenHelper = UserDbOpenHelper.getInstance();
        if (dbOpenHelper != null) {
            return dbOpenHelper.getWritableDatabase();
        }
        return null;
    }

    @Nullable
    public SQLiteDatabase getReadableDatabase() {
        UserDbOpenHelper dbOpenHelper = UserDbOpenHelper.getInstance();
        if (dbOpenHelper != null) {
            return dbOpenHelper.getReadableDatabase();
        }
        return null;
    }

    /**
     * Unlike the no-argument forms, these do no null check on the helper returned for the given
     * user.
     */
    public SQLiteDatabase getWritableDatabase(int userId) {
        return UserDbOpenHelper.getInstance(userId).getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase(int userId) {
        return UserDbOpenHelper.getInstance(userId).getReadableDatabase();
    }

}
