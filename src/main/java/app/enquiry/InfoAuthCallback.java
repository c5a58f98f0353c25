/*
 * Volley success listener for an authentication-info request. It parses the JSON body into
 * InfoAuthentication through the shared Gson instance. On success it stores the user's
 * authentication data on the details activity.
 */
package app.enquiry;

import com.mivovio.sixin.ui.authentication.model.InfoAuthentication;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.android.volley.Response;

public final class InfoAuthCallback implements Response.Listener {

    public final EnquiryDetailsActivity activity;


    public InfoAuthCallback(EnquiryDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw-typed, so the body arrives as Object; anything other than a String
        // throws ClassCastException here.
        String json = (String) response;
        InfoAuthentication auth = GsonSingleton.getGson().fromJson(json, InfoAuthentication.class);
        // On failure the activity keeps its previous info and only the error message
        // is shown.
        if (auth.isSuccess()) {
            activity.info = auth.getUserAuthentication();
        } else {
            activity.showMessage(auth.getErrorMsg());
        }
    }
}
