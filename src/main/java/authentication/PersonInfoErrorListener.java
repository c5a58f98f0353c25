package authentication;

import z1.r_2;

/**
 * Error listener that drops request failures; nothing is shown to the user.
 */
public final class PersonInfoErrorListener implements z1.n_2.a_2 {
    @Override
    public final void f(r_2 error) {
        // Request errors are ignored.
    }
}
