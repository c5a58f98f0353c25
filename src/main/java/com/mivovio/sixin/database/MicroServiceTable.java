package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.utils.Logg;

public class MicroServiceTable extends BaseTable {
    
    private static final String TAG = "MicroServiceTable";
    
    public static final String PATH = "micro_service";
    
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH).build();
    
    public static final String TABLE_NAME = PATH;
    
    public static final String COLUMN_SERVICE_ID = "service_id";
    
    public static final String COLUMN_SERVICE_ID_FULL = fullColumnName(TABLE_NAME, COLUMN_SERVICE_ID);
    
    public static final String COLUMN_USER_ID = "user_id";
    
    public static final String COLUMN_SERVICE_NAME = "service_name";
    
    public static final String COLUMN_RELEASE_TIME = "release_time";
    
    public static final String COLUMN_MAIN_PIC = "main_pic";
    
    public static final String COLUMN_INTENTION_COUNT = "intention_count";
    
    public static final String COLUMN_SERVICE_TYPE_NAME = "service_type_name";
    
    public static final String COLUMN_VIEW_COUNT = "view_count";
    
    public static final String COLUMN_PRICE_RANGE = "price_range";
    
    public static final String COLUMN_MICRO_UNIT = "micro_unit";

    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
            "(" + 
            COLUMN_SERVICE_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_USER_ID + " INTEGER NOT NULL, " +
            COLUMN_SERVICE_NAME + " TEXT, " +
            COLUMN_RELEASE_TIME + " INTEGER, " +
            COLUMN_MAIN_PIC + " TEXT, " +
            COLUMN_INTENTION_COUNT + " INTEGER, " +
            COLUMN_SERVICE_TYPE_NAME + " TEXT, " +
            COLUMN_VIEW_COUNT + " INTEGER, " +
            COLUMN_PRICE_RANGE + " TEXT, " +
            COLUMN_MICRO_UNIT + " TEXT" + ");";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }
    
    public static Uri buildMicroServiceUri(long serviceId) {
        return ContentUris.withAppendedId(CONTENT_URI, serviceId);
    }

    public static void tryAddServiceTypeColumns(SQLiteDatabase db) {
        String[] sqlStatements = new String[] {
                "alter table " + TABLE_NAME + " add column " + COLUMN_SERVICE_TYPE_NAME + " text;",
                "alter table " + TABLE_NAME + " add column " + COLUMN_VIEW_COUNT + " integer;",
                "alter table " + TABLE_NAME + " add column " + COLUMN_PRICE_RANGE + " text;",
                "alter table " + TABLE_NAME + " add column " + COLUMN_MICRO_UNIT + " text;"
        };
        
        try {
            for (String sqlStatement : sqlStatements) {
                db.execSQL(sqlStatement);
            }
        } catch (Exception e) {
            Logg.w(TAG, "bad", e);
        }
    }
    
}
