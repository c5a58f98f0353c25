/*
 * Caches enquiries in express_enquiry, one row per enquiry_id, on a database chosen by an integer
 * id passed to each call. getByEnquiryId maps a stored row back to an Enquiry, and replace writes
 * one built from Enquiry.toContentValues. The static tryAddColumn methods extend tables made
 * before the nullable columns existed. Each runs an ALTER TABLE and ignores the failure raised
 * when the column is already there, so they can be called in any order and more than once.
 */
package com.mivovio.sixin.database.express;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.database.BaseTable;
import com.mivovio.sixin.database.EnquiryColumns;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;

public class ExpressEnquiryTable extends BaseTable implements EnquiryColumns{
    private static final String TAG = LogUtils.makeLogTag(ExpressEnquiryTable.class);

    private static ExpressEnquiryTable singleton;

    public static final String TABLE_NAME = "express_enquiry";
    public static final String PATH = TABLE_NAME;
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
    /**
     * _id is the row key while enquiry_id carries a UNIQUE constraint, so a replace for a known
     * enquiry_id removes the old row and inserts a new one. Every NOT NULL column must be present
     * in the written values or the write fails.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY, "
            + "enquiry_id INTEGER UNIQUE NOT NULL, "
            + "member_id INTEGER NOT NULL, "
            + "main_pic TEXT NOT NULL, "
            + "description TEXT NOT NULL, "
            + "order_quantity INTEGER NOT NULL, "
            + "quantity_unit TEXT NOT NULL, "
            + "order_type INTEGER NOT NULL, "
            + "order_type_name TEXT NOT NULL, "
            + "process_type INTEGER NOT NULL, "
            + "process_type_name TEXT NOT NULL, "
            + "product_class_name TEXT NOT NULL, "
            + "delivery_date INTEGER NOT NULL, "
            + "release_time INTEGER NOT NULL, "
            + "quotation_format INTEGER NOT NULL, "
            + "is_closed INTEGER, "
             + "enquiry_type INTEGER , "
             + "release_status INTEGER , "
             + "apply_type INTEGER , "
             + "release_manner INTEGER , "
            + "vip_url TEXT, "
            + "apply_count INTEGER NOT NULL"
            + ");";

    /**
     * Creates the instance lazily on the first call and returns the same one on later calls.
     */
    public static ExpressEnquiryTable getInstance() {
        if (singleton == null) {
            singleton = new ExpressEnquiryTable();
        }
        return singleton;
    }

    /**
     * On a table created from SQL_CREATE_TABLE this column already exists, so the statement throws
     * and the catch makes the call a no-op.
     */
    public static void tryAddColumnEnquiryType(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN enquiry_type"
                    + " INTEGER  ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }

    public static void tryAddColumnApplyType(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN apply_type"
                    + " INTEGER  ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }

    public static void tryAddColumnReleaseStaus(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN release_status"
                    + " INTEGER  ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }

    public static void tryAddColumnReleaseManner(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN release_manner"
                    + " INTEGER  ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }


    public static void tryAddColumnIsYDYB(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN enquiry_type"
                    + " INTEGER  ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }

    public static void tryAddColumnIsClosed(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN is_closed INTEGER ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }

    public static void tryAddColumnVipUrl(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN vip_url"
                    + " TEXT ";
            db.execSQL(sql);
        } catch (Exception e) {
            // the column may already exist
        }
    }


    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Reads through the writable database of the given id and uses only the first matching row. A
     * missing row gives null plus a warning in the log rather than an exception.
     */
    public Enquiry getByEnquiryId(int userId, int enquiryId) {
        Enquiry result = null;
        SQLiteDatabase db = getWritableDatabase(userId);

        Cursor cursor = db.query(TABLE_NAME, null, "enquiry_id = ?", new String[]{Integer.toString(enquiryId)}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = Enquiry.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (result == null) {
            Logg.w(TAG, "no enquiry for enquiryId: " + enquiryId);
        }
        return result;
    }

    /**
     * A null enquiry returns -1 without opening the database. Otherwise SQLiteDatabase.replace
     * returns the new row id, or -1 if the write fails, for example when a NOT NULL column is
     * missing.
     */
    public long replace(int databaseId, Enquiry enquiry) {
        if (enquiry == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase(databaseId);
        return db.replace(TABLE_NAME, null, enquiry.toContentValues());
    }
}
