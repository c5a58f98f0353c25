/*
 * Volley error listener that swallows every failure without logging or notifying anyone.
 */
package app.contact;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class IgnoredErrorCallback implements Response.ErrorListener {
	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		// Ignored.
	}
}
