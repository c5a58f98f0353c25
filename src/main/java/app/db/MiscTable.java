package app.db;

import android.net.Uri;

import com.mivovio.sixin.provider.SixinContract;

/**
 * The "misc" key/value table of the per-user database (created by UserDatabaseHelper). Newer
 * twin of com.mivovio.sixin.database.MiscTable.
 */
public final class MiscTable extends DbAccessBase {

	public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
			.appendPath("misc").build();
}
