package app.chat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;

import app.sixin.util.ToastHelper;

/**
 * A failed send-card request is toasted; the dialog stays up for another try or a cancel.
 */
public final class NoOpCallback implements Response.ErrorListener{
    @Override
    public final void onErrorResponse(VolleyError error) {
        ToastHelper.getInstance().showError(SixinApplication.instance, error);
    }
}
