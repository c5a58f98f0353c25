/*
 * Owns the local enquiry table: its schema, guarded column additions for tables made by older
 * schemas, and single-row read, insert, replace and delete keyed on enquiry_id. Each instance
 * method fetches the writable database from BaseTable. When there is none, a method returns null
 * or -1, so callers must check those results. Rows move in and out as Enquiry objects through
 * toContentValues and fromCursor.
 */
package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.utils.Logg;

public class EnquiryTable extends BaseTable implements EnquiryColumns {
	private static final String TAG = EnquiryTable.class.getSimpleName();
	/**
	 * These release-state codes share values with the list-type codes below, since 1 appears in
	 * both sets, so a value from one set must never be compared against the other.
	 */
	public static final int TYPE_RELEASE_IN = 1;
	public static final int TYPE_STOP_RELEASE = 2;
	/**
	 * 我所有发布的询盘都显示）
	 */
	public static final int TYPE_ALL = 0;
	/**
	 * 交易通我的报价中的
	 */
	public static final int TYPE_MY_APPLIED_ENQUIRY = 1;
	/**
	 * 交易通报价箱
	 */
	public static final int TYPE_BCC_MY_APPLIED_ENQUIRY = 2;
	/**
	 * 个性化询盘
	 */
	public static final int TYPE_PERSONAL_ENQURIY = 3;

	private static EnquiryTable singleton;
	public static final String TABLE_NAME = "enquiry";
	/**
	 * enquiry_id is UNIQUE, so insert fails on a repeated server id, while replace deletes the old
	 * row and writes the new one. Columns added later by the tryAddColumn methods sit at the end
	 * of an upgraded table, not in this order. Rows should therefore be read by column name.
	 */
	private static final String SQL_CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " (" +
					COLUMN_ID + " INTEGER PRIMARY KEY, " +
					COLUMN_ENQUIRY_ID + " INTEGER UNIQUE NOT NULL, " +
					COLUMN_MEMBER_ID + " INTEGER NOT NULL, " +
					COLUMN_MAIN_PIC + " TEXT NOT NULL, " +
					COLUMN_DESCRIPTION + " TEXT NOT NULL, " +
					COLUMN_ORDER_QUANTITY + " INTEGER NOT NULL, " +
					COLUMN_QUANTITY_UNIT + " TEXT NOT NULL, " +
					COLUMN_ORDER_TYPE + " INTEGER NOT NULL, " +
					COLUMN_ORDER_TYPE_NAME + " TEXT NOT NULL, " +
					COLUMN_PROCESS_TYPE + " INTEGER NOT NULL, " +
					COLUMN_PROCESS_TYPE_NAME + " TEXT NOT NULL, " +
					COLUMN_PRODUCT_CLASS_NAME + " TEXT NOT NULL, " +
					COLUMN_DELIVERY_DATE + " INTEGER NOT NULL, " +
					COLUMN_RELEASE_TIME + " INTEGER NOT NULL, " +
					COLUMN_QUOTATION_FORMAT + " INTEGER NOT NULL, " +
					COLUMN_IS_CLOSED + " INTEGER, " +
					COLUMN_APPLY_TYPE + " INTEGER , " +
					COLUMN_RELEASE_STATUS + " INTEGER , " +
					COLUMN_RELEASE_MANNER + " INTEGER , " +
					COLUMN_VIP_URL + " TEXT, " +
					COLUMN_ENQUIRY_TYPE + " INTEGER, " +
					COLUMN_APPLY_COUNT + " INTEGER NOT NULL" +
					");";
	public static final String PATH = "enquiry";
	public static final Uri CONTENT_URI =
			SixinContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();

	public static synchronized EnquiryTable getInstance() {
		if (singleton == null) {
			singleton = new EnquiryTable();
		}
		return singleton;
	}

	/**
	 * Each tryAddColumn method runs ALTER TABLE ADD COLUMN and ignores the exception thrown when
	 * the column exists. They can be called on any upgrade, and on a table built from
	 * SQL_CREATE_TABLE they all fail harmlessly.
	 */
	public static void tryAddColumnApplyType(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME +
					" ADD COLUMN " + COLUMN_APPLY_TYPE + " INTEGER  ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void tryAddColumnReleaseStaus(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME +
					" ADD COLUMN " + COLUMN_RELEASE_STATUS + " INTEGER  ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void tryAddColumnReleaseManner(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME +
					" ADD COLUMN " + COLUMN_RELEASE_MANNER + " INTEGER  ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void tryAddColumnIsYDYB(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME +
					" ADD COLUMN " + COLUMN_ENQUIRY_TYPE + " INTEGER  ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void tryAddColumnVipUrl(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME
					+ " ADD COLUMN " + COLUMN_VIP_URL + " TEXT ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void tryAddColumnIsClosed(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME
					+ " ADD COLUMN " + COLUMN_IS_CLOSED
					+ " INTEGER ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * Matches on the server id, not the local _id, and at most one row can match because of the
	 * UNIQUE constraint. The finally block closes the cursor even after a row is returned, so
	 * fromCursor must read everything first. With no match, a warning is logged and null returned.
	 */
	public Enquiry getByEnquiryId(int enquiryId) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.query(TABLE_NAME, null,
				COLUMN_ENQUIRY_ID + " = ?",
				new String[]{Integer.toString(enquiryId)}, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return Enquiry.fromCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Logg.w(TAG, "no enquiry for enquiryId: " + enquiryId);
		return null;
	}

	/**
	 * @param enquiry
	 * @return -1 if error
	 */
	public long insert(Enquiry enquiry) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1;
		}
		// A repeated enquiry_id breaks the UNIQUE constraint and yields -1 here; use replace to
		// overwrite.
		return db.insert(TABLE_NAME, null, enquiry.toContentValues());
	}

	/**
	 * @param enquiry
	 * @return -1 if error
	 */
	public long replace(Enquiry enquiry) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1;
		}
		return db.replace(TABLE_NAME, null, enquiry.toContentValues());
	}

	/**
	 * Returns the number of rows removed (0 or 1, since enquiry_id is unique), or -1 when no
	 * database is available.
	 */
	public long delete(Enquiry enquiry) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1;
		}
		return db.delete(TABLE_NAME, "enquiry_id=?", new String[]{String.valueOf(enquiry.getEnquiryId())});
	}

	public static Uri buildEnquiryUri(long id) {
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	/**
	 * The switch unboxes the Integer, so null throws NullPointerException. Codes other than 1 and
	 * 2 give an empty string; for example, 2 gives "外销".
	 */
	public static String getOrderTypeName(Integer orderType) {
		switch (orderType) {
			case ORDER_TYPE_DOMESTIC:
				return "内销";
			case ORDER_TYPE_FOREIGN:
				return "外销";
		}
		return "";
	}
}
