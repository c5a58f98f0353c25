/*
 * Plain Gson holder for the sessions, messages and contact users of one response. Each is exposed
 * as the deserialized array, or null when its key is absent. Unlike most responses here, it does
 * not extend ErrorMessage.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;

import com.google.gson.annotations.SerializedName;

public class GetSessionListResponse {

    @SerializedName("session_list")
    private ChatSession[] mChatSessions;
    @SerializedName("msg_list")
    private Message[] mMessages;
    @SerializedName("contact_info_list")
    private User[] mUsers;

    public ChatSession[] getChatSessions() {
        return mChatSessions;
    }

    public Message[] getMessages() {
        return mMessages;
    }

    public User[] getUsers() {
        return mUsers;
    }
}
