package com.mivovio.sixin.model;

import config.annotation.b_2;

public class ErrorMessage {

    public static final int ERROR_CODE_IM_USER = 201;
    public static final int ERROR_CODE_OK = 0;
    @b_2("error_code")
    public int errorCode;
    @b_2("error_msg")
    public String errorMessage;

    @Override
    public String toString() {
        return "{" + "error code: " + errorCode +
                ", error message: " + errorMessage + "}";
    }

    /**
     * Only code 0 counts as success. Every other code, ERROR_CODE_IM_USER included, is a failure.
     */
    public final boolean isSuccess() {
        return this.errorCode == ERROR_CODE_OK;
    }
}
