/*
 * Turns the enquiries, enquiry applies and chat sessions of one response into ContentValues
 * arrays, one entry per element, through each model's toContentValues. Each converter returns an
 * empty array rather than null when its guard finds nothing, so callers can loop without null
 * checks. getLatestApplyTime scans the apply array for its largest id.
 */
package com.mivovio.sixin.webclient.model;

import android.content.ContentValues;

import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;

import com.google.gson.annotations.SerializedName;

public class GetAppliedEnquiryResponse extends ErrorMessage {

    @SerializedName("enquiry_list")
    private Enquiry[] mEnquiries;

    @SerializedName("contact_info_list")
    private User[] mUsers;

    @SerializedName("enquiry_apply_list")
    private EnquiryApply[] mEnquiryApplies;

    @SerializedName("session_list")
    private ChatSession[] mChatSessions;

    public User[] getUsers() {
        return mUsers;
    }

    /**
     * True both for a missing enquiry_list key (null) and for an empty array. The apply-based
     * methods below also gate on this check.
     */
    public boolean isEnquiriesEmpty() {
        return mEnquiries == null || mEnquiries.length == 0;
    }

    public ContentValues[] getEnquiryValues() {
        if(isEnquiriesEmpty()) {
            return new ContentValues[0];
        }

        // Output index i matches input index i, so the row order follows the server's order.
        ContentValues[] enquiryValues = new ContentValues[mEnquiries.length];
        for (int i = 0; i < mEnquiries.length; i++) {
            enquiryValues[i] = mEnquiries[i].toContentValues();
        }

        return enquiryValues;
    }

    public ContentValues[] getChatSessionValues() {
        if(mChatSessions == null || mChatSessions.length == 0) {
            return new ContentValues[0];
        }

        ContentValues[] chatSessionValues = new ContentValues[mChatSessions.length];
        for (int i = 0; i < mChatSessions.length; i++){
            chatSessionValues[i] = mChatSessions[i].toContentValues();
        }

        return chatSessionValues;
    }


    public ContentValues[] getEnquiryApplyValues() {
        if(isEnquiriesEmpty()) {
            return new ContentValues[0];
        }

        ContentValues[] enquiryApplyValues = new ContentValues[mEnquiryApplies.length];
        for (int i = 0; i < mEnquiryApplies.length; i++) {
            enquiryApplyValues[i] = mEnquiryApplies[i].toContentValues();
        }

        return enquiryApplyValues;
    }


    /**
     * Returns the largest getId() among the applies, starting from -1. For ids 3, 9 and 5 it
     * returns 9. It returns -1 when the enquiry array is empty.
     */
    public long getLatestApplyTime() {
        if(isEnquiriesEmpty()) {
            return -1L;
        }

        long maxTime = -1L;
        for(EnquiryApply apply : mEnquiryApplies) {
            if (apply.getId() > maxTime) {
                maxTime = apply.getId();
            }
        }

        return maxTime;
    }
}
