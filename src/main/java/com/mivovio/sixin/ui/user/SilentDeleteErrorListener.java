package com.mivovio.sixin.ui.user;

import z1.n_2;
import z1.r_2;

/**
 * A failed delete request is dropped without feedback, and edit mode stays on.
 */
public final class SilentDeleteErrorListener implements n_2.a_2 {

    @Override
    public void f(r_2 error) {
        // ignore
    }
}
