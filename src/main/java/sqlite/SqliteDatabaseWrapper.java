/*
 * Adapts an Android SQLiteDatabase to the b_2 interface, forwarding the path, SQL execution,
 * transactions and closing directly. Queries go through a cursor factory, so the compiled
 * SQLiteQuery is wrapped and handed to the d object before its cursor exists.
 */
package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import y0.a_2;
import y0.b_2;
import y0.d;

public final class SqliteDatabaseWrapper implements b_2 {
  public final SQLiteDatabase db;

  public SqliteDatabaseWrapper(SQLiteDatabase db) {
    this.db = db;
  }

  public final String getPath() {
    return db.getPath();
  }

  public final void execSql(String sql) {
    db.execSQL(sql);
  }

  public final Cursor query(String sql) {
    return query(new a_2(sql, null));
  }

  public final Cursor query(d sqlSupport) {
    // Passes EMPTY_ARGS instead of arguments; the factory gives sqlSupport.b the compiled query
    // before the cursor is built.
    return db.rawQueryWithFactory(new LoggingCursorFactory(sqlSupport), sqlSupport.e(), EMPTY_ARGS, null);
  }

  public final void beginTransaction() {
    db.beginTransaction();
  }

  /**
   * Must be called between beginTransaction and endTransaction, or endTransaction rolls the work
   * back.
   */
  public final void setTransactionSuccessful() {
    db.setTransactionSuccessful();
  }

  public final void endTransaction() {
    db.endTransaction();
  }

  @Override
  public final void close() {
    db.close();
  }

  public static final String[] EMPTY_ARGS = new String[0];

  private static final class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {
    private final d query;

    LoggingCursorFactory(d query) {
      this.query = query;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver masterQuery, String editTable,
                            SQLiteQuery query) {
      // Runs before the SQLiteCursor is created, so the wrapped query is handled before any row is
      // read.
      this.query.b(new SqliteProgramWrapper(query));
      return new SQLiteCursor(masterQuery, editTable, query);
    }
  }
}
