/*
 * Handles the server reply to an accept-friend request. On success it starts the manager's
 * AcceptFriendTask, which updates local data and later reports through the manager's listener.
 * Otherwise it reports an ApiException to that listener.
 */
package app.contact2;

import app.sixin.util.ApiException;
import com.mivovio.sixin.model.ErrorMessage;

import com.android.volley.Response;

/**
 * 接受添加好友之后的响应监听器
 */
public final class ContactAddCallback implements Response.Listener {

    public final ContactManager contactManager;

    public final int userId;
    public final int contactId;
    public final Object result;


    public ContactAddCallback(ContactManager contactManager, int userId, String idSum, int contactId, Integer result) {
        this.contactManager = contactManager;
        this.userId = userId;
        this.contactId = contactId;
        // This is carried unchanged into AcceptFriendTask and handed to onTaskSucceeded when the
        // local update commits.
        this.result = result;
    }

    @Override
    public final void onResponse(Object response) {
        final ErrorMessage errorMessage = (ErrorMessage) response;
        if (errorMessage.isSuccess()) {
            // 更新本地数据
            contactManager.new AcceptFriendTask(userId, contactId, result).execute();
        } else {
            contactManager.getListener().onTaskFailed(contactManager, new ApiException(errorMessage));
        }
    }
}
