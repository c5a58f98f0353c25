/*
 * Adds execution to the program wrapper by keeping the SQLiteStatement typed; bind values first,
 * then execute.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementWrapper extends SqliteProgramWrapper {
  public final SQLiteStatement statement;

  public SqliteStatementWrapper(SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  /**
   * Returns the number of rows the UPDATE or DELETE changed.
   */
  public final int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }
}
