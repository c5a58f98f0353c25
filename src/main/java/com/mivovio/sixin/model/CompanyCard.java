package com.mivovio.sixin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A company's business card: the "detail" of the company detail answer, and the JSON content of a
 * card message (type 6). Written from its callers (ChatFragment, CompanyCardView, HomeAdapter,
 * SendCardListener).
 */
public class CompanyCard implements Serializable {

    /** the card id that company/send_card sends */
    @SerializedName("id")
    private int id;

    /** the id of the company's member (a user id) */
    @SerializedName("company_id")
    private int companyId;

    /** the card title */
    @SerializedName("name")
    private String name;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("description")
    private String description;

    @SerializedName("logo_url")
    private String logoUrl;

    /** the company's page */
    @SerializedName("url")
    private String url;

    /** 0 not opened, 1 under review, 2 verified, 3 opened */
    @SerializedName("status")
    private int status;

    @SerializedName("enquiry_package")
    public String enquiry_package;

    public final int getId() {
        return id;
    }

    public final int getCompanyId() {
        return companyId;
    }

    public final String getName() {
        return name;
    }

    public final String getCompanyName() {
        return companyName;
    }

    public final String getDescription() {
        return description;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final int getStatus() {
        return status;
    }

    /** sample content for the layout editor */
    public final void setPreviewName() {
        name = "Company name";
    }

    public final void setPreviewDescription() {
        description = "Company description";
    }
}
