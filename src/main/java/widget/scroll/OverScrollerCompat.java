/*
 * Scroller wrapper holding a platform OverScroller built from the given context; the annotation
 * targets API 9 and up.
 */
package widget.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerCompat extends ScrollerBase {
	public final OverScroller scroller;

	public OverScrollerCompat(Context context) {
		scroller = new OverScroller(context);
	}
}
