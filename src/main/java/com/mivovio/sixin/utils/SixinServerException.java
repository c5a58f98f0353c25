/*
 * Runtime exception that carries a server ErrorMessage and uses its toString() as the exception
 * message.
 */
package com.mivovio.sixin.utils;

import com.mivovio.sixin.model.ErrorMessage;

/**
 * A class represents exception thrown from Sixin Server.
 */

public class SixinServerException extends RuntimeException{

    private ErrorMessage mErrorMessage;

    /**
     * getErrorMessage returns null when the exception is built with this constructor or the
     * Throwable one.
     */
    public SixinServerException() {
    }

    public SixinServerException(ErrorMessage errorMessage){
        super(errorMessage.toString());
        mErrorMessage = errorMessage;
    }

    public SixinServerException(Throwable cause) {
        super(cause);
    }

    public ErrorMessage getErrorMessage() {
        return mErrorMessage;
    }
}
