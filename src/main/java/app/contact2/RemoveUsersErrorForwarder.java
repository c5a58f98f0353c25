package app.contact2;

import z1.n_2;
import z1.r_2;

public final class RemoveUsersErrorForwarder implements n_2.a_2 {

    public final RemoveUsersController controller;

    public RemoveUsersErrorForwarder(RemoveUsersController controller) {
        this.controller = controller;
    }

    /**
     * Clears bidRadio before reporting, as the other exits of a remove request do.
     */
    @Override
    public final void f(r_2 error) {
        controller.bidRadio = false;
        controller.getCallbacks().onError(controller, error);
    }
}
