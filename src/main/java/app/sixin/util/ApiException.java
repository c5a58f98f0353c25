/*
 * Unchecked exception for failed API calls. The ErrorMessage constructor stores the server's error
 * and uses its text as the exception message; the other two constructors leave errorMessage null.
 */
package app.sixin.util;

import com.google.gson.JsonParseException;

import com.mivovio.sixin.model.ErrorMessage;

public final class ApiException extends RuntimeException {
    public ErrorMessage errorMessage;

    public ApiException(ErrorMessage errorMessage) {
        super(errorMessage.toString());
        this.errorMessage = errorMessage;
    }

    public ApiException() {
    }

    public ApiException(JsonParseException cause) {
        super(cause);
    }
}
