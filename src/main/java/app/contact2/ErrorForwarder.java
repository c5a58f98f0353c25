package app.contact2;

import z1.n_2;
import z1.r_2;

public final class ErrorForwarder implements n_2.a_2 {

    public final ContactManager contactManager;

    public ErrorForwarder(ContactManager contactManager) {
        this.contactManager = contactManager;
    }

    /**
     * Passes the request error on unchanged, with the manager as its source.
     */
    @Override
    public final void f(r_2 error) {
        contactManager.getCallbacks().onError(contactManager, error);
    }
}
