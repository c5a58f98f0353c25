/*
 * Keeps a creation time and a local read flag for each enquiry in enquiry_express, keyed by
 * enquiry_id. Rows are written through insert on the database picked by a user id.
 */
package com.mivovio.sixin.database.express;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.database.BaseTable;
import com.mivovio.sixin.model.EnquiryExpress;
import com.mivovio.sixin.provider.SixinContract;

public class EnquiryExpressTable extends BaseTable{

    public static final String TABLE_NAME = "enquiry_express";
    public static final String PATH = TABLE_NAME;
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();

    public static final String COLUMN_ENQUIRY_ID = "enquiry_id";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_LOCAL_READ_STATUS = "local_read_status";

    /**
     * Values used for local_read_status: 1 means read and 0 means unread.
     */
    public static final int LOCAL_READ_STATUS_READ = 1;
    public static final int LOCAL_READ_STATUS_UNREAD = 0;

    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " (" + COLUMN_ENQUIRY_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_CREATED_AT  + " INTEGER NOT NULL, "
            + COLUMN_LOCAL_READ_STATUS  + " INTEGER NOT NULL);";

    private static EnquiryExpressTable singleton;

    public synchronized static EnquiryExpressTable getInstance() {
        if (singleton == null) {
            singleton = new EnquiryExpressTable();
        }
        return singleton;
    }

    public static void createTable (SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * The caller picks the conflict algorithm, for example SQLiteDatabase.CONFLICT_IGNORE to keep
     * an existing row with the same enquiry_id or CONFLICT_REPLACE to overwrite it. The values
     * come from enquiryExpress.toContentValues, and the result is the insert's row id.
     */
    public long insert(int userId, EnquiryExpress enquiryExpress, int conflictAlgorithm) {
        SQLiteDatabase db = getWritableDatabase(userId);
        String nullColumnHack = null;
        ContentValues contentValues = enquiryExpress.toContentValues();
        long result = db.insertWithOnConflict(TABLE_NAME, nullColumnHack, contentValues, conflictAlgorithm);
        return result;
    }



}
