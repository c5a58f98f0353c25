package app.chat.handlers;

import z1.n_2;
import z1.r_2;

/**
 * An error listener that ignores the error.
 */
public final class SilentErrorCallback implements n_2.a_2 {
    /**
     * Errors are dropped: no toast, no log, no retry.
     */
    @Override
    public final void f(r_2 error) {
    }
}
