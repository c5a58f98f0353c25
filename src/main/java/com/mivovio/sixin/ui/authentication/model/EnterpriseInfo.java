/*
 * Gson-mapped enterprise authentication details. Every getter passes its field through
 * emptyIfNull, so callers receive "" instead of null for fields missing from the response, and
 * need no null checks before showing the values in text fields.
 */
package com.mivovio.sixin.ui.authentication.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class EnterpriseInfo {
    @SerializedName("code_business_licence")
    private String codeBusinessLicence;

    @SerializedName("company_bank_account")
    private String companyBankAccount;

    @SerializedName("company_bank_branch")
    private String companyBankBranch;

    @SerializedName("company_bank_head_office")
    private String companyBankHeadOffice;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("pic_account_opening_license")
    private String picAccountOpeningLicense;

    @SerializedName("pic_business_licence")
    private String picBusinessLicence;

    @SerializedName("page_url")
    private String pageUrl;

    public String getCodeBusinessLicence() {
        return emptyIfNull(codeBusinessLicence);
    }

    public String getCompanyBankAccount() {
        return emptyIfNull(companyBankAccount);
    }

    public String getCompanyBankBranch() {
        return emptyIfNull(companyBankBranch);
    }

    public String getCompanyBankHeadOffice() {
        return emptyIfNull(companyBankHeadOffice);
    }

    public String getCompanyName() {
        return emptyIfNull(companyName);
    }

    public String getPhoneNumber() {
        return emptyIfNull(phoneNumber);
    }

    public String getPicAccountOpeningLicense() {
        return emptyIfNull(picAccountOpeningLicense);
    }

    public String getPicBusinessLicence() {
        return emptyIfNull(picBusinessLicence);
    }

    /**
     * Returns "" for null or zero-length input and the string itself otherwise; e.g. null gives ""
     * and "abc" gives "abc". Whitespace-only strings such as " " are returned unchanged, because
     * only the length is checked.
     */
    public static String emptyIfNull(String element) {
        return TextUtils.isEmpty(element) ? "" : element;
    }

}
