package app.db;

import android.net.Uri;

import com.mivovio.sixin.provider.SixinContract;

/**
 * The "quick_enquiry" table of the per-user database (created by UserDatabaseHelper). Newer twin
 * of com.mivovio.sixin.database.ZalmeTiaTable.
 */
public final class ZalmeTiaTable extends DbAccessBase {

	public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
			.appendPath("quick_enquiry").build();

	public static final String qualifiedZalmeTiaIdColumn = qualifyColumn("quick_enquiry",
			"quick_enquiry_id");

	public static ZalmeTiaTable instance;
}
