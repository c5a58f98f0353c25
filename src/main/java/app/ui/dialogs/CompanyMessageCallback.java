/*
 * Handles the Volley response to a request made from CompanyDetailsActivity. The body is parsed
 * with the shared Gson instance into an ErrorMessage. On success it shows a fixed success text and
 * calls MessagePollingService2.startSync with false; otherwise it shows the server's errorMessage
 * field.
 */
package app.ui.dialogs;

import com.android.volley.Response;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.CompanyDetailsActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

/**
 * @noinspection ALL
 */
public final class CompanyMessageCallback implements Response.Listener {
    public final CompanyDetailsActivity activity;

    public CompanyMessageCallback(CompanyDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        // The listener is raw, so this cast assumes the request delivers its body as a String; any
        // other type throws ClassCastException.
        String value = (String) obj;
        ErrorMessage errorMessageObj = GsonSingleton.getGson().fromJson(value, ErrorMessage.class);
        if (errorMessageObj.isSuccess()) {
            activity.showMessage("发送成功");
            MessagePollingService2.startSync(activity, false);
        } else {
            activity.showMessage(errorMessageObj.errorMessage);
        }
    }

}
