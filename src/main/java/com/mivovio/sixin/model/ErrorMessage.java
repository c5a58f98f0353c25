/*
 * Holds an error code and message read from JSON. LoginResponse and Message extend it, so they
 * carry both fields alongside their own.
 */
package com.mivovio.sixin.model;

import com.google.gson.annotations.SerializedName;

public class ErrorMessage {

    public static final int ERROR_CODE_IM_USER = 201;
    public static final int ERROR_CODE_OK = 0;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_msg")
    public String errorMessage;

    @Override
    public String toString() {
        return "{" + "error code: " + errorCode +
                ", error message: " + errorMessage + "}";
    }

    /**
     * Success means the code equals 0, so 201 and every other value count as failure.
     */
    public final boolean isSuccess() {
        return this.errorCode == ERROR_CODE_OK;
    }
}
