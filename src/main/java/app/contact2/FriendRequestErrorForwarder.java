package app.contact2;

import z1.n_2;
import z1.r_2;

public final class FriendRequestErrorForwarder implements n_2.a_2 {

    public final FriendRequestSender sender;

    public FriendRequestErrorForwarder(FriendRequestSender sender) {
        this.sender = sender;
    }

    /**
     * No bidRadio is cleared here. The error reaches the sender's callbacks unchanged.
     */
    @Override
    public final void f(r_2 error) {
        sender.getCallbacks().onError(sender, error);
    }
}
