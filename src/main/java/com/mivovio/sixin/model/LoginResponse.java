/*
 * Extends the error envelope with the logged-in user's profile and a sign key, and maps the
 * profile onto user column names through toContentValues. The sign key, the enquiry express name
 * and the tag-completion flag are not written there, so they live only on this object.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.CommonUtils;

public class LoginResponse extends ErrorMessage {

    private String city;
    private int gender;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("contact_name")
    private String userName;
    @SerializedName("auth_name")
    private String authName;
    /**
     * Public, like signKey, so callers read it directly without a getter.
     */
    @SerializedName("user_id")
    public int userId;
    @SerializedName("sign_key")
    public String signKey;
    private String fax;
    private String mobile;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_type")
    private int companyType;
    @SerializedName("enquiry_express_name")
    private String enquiryExpressName;
    private String phone;
    private String province;
    private String qq;
    private String weixin;
    // 标签维护是否完成
    @SerializedName("tags_is_completed")
    private boolean isTagCompleted;

    public final String getCompanyName() {
        return companyName;
    }

    @Override
    public final String toString() {
        // The parent's closing brace is followed directly by this text, with no separator.
        return super.toString() + String.format("userId: %d, singKey: %s", userId, signKey);
    }

    public final int getCompanyType() {
        return companyType;
    }

    public final String getEnquiryExpressName() {
        return enquiryExpressName;
    }

    /**
     * Field names differ from the columns: userName goes to user_name, phone to telephone, mobile
     * to mobile_phone, and companyName to user_company_name.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("user_name", userName);
        cv.put("gender", gender);
        // Derived column: the pinyin of userName from CommonUtils.toPinyin, computed on every call
        // rather than kept on the object.
        cv.put("user_name_pinyin", CommonUtils.toPinyin(userName));
        cv.put("avatar_url", avatarUrl);
        cv.put("user_province", province);
        cv.put("user_city", city);
        cv.put("user_company_name", companyName);
        cv.put("company_type", companyType);
        cv.put("telephone", phone);
        cv.put("mobile_phone", mobile);
        cv.put("fax", fax);
        cv.put("qq", qq);
        cv.put("weixin", weixin);
        cv.put("auth_name", authName);
        return cv;
    }
}
