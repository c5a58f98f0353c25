package app.db;

import android.net.Uri;

import com.mivovio.sixin.provider.SixinContract;

/**
 * The "micro_service" table of the per-user database (created by UserDatabaseHelper). Newer twin
 * of com.mivovio.sixin.database.MicroServiceTable.
 */
public final class MicroServiceTable extends DbAccessBase {

	public static final String logTag = "MicroServiceTable";

	public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
			.appendPath("micro_service").build();

	public static final String serviceIdColumn = qualifyColumn("micro_service", "service_id");
}
