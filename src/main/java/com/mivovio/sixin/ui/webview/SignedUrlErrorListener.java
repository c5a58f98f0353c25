package com.mivovio.sixin.ui.webview;

import z1.n_2;
import z1.r_2;

public final class SignedUrlErrorListener implements n_2.a_2 {
    @Override
    public void f(r_2 volleyError) {

    }
}
