package com.mivovio.sixin.ui.mivovio.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.authentication.model.UserAuthentication;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response that adds page data to the ErrorMessage fields. ad_info is read into AdInfos, the
 * same type PageAdResponese uses, and contact_info into User. Only those two fields have getters.
 */
public class MivovioInfoResponse extends ErrorMessage {
    @SerializedName("ad_info")
    private AdInfos mAdInfos;
    @SerializedName("contact_info")
    private User mUser;

    public final AdInfos getAdInfos() {
        return this.mAdInfos;
    }

    public final User getUser() {
        return this.mUser;
    }
    /**
     * The enquiry flags, authentication, custom content and push_msg are parsed but not exposed.
     * The two int flags stay 0 when their keys are absent.
     */
    @SerializedName("can_apply_enquiry")
    private int canApplyEnquiry;
    @SerializedName("has_apply_enquiry_item")
    private int hasApplyEnquiryItem;
    @SerializedName("user_authentication")
    private UserAuthentication mAuthentication;
    @SerializedName("custom_content")
    private CustomContent mContent;
    @SerializedName("push_msg")
    private HintMessage mHintMessage;
}
