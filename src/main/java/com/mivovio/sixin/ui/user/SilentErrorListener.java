package com.mivovio.sixin.ui.user;

import z1.n_2;
import z1.r_2;

/**
 * Failures loading the picture list are dropped, and the grid keeps its previous contents.
 */
public final class SilentErrorListener implements n_2.a_2 {

    @Override
    public void f(r_2 error) {
        // ignore
    }
}
