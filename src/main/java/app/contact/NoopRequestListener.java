package app.contact;

import z1.n_2;
import z1.r_2;

/**
 * Ignores every error it receives, so a failed request ends silently.
 */
public final class NoopRequestListener implements n_2.a_2 {
  @Override
  public void f(r_2 volleyError) {
  }
}
