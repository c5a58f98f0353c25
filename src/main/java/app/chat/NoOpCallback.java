package app.chat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Send-card errors are dropped here with no toast and no retry.
 */
public final class NoOpCallback implements Response.ErrorListener{
    @Override
    public final void onErrorResponse(VolleyError error) {

    }
}
