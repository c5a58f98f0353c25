/*
 * Declares the schema, column names, content URIs and MIME types for explore feed items. It holds
 * no singleton and no read or write methods, so rows are written elsewhere through these names.
 * Each item has a type code, fixed link and avatar fields, and up to six optional name/value
 * description pairs.
 */
package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.mivovio.sixin.provider.SixinContract;

/**
 * BaseColumns supplies _ID, used below as the integer primary key.
 */
public class ExploreTable implements BaseColumns {
	public static final String TABLE_NAME = "explore_item";
	public static final String COLUMN_TYPE = "type";           // 消息的类型, 站内信，询盘，
	public static final String COLUMN_TYPE_NAME = "type_name"; // 消息对应类型的名称

	public static final String COLUMN_ITEM_ID = "item_id";
	public static final String COLUMN_CREATED_AT = "created_at";
	public static final String COLUMN_AVATAR_URL = "avatar_url";
	public static final String COLUMN_LINK_TITLE = "link_title";
	public static final String COLUMN_LINK_URL = "link_url";
	public static final String COLUMN_LINK_PREVIEW_IMAGE = "link_preview_image";

	public static final String COLUMN_CONTACT_ID = "contact_id";

	/**
	 * Six optional label/value pairs, numbered 1 to 6. Every one is nullable, so an item may fill
	 * any number of them.
	 */
	public static final String COLUMN_NAME_1 = "desc_name_1";
	public static final String COLUMN_VALUE_1 = "desc_value_1";
	public static final String COLUMN_NAME_2 = "desc_name_2";
	public static final String COLUMN_VALUE_2 = "desc_value_2";
	public static final String COLUMN_NAME_3 = "desc_name_3";
	public static final String COLUMN_VALUE_3 = "desc_value_3";
	public static final String COLUMN_NAME_4 = "desc_name_4";
	public static final String COLUMN_VALUE_4 = "desc_value_4";
	public static final String COLUMN_NAME_5 = "desc_name_5";
	public static final String COLUMN_VALUE_5 = "desc_value_5";
	public static final String COLUMN_NAME_6 = "desc_name_6";
	public static final String COLUMN_VALUE_6 = "desc_value_6";

	/**
	 * Because item_id is UNIQUE ON CONFLICT IGNORE, inserting an item already stored is skipped
	 * without error and the older row keeps its values. Changing an item means updating or
	 * deleting that row first.
	 */
	private static final String SQL_CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " (" +
					_ID + " INTEGER PRIMARY KEY, " +
					COLUMN_ITEM_ID + " TEXT NOT NULL UNIQUE ON CONFLICT IGNORE, " +
					COLUMN_CREATED_AT + " INTEGER NOT NULL, " +
					COLUMN_TYPE + " INTEGER NOT NULL, " +
					COLUMN_TYPE_NAME + " TEXT NOT NULL, " +
					COLUMN_AVATAR_URL + " TEXT NOT NULL, " +
					COLUMN_LINK_TITLE + " TEXT NOT NULL, " +
					COLUMN_LINK_URL + " TEXT NOT NULL, " +
					COLUMN_LINK_PREVIEW_IMAGE + " TEXT NOT NULL, " +
					COLUMN_CONTACT_ID + " INTEGER, " +
					COLUMN_NAME_1 + " TEXT, " +
					COLUMN_VALUE_1 + " TEXT, " +
					COLUMN_NAME_2 + " TEXT, " +
					COLUMN_VALUE_2 + " TEXT, " +
					COLUMN_NAME_3 + " TEXT, " +
					COLUMN_VALUE_3 + " TEXT, " +
					COLUMN_NAME_4 + " TEXT, " +
					COLUMN_VALUE_4 + " TEXT, " +
					COLUMN_NAME_5 + " TEXT, " +
					COLUMN_VALUE_5 + " TEXT, " +
					COLUMN_NAME_6 + " TEXT, " +
					COLUMN_VALUE_6 + " TEXT" +
					");";

	public static final String PATH = "explore_item";

	public static final Uri CONTENT_URI =
			SixinContract.BASE_URI.buildUpon().appendPath(PATH).build();

	/**
	 * Values stored in COLUMN_TYPE.
	 */
	public static final int TYPE_NEWS = 1; // 文章类型
	public static final int TYPE_SIMPLE_ENQUIRY = 2; // 单品头像
	public static final int TYPE_MICRO_SERVICE = 3; // 服务单品头像，比同款的头像要大一些

	/**
	 * MIME types in the Android provider convention: the dir form for a URI returning many rows,
	 * the item form for a single row such as one from buildExploreUri.
	 */
	public static final String TYPE = "vnd.android.cursor.dir/com.mivovio.sixin/" + PATH;
	public static final String TYPE_ITEM = "vnd.android.cursor.item/com.mivovio.sixin/" + PATH;

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * Appends the id as a path segment, e.g. id 5 adds "/5" to CONTENT_URI.
	 */
	public static Uri buildExploreUri(long id) {
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}
}
