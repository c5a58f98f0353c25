/*
 * Declares the local SQLite table that holds quick-enquiry records, keyed by their enquiry id and
 * tied to a member id, along with its content URI and creation SQL. A lazily created singleton
 * offers one lookup that reads a single row by id and turns it into a ZalmeTia through
 * ZalmeTia.fromCursor. Dates, statuses and the public and applied flags are stored as INTEGER
 * columns, while images and tags are kept as TEXT.
 */
package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.provider.SixinContract;

public class ZalmeTiaTable extends BaseTable {
    public static final String PATH = "quick_enquiry";
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
    public static final String TABLE_NAME = PATH;

    public static final String COLUMN_QUICK_ENQUIRY_ID = "quick_enquiry_id";
    public static final String COLUMN_MEMBER_ID = "member_id";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_QUANTITY = "quantity";
    public static final String COLUMN_IMAGES = "images";
    public static final String COLUMN_TAGS = "tags";
    public static final String COLUMN_PRESENT_STATUS = "present_status";
    public static final String COLUMN_REVIEW_STATUS = "review_status";
    public static final String COLUMN_CREATE_DATE = "create_date";
    public static final String COLUMN_PUBLISH_DATE = "publish_date";
    public static final String COLUMN_IS_PUBLIC = "is_public";
    public static final String COLUMN_MAIN_PIC_URL = "main_pic_url";
    public static final String COLUMN_APPLY_COUNT = "apply_count";
    public static final String COLUMN_APPLIED = "applied";

    public static final String COLUMN_QUICK_ENQUIRY_ID_FULL = fullColumnName(TABLE_NAME, COLUMN_QUICK_ENQUIRY_ID);

    /**
     * INTEGER PRIMARY KEY makes quick_enquiry_id the rowid, so each id can appear only once;
     * member_id must be given on every insert.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_QUICK_ENQUIRY_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_MEMBER_ID + " INTEGER NOT NULL, "
                    + COLUMN_NAME + " TEXT, "
                    + COLUMN_DESCRIPTION + " TEXT, "
                    + COLUMN_QUANTITY + " TEXT, "
                    + COLUMN_IMAGES + " TEXT, "
                    + COLUMN_TAGS + " TEXT, "
                    + COLUMN_PRESENT_STATUS + " INTEGER, "
                    + COLUMN_REVIEW_STATUS + " INTEGER, "
                    + COLUMN_CREATE_DATE + " INTEGER, "
                    + COLUMN_PUBLISH_DATE + " INTEGER, "
                    + COLUMN_IS_PUBLIC + " INTEGER, "
                    + COLUMN_MAIN_PIC_URL + " TEXT, "
                    + COLUMN_APPLY_COUNT + " INTEGER, "
                    + COLUMN_APPLIED + " INTEGER"
                    + ");";

    private static ZalmeTiaTable sInstance;

    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * For id 7 this yields CONTENT_URI with "/7" appended.
     */
    public static Uri buildZalmeTiaUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    public static synchronized ZalmeTiaTable getInstance() {
        if (sInstance == null) {
            sInstance = new ZalmeTiaTable();
        }
        return sInstance;
    }

    /**
     * Returns null when no readable database is available or when no row has this id. The finally
     * block closes the cursor even after returning, which is sound because the return expression,
     * and so fromCursor, is evaluated before close runs.
     */
    public ZalmeTia getZalmeTiaById(int zalmeTiaId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return null;
        }
        // Passing null as the column list selects every column, so fromCursor sees the full row.
        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_QUICK_ENQUIRY_ID + " = ?",
                new String[]{Integer.toString(zalmeTiaId)}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return ZalmeTia.fromCursor(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
