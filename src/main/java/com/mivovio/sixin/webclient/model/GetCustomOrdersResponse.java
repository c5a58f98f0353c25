/*
 * Holds a page of custom orders alongside users and unread messages, all read by Gson into public
 * lists.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCustomOrdersResponse extends ErrorMessage {
    @SerializedName("orders")
    public List<CustomOrder> mCustomOrders;

    @SerializedName("users")
    public List<User> mUsers;

    @SerializedName("unread_messages")
    public List<Message> mUnreadMessages;

    /**
     * This is an int flag, not a boolean, so callers must compare it numerically.
     */
    @SerializedName("has_more")
    public int mHasMore;
}
