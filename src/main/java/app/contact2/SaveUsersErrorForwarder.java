package app.contact2;

import z1.n_2;
import z1.r_2;

public final class SaveUsersErrorForwarder implements n_2.a_2 {

    public final SaveUsersController controller;

    public SaveUsersErrorForwarder(SaveUsersController controller) {
        this.controller = controller;
    }

    /**
     * Clears bidRadio before reporting, as SaveUsersTask does when it completes.
     */
    @Override
    public final void f(r_2 error) {
        controller.bidRadio = false;
        controller.getCallbacks().onError(controller, error);
    }


}
