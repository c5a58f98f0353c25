/*
 * Gson-mapped reply bundling enquiries, enquiry expresses, applies, chat sessions and contacts
 * with a check time and a usable-status code. Each array stays null when its key is absent from
 * the JSON. Implementing TimeUnitConvertible lets callers normalise checkTime to milliseconds
 * after parsing, through convertTimeUnitToMillis.
 */
package com.mivovio.sixin.webclient;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.EnquiryExpress;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.utils.gson.TimeUnitConvertible;

public class EnquiryExpressResponse extends ErrorMessage implements TimeUnitConvertible {
    @SerializedName("check_time")
    private long checkTime;
    @SerializedName("enquiry_list")
    private Enquiry[] enquiryList;
    @SerializedName("enquiry_express_list")
    private EnquiryExpress[] enquiryExpressesList;
    @SerializedName("enquiry_apply_list")
    private EnquiryApply[] enquiryApplyList;
    @SerializedName("session_list")
    private ChatSession[] recentChats;
    @SerializedName("contact_info_list")
    private User[] allUsers;
    /**
     * Public, with no accessor. Filled from "usable_status" and 0 when that key is missing.
     */
    @SerializedName("usable_status")
    public int mEnquiryExpressType;

    /**
     * Holds whatever unit the server sent until convertTimeUnitToMillis has run.
     */
    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public Enquiry[] getEnquiryList() {
        return enquiryList;
    }

    public void setEnquiryList(Enquiry[] enquiryList) {
        this.enquiryList = enquiryList;
    }

    public EnquiryExpress[] getEnquiryExpressesList() {
        return enquiryExpressesList;
    }

    public void setEnquiryExpressesList(EnquiryExpress[] enquiryExpressesList) {
        this.enquiryExpressesList = enquiryExpressesList;
    }

    public EnquiryApply[] getEnquiryApplyList() {
        return enquiryApplyList;
    }

    /**
     * Overwrites checkTime with TimeUtils.convertToMillis of its current value. None of the arrays
     * is touched here.
     */
    @Override
    public void convertTimeUnitToMillis() {
        checkTime = TimeUtils.convertToMillis(checkTime);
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
}
