package app.contact;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.SearchUserActivity;

import network.RequestError;
import network.ResponseCallbacks;

/**
 * Every request error is reported as a lack of internet connection, whatever its real cause.
 */
public final class ErrorToastCallback implements ResponseCallbacks.ErrorListener{

    public final SearchUserActivity activity;

    public ErrorToastCallback(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(RequestError volleyError) {
        activity.showToast(activity.getString(R.string.error_no_internet));
    }
}
