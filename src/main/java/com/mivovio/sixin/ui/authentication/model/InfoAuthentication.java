/*
 * Gson response wrapper for a user authentication lookup: error_code 0 means success, and the
 * record under user_authentication can be sent as the serializable "Authentication" extra to the
 * authentication screens.
 */
package com.mivovio.sixin.ui.authentication.model;

import com.google.gson.annotations.SerializedName;

public class InfoAuthentication {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

    @SerializedName("user_authentication")
    private UserAuthentication userAuthentication;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public UserAuthentication getUserAuthentication() {
        return userAuthentication;
    }
}
