package app.filter;

import app.policy.Logger;
import volley.Response;
import volley.VolleyError;

public final class SubMenuErrorListener implements Response.ErrorListener{

    @Override
    public final void onErrorResponse(VolleyError error){
        Logger.log("filterTestLog", error.toString());
    }

}
