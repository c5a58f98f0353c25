/*
 * When the sub menu request fails, logs the error, removes the loading indicator and has the
 * fragment show the error.
 */
package app.filter;

import app.policy.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SubMenuErrorListener implements Response.ErrorListener{
    public final SubMenuFragment fragment;

    @Override
    public final void onErrorResponse(VolleyError error){
        Logger.log("filterTestLog", error.toString());
        fragment.hideProgress();
        fragment.showError(error);
    }

    public SubMenuErrorListener(SubMenuFragment fragment_){
        fragment = fragment_;
    }

}
