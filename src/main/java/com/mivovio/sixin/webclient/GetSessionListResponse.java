/*
 * Gson-mapped reply holding messages, chat sessions and contacts as arrays. Each array stays null
 * when its key is missing. The by-service subclass adds intentions on top of these.
 */
package com.mivovio.sixin.webclient;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;

public class GetSessionListResponse {
    @SerializedName("msg_list")
    private Message mMessages[];

    @SerializedName("session_list")
    private ChatSession mChatSessions[];

    @SerializedName("contact_info_list")
    private User mUsers[];

    public GetSessionListResponse() {
    }

    public Message[] getMessages() {
        return mMessages;
    }

    public ChatSession[] getChatSessions() {
        return mChatSessions;
    }

    public User[] getUsers() {
        return mUsers;
    }
}
