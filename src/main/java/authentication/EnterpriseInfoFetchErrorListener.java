package authentication;

import z1.r_2;

/**
 * Error listener for the prefill request; on failure the form stays unfilled.
 */
public final class EnterpriseInfoFetchErrorListener implements z1.n_2.a_2 {
    @Override
    public final void f(r_2 error) {
        // Request errors are ignored.
    }
}
