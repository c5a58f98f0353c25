/*
 * Shows any failed Volley request from the user search screen as a toast with the activity's
 * no-internet message, whatever kind of error actually occurred.
 */
package app.contact;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.SearchUserActivity;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class ErrorToastCallback implements Response.ErrorListener{

    public final SearchUserActivity activity;

    public ErrorToastCallback(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        activity.showToast(activity.getString(R.string.error_no_internet));
    }
}
