/*
 * Bundles a check time, enquiry express, enquiry and enquiry-apply arrays, contact users, chat
 * sessions and a usable_status code, all read by Gson from the named JSON keys. After
 * deserialization the PostDeserializable hook normalizes checkTime. getCheckTime returns the
 * adjusted value only once that hook has run.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.EnquiryExpress;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.gson.PostDeserializable;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.DateFormats;

/**
 * 询价快递返回数据
 *
 */
public class EnquiryExpressResponse extends
        ErrorMessage implements PostDeserializable {

    /**
     * Holds the raw JSON number until onDeserialized rewrites it through
     * DateFormats.normalizeTime.
     */
    @SerializedName("check_time")
    private long checkTime;

    /**
     * 询价快递
     */
    @SerializedName("enquiry_express_list")
    private EnquiryExpress[] enquiryExpressesList;

    /**
     * 所有联系人的信息
     */
    @SerializedName("contact_info_list")
    private User[] allUsers;

    /**
     * 询价数组
     */
    @SerializedName("enquiry_list")
    private Enquiry[] enquiryList;

    /**
     * 询价申请的数组
     */
    @SerializedName("enquiry_apply_list")
    private EnquiryApply[] enquiryApplyList;

    /**
     * 最近会话列表
     */
    @SerializedName("session_list")
    private ChatSession[] recentChats;

    /**
     * This field is public and unconverted, and it has no getter, so callers read the raw
     * usable_status int directly.
     */
    @SerializedName("usable_status")
    public int mEnquiryExpressType;


    @Override
    public void onDeserialized() {
        checkTime = DateFormats.normalizeTime(checkTime);
    }

    public long getCheckTime() {
        return checkTime;
    }

    public EnquiryExpress[] getEnquiryExpressesList() {
        return enquiryExpressesList;
    }

    public User[] getAllUsers() {
        return allUsers;
    }

    public Enquiry[] getEnquiryList() {
        return enquiryList;
    }

    public EnquiryApply[] getEnquiryApplyList() {
        return enquiryApplyList;
    }

    /**
     * Returns the array as deserialized, which is null when the session_list key is absent.
     */
    public ChatSession[] getRecentChats() {

        return this.recentChats;
    }

}
