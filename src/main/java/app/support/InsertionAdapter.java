package app.support;

import sqlite.SqliteStatementWrapper;

public abstract class InsertionAdapter<T> extends NetworkChangeReceiver {
    public InsertionAdapter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public abstract void bind(SqliteStatementWrapper statementWrapper, T entity);

    /**
     * The statement is released in the finally block, so it goes back even when bind or
     * executeInsert throws.
     */
    public final void insert(T entity) {
        SqliteStatementWrapper statement = acquire();
        try {
            bind(statement, entity);
            statement.statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
