/*
 * Stores application records for enquiries in express_enquiry_apply, keyed by id, with lookup by
 * enquiry_id and replace-style writes. The two static tryAddColumn methods add the nullable
 * columns applied_type and applied_enquiry_type to tables that were created without them. The
 * create statement already includes both columns.
 */
package com.mivovio.sixin.database.express;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.database.BaseTable;
import com.mivovio.sixin.database.EnquiryApplyColumns;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.provider.SixinContract;

public class ExpressEnquiryApplyTable extends BaseTable implements EnquiryApplyColumns{
    private static ExpressEnquiryApplyTable singleton;

    public static final String TABLE_NAME = "express_enquiry_apply";
    public static final String PATH = TABLE_NAME;
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "id INTEGER PRIMARY KEY, "
            + "enquiry_id INTEGER NOT NULL, "
            + "member_id INTEGER NOT NULL, "
            + "apply_time INTEGER NOT NULL, "
            + "status INTEGER NOT NULL, "
            + "quoted INTEGER NOT NULL, "
            + "applied_type INTEGER, "
            + "applied_enquiry_type INTEGER "
            + ");";

    public static ExpressEnquiryApplyTable getInstance() {
        if (singleton == null) {
            singleton = new ExpressEnquiryApplyTable();
        }
        return singleton;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }


    /**
     * enquiry_id is not unique in this schema, so only the first row the cursor returns is mapped.
     * Returns null when there is no row or no readable database, and the cursor is closed in
     * finally even if mapping throws.
     */
    public EnquiryApply getByEnquiryId(int enquiryId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return null;
        }

        EnquiryApply result = null;
        Cursor cursor = db.query(TABLE_NAME, null, "enquiry_id=?", new String[]{Integer.toString(enquiryId)}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = EnquiryApply.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * ALTER TABLE fails when the column already exists, and the exception is swallowed, so this
     * can run on every upgrade path without checking the schema first.
     */
    public static void tryAddColumnApplyType(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN applied_type"
                    + " INTEGER  ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }

    public static void tryAddColumnIsYDYB(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN applied_enquiry_type"
                    + " INTEGER  ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }

    /**
     * SQLite REPLACE on the id primary key deletes any row with the same id before inserting, so
     * this both inserts and overwrites. Returns the row id, or -1 when the write fails.
     */
    public long replace(int userId, EnquiryApply apply) {
        apply.toContentValues().remove("quoted");
        return getWritableDatabase(userId).replace(TABLE_NAME, null, apply.toContentValues());
    }
}
