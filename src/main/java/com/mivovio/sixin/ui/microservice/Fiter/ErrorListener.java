package com.mivovio.sixin.ui.microservice.Fiter;

import app.policy.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

 /**
  * Only logs the failure, and nothing else reacts to it.
  */
 public final class ErrorListener implements Response.ErrorListener{

        @Override
        public final void onErrorResponse(VolleyError error) {
            Logger.log("error",error.toString());
        }
    }
