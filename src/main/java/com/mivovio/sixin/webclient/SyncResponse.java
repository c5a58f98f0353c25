/*
 * Gson-mapped sync payload with a check time, recent messages, friend applications, sessions,
 * contacts and enquiries. Each array is null when its key is absent. It neither extends
 * ErrorMessage nor implements TimeUnitConvertible, so nothing here converts checkTime from the
 * unit the server sent. The setters let callers replace any part after parsing.
 */
package com.mivovio.sixin.webclient;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;

public class SyncResponse {
    /**
     * 0 when the "check_time" key is missing.
     */
    @SerializedName("check_time")
    private long checkTime;
    @SerializedName("msg_list")
    private Message[] recentMessages;
    @SerializedName("friend_apply_list")
    private FriendApplication[] friendApplications;
    @SerializedName("session_list")
    private ChatSession[] recentChats;
    @SerializedName("contact_info_list")
    private User[] allUsers;
    @SerializedName("enquiry_list")
    private Enquiry[] enquiryList;

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public Message[] getRecentMessages() {
        return recentMessages;
    }

    public void setRecentMessages(Message[] recentMessages) {
        this.recentMessages = recentMessages;
    }

    public FriendApplication[] getFriendApplications() {
        return friendApplications;
    }

    public void setFriendApplications(FriendApplication[] friendApplications) {
        this.friendApplications = friendApplications;
    }

    public ChatSession[] getRecentChats() {
        return recentChats;
    }

    public void setRecentChats(ChatSession[] recentChats) {
        this.recentChats = recentChats;
    }

    public User[] getAllUsers() {
        return allUsers;
    }

    public void setAllUsers(User[] allUsers) {
        this.allUsers = allUsers;
    }

    public Enquiry[] getEnquiryList() {
        return enquiryList;
    }

    public void setEnquiryList(Enquiry[] enquiryList) {
        this.enquiryList = enquiryList;
    }
}
