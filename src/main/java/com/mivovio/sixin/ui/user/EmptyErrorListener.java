/*
 * A Volley error listener that ignores every failure, for requests whose errors need no handling
 * or message.
 */
package com.mivovio.sixin.ui.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyErrorListener implements Response.ErrorListener {

	public EmptyErrorListener() {

	}

	@Override
	public final void onErrorResponse(VolleyError error) {

	}
}
