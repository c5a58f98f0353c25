/*
 * Gson-mapped reply listing enquiries the user applied to, with their applies, chat sessions and
 * contacts. It also has helpers that turn the enquiries, applies and sessions into ContentValues
 * rows for database writes. Each converter returns a zero-length array, not null, when its list is
 * missing or empty, so callers can bulk-insert without null checks. isEmpty looks only at the
 * enquiry list.
 */
package com.mivovio.sixin.webclient;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;

public class GetAppliedEnquiryResponse extends ErrorMessage {
    @SerializedName("enquiry_list")
    private Enquiry[] mEnquiries;
    @SerializedName("enquiry_apply_list")
    private EnquiryApply[] mEnquiryApplies;
    @SerializedName("session_list")
    private ChatSession[] mChatSessions;
    @SerializedName("contact_info_list")
    private User[] mUsers;

    public User[] getUsers() {
        return mUsers;
    }

    public ChatSession[] getChatSessions() {
        return mChatSessions;
    }

    public EnquiryApply[] getEnquiryApplies() {
        return mEnquiryApplies;
    }

    public Enquiry[] getEnquiries() {
        return mEnquiries;
    }

    /**
     * Only the enquiry list is checked. Applies or sessions may still be present when this returns
     * true.
     */
    public boolean isEmpty() {
        return mEnquiries == null || mEnquiries.length == 0;
    }

    /**
     * Row i of the result comes from enquiry i, built by Enquiry.toContentValues.
     */
    public ContentValues[] getEnquiryContentValues() {
        if (isEmpty()) {
            return new ContentValues[0];
        }

        ContentValues[] contentValues = new ContentValues[mEnquiries.length];
        for (int i = 0; i < mEnquiries.length; ++i) {
            contentValues[i] = mEnquiries[i].toContentValues();
        }
        return contentValues;
    }

    /**
     * Returns a zero-length array when there are no applies.
     */
    public ContentValues[] getEnquiryApplyContentValues() {
        if (mEnquiryApplies == null || mEnquiryApplies.length == 0) {
            return new ContentValues[0];
        }

        ContentValues[] contentValues = new ContentValues[mEnquiryApplies.length];
        for (int i = 0; i < mEnquiryApplies.length; ++i) {
            contentValues[i] = mEnquiryApplies[i].toContentValues();
        }
        return contentValues;
    }

    /**
     * Follows the same pattern as the other converters: null or empty input yields an empty array.
     */
    public ContentValues[] getChatSessionContentValues() {
        if (mChatSessions == null || mChatSessions.length == 0) {
            return new ContentValues[0];
        }

        ContentValues[] contentValues = new ContentValues[mChatSessions.length];
        for (int i = 0; i < mChatSessions.length; ++i) {
            contentValues[i] = mChatSessions[i].toContentValues();
        }
        return contentValues;
    }

    /**
     * Returns -1 when there are no enquiries, even if applies exist, and also when the applies are
     * null. Otherwise it scans for the maximum id. For example, ids 3, 9 and 5 give 9, and ids
     * that are all below 0 leave the result at -1.
     */
    public long getLargestApplyId() {
        if (isEmpty() || mEnquiryApplies == null) {
            return -1;
        }

        long largestApplyId = -1;
        for (EnquiryApply enquiryApply : mEnquiryApplies) {
            if (enquiryApply.getId() > largestApplyId) {
                largestApplyId = enquiryApply.getId();
            }
        }
        return largestApplyId;
    }
}
