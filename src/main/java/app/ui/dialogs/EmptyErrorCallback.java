package app.ui.dialogs;

/**
 * @noinspection ALL
 */
public final class EmptyErrorCallback implements z1.n_2.a_2 {
    /**
     * Errors are dropped here: nothing is shown, logged or retried.
     */
    @Override
    public final void f(z1.r_2 error) {
    }
}
