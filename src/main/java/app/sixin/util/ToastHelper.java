package app.sixin.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivovio.sixin.R;

/**
 * Shows short toasts, one at a time (missing from the first commit; written from its callers): a
 * new toast replaces the one still showing.
 */
public final class ToastHelper {
    private static ToastHelper instance;
    private Toast toast;

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void show(Context context, CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    /** The server's own message for a refused request, else "connection failed". */
    public void showError(Context context, VolleyError error) {
        if (error != null && error.getCause() instanceof ApiException
                && ((ApiException) error.getCause()).errorMessage != null) {
            show(context, ((ApiException) error.getCause()).errorMessage.errorMessage);
        } else {
            show(context, context.getString(R.string.toast_connection_failed));
        }
    }
}
