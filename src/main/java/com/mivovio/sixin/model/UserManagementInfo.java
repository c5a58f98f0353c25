/*
 * A Gson-mapped server response that carries an error code and message, two integer flags and the
 * contact User. The flags are stored as ints and read back as booleans that are true only when the
 * stored value is exactly 1. isGood treats an error code of 0 as success.
 */
package com.mivovio.sixin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserManagementInfo implements Serializable {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

    @SerializedName("has_schedule")
    private int hasSchedule;

    @SerializedName("has_company_details")
    private int hasCompanyDetails;

    public User getUser() {
        return mUser;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setHasSchedule(int hasSchedule) {
        this.hasSchedule = hasSchedule;
    }

    public void setHasCompanyDetails(int hasCompanyDetails) {
        this.hasCompanyDetails = hasCompanyDetails;
    }

    @SerializedName("contact_info")
    private User mUser;

    /**
     * Sets both flags to 0 explicitly, so both getters on the new instance report false until a
     * response overwrites them.
     */
    public static UserManagementInfo getNewInstance() {
        UserManagementInfo info = new UserManagementInfo();
        info.setHasCompanyDetails(0);
        info.setHasSchedule(0);
        return info;
    }

    public boolean getHasSchedule() {
        // Any value other than 1, such as 2 or -1, reads as false. The same rule holds for
        // getHasCompanyDetails.
        return hasSchedule == 1;
    }

    public boolean getHasCompanyDetails() {
        return hasCompanyDetails == 1;
    }

    public boolean isGood() {
        return errorCode == 0;
    }
}
