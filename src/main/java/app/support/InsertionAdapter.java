/*
 * Inserts one entity through a shared compiled statement: subclasses fill its parameters in bind,
 * and insert acquires the statement, binds, executes and then releases it even if binding or
 * execution throws.
 */
package app.support;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class InsertionAdapter<T> extends SharedSQLiteStatement {
    public InsertionAdapter(RoomDatabase baseFragment) {
        super(baseFragment);
    }

    public abstract void bind(SupportSQLiteStatement statementWrapper, T entity);

    public final void insert(T entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
