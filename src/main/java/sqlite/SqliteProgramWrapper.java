/*
 * Thin wrapper over SQLiteProgram that forwards each bind call and close. The query cursor factory
 * and SqliteStatementWrapper build on this type.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;

public class SqliteProgramWrapper implements Closeable {
  public final SQLiteProgram program;

  public SqliteProgramWrapper(SQLiteProgram bindable) {
    program = bindable;
  }

  /**
   * The index is 1-based, as in SQLiteProgram; binding the same index again replaces the earlier
   * value.
   */
  public final void bindNull(int index) {
    program.bindNull(index);
  }

  public final void bindLong(int index, long value) {
    program.bindLong(index, value);
  }

  public final void bindDouble(int index, double value) {
    program.bindDouble(index, value);
  }

  public final void bindString(int index, String value) {
    program.bindString(index, value);
  }

  public final void bindBlob(int index, byte[] value) {
    program.bindBlob(index, value);
  }

  @Override
  public final void close() {
    program.close();
  }
}
