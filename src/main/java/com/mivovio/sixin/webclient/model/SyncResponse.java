/*
 * Holds one response's check time together with arrays of sessions, messages, contact users,
 * friend applications and enquiries, all filled by Gson.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;

import com.google.gson.annotations.SerializedName;

public class SyncResponse {

    /**
     * Returned exactly as received; unlike EnquiryExpressResponse, nothing here normalizes it
     * after deserialization.
     */
    @SerializedName("check_time")
    private long checkTime;


    @SerializedName("session_list")
    private ChatSession[] recentChats;


    @SerializedName("msg_list")
    private Message[] recentMessages;


    @SerializedName("contact_info_list")
    private User[] allUsers;


    @SerializedName("friend_apply_list")
    private FriendApplication[] friendApplications;


    @SerializedName("enquiry_list")
    private Enquiry[] enquiryList;


    public long getCheckTime() {
        return checkTime;
    }


    /**
     * Each getter returns the array itself, so null means an absent key, and changes to elements
     * are seen by every reader.
     */
    public ChatSession[] getRecentChats() {
        return recentChats;
    }


    public Message[] getRecentMessages() {
        return recentMessages;
    }


    public User[] getAllUsers() {
        return allUsers;
    }


    public FriendApplication[] getFriendApplications() {
        return friendApplications;
    }


    public Enquiry[] getEnquiryList() {
        return enquiryList;
    }
}
