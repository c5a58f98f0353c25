package com.mivovio.sixin.ui.user;

import z1.n_2;
import z1.r_2;

/**
 * Drops every error, so callers using it show nothing on failure.
 */
public final class EmptyErrorListener implements n_2.a_2 {

	public EmptyErrorListener() {

	}

	@Override
	public final void f(r_2 error) {

	}
}
