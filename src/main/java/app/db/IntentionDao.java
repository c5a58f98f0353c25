package app.db;

import android.net.Uri;

import com.mivovio.sixin.provider.SixinContract;

public final class IntentionDao extends DbAccessBase {
	
	public final static Uri
	intentionUri = SixinContract.BASE_URI.buildUpon().appendPath("intention").build(),	
	chatListUri = intentionUri.buildUpon().appendPath("chat_list").build();
	
	public static final String
	serviceIdColumn = qualifyColumn("intention", "service_id"),
	intentionIdColumn = qualifyColumn("intention", "intention_id");
	
	public static IntentionDao sharedInstance;
}
