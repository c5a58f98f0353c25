/*
 * Keeps enquiry application rows (enquiry, member, apply time, status, quoted flag and two type
 * codes) in SQLite. Callers reach it through one shared instance. createTable builds the full
 * current schema. The two tryAddColumn helpers bring tables from older schemas up to the same
 * column set, and replace writes an EnquiryApply's content values.
 */
package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.provider.SixinContract;

/**
 * 我报过价的询盘信息
 */
public class EnquiryApplyTable extends BaseTable implements EnquiryApplyColumns {
	private static EnquiryApplyTable singleton;
	public static final String TABLE_NAME = "enquiry_apply";
	private static final String SQL_CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " (" +
					"id INTEGER PRIMARY KEY, " +
					"enquiry_id INTEGER NOT NULL, " +
					"member_id INTEGER NOT NULL, " +
					"apply_time INTEGER NOT NULL, " +
					"status INTEGER NOT NULL, " +
					"quoted INTEGER NOT NULL, " +
					"applied_enquiry_type INTEGER," +
					"applied_type INTEGER " +
					");";
	public static final String PATH = "enquiry_apply";
	public static final Uri CONTENT_URI =
			SixinContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();

	/**
	 * Lazily builds the one shared instance; synchronized so two threads can't each create their
	 * own.
	 */
	public static synchronized EnquiryApplyTable getInstance() {
		if (singleton == null) {
			singleton = new EnquiryApplyTable();
		}
		return singleton;
	}

	/**
	 * ALTER TABLE fails when the column already exists, and that exception is swallowed, so this
	 * can run on every upgrade; on a table made by createTable it does nothing.
	 */
	public static void tryAddColumnApplyType(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME +
					" ADD COLUMN applied_type INTEGER  ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void tryAddColumnIsYDYB(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME +
					" ADD COLUMN applied_enquiry_type INTEGER  ");
		} catch (Exception e) {
			// column already exists
		}
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * @param enquiryApply
	 * @return -1 if error
	 */
	public long replace(EnquiryApply enquiryApply) {
		// Returns -1 when no writable database is available; otherwise returns SQLite replace's
		// result, the new row id or -1 on error.
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1;
		}
		enquiryApply.toContentValues().remove("quoted");
		return db.replace(TABLE_NAME, null, enquiryApply.toContentValues());
	}

	/**
	 * Appends the id as the last path segment, e.g. id 7 gives CONTENT_URI followed by "/7".
	 */
	public static Uri buildEnquiryApplyUri(long id) {
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}
}
