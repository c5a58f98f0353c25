/*
 * Holds the settings for opening a Room database (context, database name, open-helper factory,
 * migration container and two flags), all fixed in the constructor; isMigrationRequired answers
 * from the two flags alone.
 */
package app.support;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class DatabaseConfig {
    public final Context context;
    public final String name;
    public final RoomDatabase.MigrationContainer migrationContainer;
    public final boolean multiInstanceInvalidationEnabled;
    public final boolean requireMigrationOnDowngrade;

    public DatabaseConfig(Context context, String name, SupportSQLiteOpenHelper.Factory factory, RoomDatabase.MigrationContainer migrationContainer, ArrayList callbacks, boolean allowDowngrade, int journalMode, Executor queryExecutor, Executor transactionExecutor, boolean multiInstanceInvalidationEnabled, boolean requireMigrationOnDowngrade) {
        this.openHelperFactory = factory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.multiInstanceInvalidationEnabled = multiInstanceInvalidationEnabled;
        this.requireMigrationOnDowngrade = requireMigrationOnDowngrade;
    }

    public final SupportSQLiteOpenHelper.Factory openHelperFactory;

    /**
     * Returns false when fromVersion is above toVersion and requireMigrationOnDowngrade is set;
     * otherwise it returns multiInstanceInvalidationEnabled, whatever the versions are. Example:
     * from 3 to 2 with requireMigrationOnDowngrade true gives false.
     */
    public final boolean isMigrationRequired(int fromVersion, int toVersion) {
        boolean isDowngrade = fromVersion > toVersion;
        if (isDowngrade && requireMigrationOnDowngrade) {
            return false;
        }
        return multiInstanceInvalidationEnabled;
    }
}
