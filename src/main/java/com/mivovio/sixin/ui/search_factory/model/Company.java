/*
 * Holds one company record that Gson fills from JSON. Snake_case keys map to camelCase fields
 * through @SerializedName, while name and url match their keys directly. The key "baozhenjing"
 * feeds the deposit field. The getters and setters only read and write the fields, with no checks
 * or conversion. A key missing from the JSON leaves its field at the Java default: null for
 * strings and 0 for ints.
 */
package com.mivovio.sixin.ui.search_factory.model;

import com.google.gson.annotations.SerializedName;

public class Company {

    @SerializedName("contact_id")
    private String contactId;
    @SerializedName("show_pics")
    private String showPics;
    private String name;
    private String url;
    @SerializedName("auth_name")
    private String authName;
    @SerializedName("other_staffs")
    private int otherStaffs;
    @SerializedName("all_product_class")
    private String allProductClass;
    @SerializedName("woven_staffs")
    private String wovenStaffs;
    @SerializedName("woven_lines")
    private int wovenLines;
    @SerializedName("wool_staffs")
    private int woolStaffs;
    @SerializedName("baozhenjing")
    private String deposit;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getShowPics() {
        return showPics;
    }

    public void setShowPics(String showPics) {
        this.showPics = showPics;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public int getOtherStaffs() {
        return otherStaffs;
    }

    public void setOtherStaffs(int otherStaffs) {
        this.otherStaffs = otherStaffs;
    }

    public String getAllProductClass() {
        return allProductClass;
    }

    public void setAllProductClass(String allProductClass) {
        this.allProductClass = allProductClass;
    }

    public String getWovenStaffs() {
        return wovenStaffs;
    }

    public void setWovenStaffs(String wovenStaffs) {
        this.wovenStaffs = wovenStaffs;
    }

    public int getWovenLines() {
        return wovenLines;
    }

    public void setWovenLines(int wovenLines) {
        this.wovenLines = wovenLines;
    }

    public int getWoolStaffs() {
        return woolStaffs;
    }

    public void setWoolStaffs(int woolStaffs) {
        this.woolStaffs = woolStaffs;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }


}
