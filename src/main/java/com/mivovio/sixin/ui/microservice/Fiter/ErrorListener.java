package com.mivovio.sixin.ui.microservice.Fiter;

import app.policy.Logger;
import volley.ResponseCallbacks;
import volley.VolleyError;

 /**
  * Only logs the failure, and nothing else reacts to it.
  */
 public final class ErrorListener implements ResponseCallbacks.ErrorListener{

        @Override
        public final void onErrorResponse(VolleyError error) {
            Logger.log("error",error.toString());
        }
    }
