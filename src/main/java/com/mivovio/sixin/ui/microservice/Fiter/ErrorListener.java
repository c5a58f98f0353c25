/*
 * Volley failure callback bound to one FilterActivity and passed as the error listener of the
 * search request queued in FilterActivity.loadData. Its only state is that activity reference.
 */
package com.mivovio.sixin.ui.microservice.Fiter;

import app.policy.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

 /**
  * Logs the failure, hides the loading progress and shows the error.
  */
 public final class ErrorListener implements Response.ErrorListener{
        public final FilterActivity activity;

        public ErrorListener(FilterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            Logger.log("error",error.toString());
            activity.hideProgress();
            activity.showError(error);
        }
    }
