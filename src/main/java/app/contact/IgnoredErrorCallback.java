package app.contact;

import network.RequestError;
import network.ResponseCallbacks;

/**
 * Drops every request error. There is no retry, no toast and no state change.
 */
public final class IgnoredErrorCallback implements ResponseCallbacks.ErrorListener {
	@Override
	public final void onErrorResponse(RequestError volleyError) {
		// Ignored.
	}
}
