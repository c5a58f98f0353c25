/*
 * Takes the parsed FriendApplication from the apply-friend response and saves it locally through
 * the sender's SaveFriendApplicationTask. It does no success check here, so any object that parsed
 * is saved.
 */
package app.contact2;

import com.mivovio.sixin.model.FriendApplication;

import com.android.volley.Response;

public final class FriendApplicationCallback implements Response.Listener {

    public final FriendRequestSender sender;
    public final int userId;
    public final int contactId;

    public FriendApplicationCallback(FriendRequestSender sender, int userId, int contactId) {
        this.sender = sender;
        this.userId = userId;
        this.contactId = contactId;
    }

    @Override
    public final void onResponse(Object response) {
        final FriendApplication application = (FriendApplication) response;
        sender.new SaveFriendApplicationTask(userId, contactId, application).execute();
    }
}
