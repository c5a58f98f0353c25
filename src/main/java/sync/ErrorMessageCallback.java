/*
 * Receives the parsed reply to the mark-as-read request. A successful reply is only logged; any
 * other reply becomes an ApiException in the shared one-slot error array. The latch is released
 * either way.
 */
package sync;

import com.mivovio.sixin.model.ErrorMessage;

import app.sixin.util.ApiException;
import app.policy.Logger;

import com.android.volley.Response;

import java.util.concurrent.CountDownLatch;

final class ErrorMessageCallback implements Response.Listener<ErrorMessage> {

    private final Exception[] errors;

    private final CountDownLatch latch;

    ErrorMessageCallback(Exception[] errors, CountDownLatch latch) {
        this.errors = errors;
        this.latch = latch;
    }

    @Override
    public void onResponse(ErrorMessage response) {
        if (response.isSuccess()) {
            Logger.debug(SessionSync.TAG, "mark as read success");
        } else {
            errors[0] = new ApiException(response);
        }

        latch.countDown();
    }
}
