/*
 * Gson response wrapper for an enterprise lookup: error_code 0 is success, error_msg holds the
 * failure text, and details arrive under "infomation".
 */
package com.mivovio.sixin.ui.authentication.model;

import com.google.gson.annotations.SerializedName;

public class EnterpriseAuthInfo {
    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

    @SerializedName("infomation")
    private EnterpriseInfo enterpriseInfo;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public EnterpriseInfo getEnterpriseInfo() {
        return enterpriseInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
