package daldevo;

import z1.n_2;
import z1.r_2;

/**
 * Error handler that discards the error. Requests using it show nothing on failure.
 */
public final class EmptyCallback implements n_2.a_2 {

    public EmptyCallback() {
    }

    @Override
    public final void f(r_2 error) {
    }
}
