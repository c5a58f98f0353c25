/*
 * Holds enterprise authentication details mapped to snake_case JSON keys through Gson's
 * SerializedName, with plain setters and getters. Each getter passes its field through getValues,
 * so a field never set, missing from the JSON or set to null reads back as an empty string rather
 * than null. Setters store the value exactly as given, null included, and nothing here checks
 * format or length, so the picture and page fields are handled the same way as the text fields.
 */
package com.mivovio.sixin.ui.authentication;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class EnterpriseInfo {

    /**
     * Gson binds fields by these key strings, so renaming a Java field keeps the mapping, but
     * changing a key string changes which JSON property is read and written.
     */
    @SerializedName("company_name")
    private String companyName;

    @SerializedName("code_business_licence")
    private String codeBusinessLicence;

    @SerializedName("company_bank_account")
    private String companyBankAccount;

    @SerializedName("company_bank_head_office")
    private String companyBankHeadOffice;

    @SerializedName("company_bank_branch")
    private String companyBankBranch;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("pic_business_licence")
    private String picBusinessLicence;

    @SerializedName("pic_account_opening_license")
    private String picAccountOpeningLicense;

    @SerializedName("page_url")
    private String pageUrl;

    public String getCompanyName() {
        return getValues(companyName);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCodeBusinessLicence() {
        return getValues(codeBusinessLicence);
    }

    public void setCodeBusinessLicence(String codeBusinessLicence) {
        this.codeBusinessLicence = codeBusinessLicence;
    }

    public String getCompanyBankAccount() {
        return getValues(companyBankAccount);
    }

    public void setCompanyBankAccount(String companyBankAccount) {
        this.companyBankAccount = companyBankAccount;
    }

    public String getCompanyBankHeadOffice() {
        return getValues(companyBankHeadOffice);
    }

    public void setCompanyBankHeadOffice(String companyBankHeadOffice) {
        this.companyBankHeadOffice = companyBankHeadOffice;
    }

    public String getCompanyBankBranch() {
        return getValues(companyBankBranch);
    }

    public void setCompanyBankBranch(String companyBankBranch) {
        this.companyBankBranch = companyBankBranch;
    }

    public String getPhoneNumber() {
        return getValues(phoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPicBusinessLicence() {
        return getValues(picBusinessLicence);
    }

    public void setPicBusinessLicence(String picBusinessLicence) {
        this.picBusinessLicence = picBusinessLicence;
    }

    public String getPicAccountOpeningLicense() {return getValues(picAccountOpeningLicense);}

    public void setPicAccountOpeningLicense(String picAccountOpeningLicense) {
        this.picAccountOpeningLicense = picAccountOpeningLicense;
    }

    public String getPageUrl() { return getValues(pageUrl); }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Maps null and "" to ""; any other value, including whitespace-only text, comes back
     * unchanged, e.g. " " stays " ".
     */
    private String getValues(String value) {

        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;

    }

}
