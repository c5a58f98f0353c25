package app.contact2;

import z1.n_2;
import z1.r_2;

public final class BlacklistErrorForwarder implements n_2.a_2 {

    public final BlacklistController controller;

    public BlacklistErrorForwarder(BlacklistController controller) {
        this.controller = controller;
    }

    /**
     * Clears bidRadio before reporting, as every other exit of a blacklist request does.
     */
    @Override
    public final void f(r_2 error) {
        controller.bidRadio = false;
        controller.getCallbacks().onError(controller, error);
    }
}
