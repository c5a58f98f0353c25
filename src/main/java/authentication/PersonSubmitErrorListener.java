package authentication;

import z1.r_2;

/**
 * Error listener for the personal submission; failures show no message.
 */
public final class PersonSubmitErrorListener implements z1.n_2.a_2 {
    @Override
    public final void f(r_2 error) {
        // Request errors are ignored.
    }
}
