package com.mivovio.sixin.webclient;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;

/**
 * Unlike the other replies here, this does not extend ErrorMessage. Its "enquiry_apply_list" is
 * parsed as ZalmeTia objects, and each array stays null when absent.
 */
public class GetAppliedZalmeTiaResponse {
    @SerializedName("enquiry_apply_list")
    private ZalmeTia[] mQuickEnquiries;

    @SerializedName("session_list")
    private ChatSession[] mChatSessions;

    @SerializedName("contact_info_list")
    private User[] mUsers;

    public ZalmeTia[] getQuickEnquiries() {
        return mQuickEnquiries;
    }

    public void setQuickEnquiries(ZalmeTia quickEnquiries[]) {
        this.mQuickEnquiries = quickEnquiries;
    }

    public ChatSession[] getChatSessions() {
        return mChatSessions;
    }

    public void setChatSessions(ChatSession[] mChatSessions) {
        this.mChatSessions = mChatSessions;
    }

    public User[] getUsers() {
        return mUsers;
    }

    public void setUsers(User[] mUsers) {
        this.mUsers = mUsers;
    }
}
