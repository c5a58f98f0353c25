/*
 * Asks the server whether a target may apply to an enquiry, and passes the raw string reply to an
 * AsyncTask2 listener through onTaskStarted, then onTaskSucceeded or onTaskFailed. No busy check
 * is made, so each call sends a new request. bidRadio is true while a request is pending. The
 * nested classes describe JSON shapes for callers to parse the string into.
 */
package com.mivovio.sixin.webclient.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;

public class GetApplyEnquiryPermissionWorker extends AsyncTask2{
    public void getApplyPermission(int userId, String signKey, final int targetId) {
        String url = ApiUrls.buildGetApplyEnquiryPermissionUrl(userId, signKey, targetId);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        bidRadio = false;
                        getListener().onTaskSucceeded(GetApplyEnquiryPermissionWorker.this, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bidRadio = false;
                getListener().onTaskFailed(GetApplyEnquiryPermissionWorker.this, error);
            }
        });

        // Set before onTaskStarted and before queueing, and cleared in both listeners before they
        // call back.
        bidRadio = true;
        getListener().onTaskStarted(this, request);
        // Uses the VolleyManager queue, which is not tied to an activity.
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * The server's permission value is meant to be compared against these constants. OK is 0, and
     * 100 covers any other problem.
     */
    public static class GetApplyEnquiryPermissionResponse extends ErrorMessage {

        public static final int PERMISSION_OK = 0;
        public static final int PERMISSION_BAD_ACCOUNT_TYPE = 1;
        public static final int PERMISSION_NO_APPLY_ENQUIRY_PERMISSION = 2;
        public static final int PERMISSION_NO_SCHEDULE = 3;
        public static final int PERMISSION_OTHER_PROBLEMS = 100;

        @SerializedName("permission")
        public int mPermission;

        @SerializedName("no_permission_reason")
        public String mNoPermissionReason;

        @SerializedName("permission_type")
        public int permissionType;

        @SerializedName("permission_title")
        public String permissionTitle;

        @SerializedName("permission_contents")
        public String[] permissionContent;

    }
    /**
     * Maps one button entry by its type, title and URL.
     */
    public static class permissionAction{
        @SerializedName("button_type")
        public int buttonType;
        @SerializedName("button_title")
        public String buttonTitle;
        @SerializedName("button_url")
        public String buttonUrl;
    }
}
