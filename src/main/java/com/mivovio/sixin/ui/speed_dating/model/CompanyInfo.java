/*
 * Holds one company contact as parsed by Gson: each SerializedName annotation binds a JSON key
 * such as c_name or relation_ship to a field, while id and gender use their own field names as
 * keys.
 */
package com.mivovio.sixin.ui.speed_dating.model;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {

    private int id;

    @SerializedName("c_name")
    private String companyName;

    @SerializedName("p_name")
    private String personName;

    @SerializedName("title")
    private String postName;

    private String gender;

    @SerializedName("address")
    private String address;

    @SerializedName("type_name")
    private String typeName;

    @SerializedName("product_class")
    private String productClass;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("real_auth")
    private String realAuth;

    @SerializedName("member_id")
    private int memberId;

    @SerializedName("relation_ship")
    private int relationShip;



}
