/*
 * Volley error listener that takes no action on any error.
 */
package app.contact;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoopRequestListenerC implements Response.ErrorListener {
  @Override
  public void onErrorResponse(VolleyError volleyError) {
  }
}
