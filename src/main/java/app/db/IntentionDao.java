/*
 * Provides content URIs and join-qualified column names for the intention table, and stores
 * intentions in the current user's database.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.provider.SixinContract;

public final class IntentionDao extends DbAccessBase {
	
	public final static Uri
	intentionUri = SixinContract.BASE_URI.buildUpon().appendPath("intention").build(),	
	chatListUri = intentionUri.buildUpon().appendPath("chat_list").build();
	
	/**
	 * Prefixed with the table name, e.g. intention.service_id, so joined queries can tell these
	 * columns apart.
	 */
	public static final String
	serviceIdColumn = qualifyColumn("intention", "service_id"),
	intentionIdColumn = qualifyColumn("intention", "intention_id");
	
	public static IntentionDao sharedInstance;

	public static synchronized IntentionDao getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new IntentionDao();
		}
		return sharedInstance;
	}

	/** stores the intention in the current user's database; a stored one is kept as it is */
	public void saveIntention(Intention intention) {
		getWritableDb().insertWithOnConflict("intention", null, intention.toContentValues(),
				SQLiteDatabase.CONFLICT_IGNORE);
	}
}
