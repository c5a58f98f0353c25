package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import app.db2.UserDatabaseHelper;

public class DbAccessBase implements BaseColumns {
	
	/**
	 * get a qualified column name, for use in composite database queries with
	 * joins.
	 * 
	 * @param table
	 *            name of the table
	 * @param column
	 *            the target column
	 */
	public static String qualifyColumn(String table, String column) {
		return String.format("%s.%s", table, column);
	}

	public static SQLiteDatabase getReadableDb() {
		SQLiteOpenHelper helper = UserDatabaseHelper.forCurrentUser();
		return helper != null ? helper.getReadableDatabase() : null;
	}

	public static SQLiteDatabase getWritableDb() {
		SQLiteOpenHelper helper = UserDatabaseHelper.forCurrentUser();
		return helper != null ? helper.getWritableDatabase() : null;
	}
	
	public static SQLiteDatabase getWritableDbAt(int userId) {
		SQLiteOpenHelper helper = UserDatabaseHelper.forUser(userId);
		return helper.getWritableDatabase();
	}

}
