/*
 * OverScrollerCompat variant marked for API 14 that only forwards the context to its parent.
 */
package widget.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class OverScrollerCompatApi14 extends OverScrollerCompat {
	public OverScrollerCompatApi14(Context context) {
		super(context);
	}

}
