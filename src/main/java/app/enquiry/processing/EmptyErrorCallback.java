package app.enquiry.processing;

import z1.n_2;
import z1.r_2;

/**
 * Request errors are dropped here: no message, retry or navigation follows.
 */
public final class EmptyErrorCallback implements n_2.a_2 {

    @Override
    public void f(r_2 error) {
    }

}
