/*
 * Authentication record that Gson parses and the activities pass along as a Serializable intent
 * extra. Fields without SerializedName, such as type and status, map to JSON keys of the same
 * name. type and status decide AuthenticationActivity's step indicator, and transferUrl or pageUrl
 * selects its web page.
 */
package com.mivovio.sixin.ui.authentication.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAuthentication implements Serializable{
    private int type;

    private int status;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("bank_ciphertext")
    private String bankCiphertext;

    @SerializedName("transfer_description")
    private String transferDescription;

    @SerializedName("page_url")
    private String pageUrl;

    @SerializedName("transfer_url")
    private String transferUrl;

    private String title;

    private String content;

    private String description;

    private String name;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Sets status to 0, which AuthenticationActivity uses for a record it builds itself.
     */
    public void clearStatus() {
        status = 0;
    }

    public String getContent() {
        return content;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getTransferUrl() {
        return transferUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("type :　").append(type).
                append(",status : ").append(status).append(",url : ").append(pageUrl).toString();
    }
}
