/*
 * Holds one micro-service list entry. @SerializedName ties JSON keys such as title, main_image,
 * view_count and contact_id to fields with other names. Fields without the annotation take their
 * JSON key from the field name under the Gson instance's naming policy. Getters and setters read
 * or overwrite the mapped values, and link_url and userId have neither.
 */
package com.mivovio.sixin.ui.microservice.model;

import com.google.gson.annotations.SerializedName;

public class MicroServiceItemModel {

    @SerializedName(value = "title")
    private String link_title;//模块名称
    /**
     * As an int, this field takes a numeric JSON value; the comment says it holds an article id,
     * not a URL string.
     */
    private int link_url;//模块文章id
    @SerializedName(value = "main_image")
    private String link_preview_image;//模块封面


    @SerializedName(value = "service_type_name")
    private String type_service;//服务类型名称
    @SerializedName(value = "view_count")
    private int counts;//浏览量

    @SerializedName(value = "contact_id")
    private int contactId;//联络点id

    public String getLinkPreviewImage() {
        return link_preview_image;
    }

    public void setLinkPreviewImage(String link_preview_image) {
        this.link_preview_image = link_preview_image;
    }

    private int userId;
    private int id;//微服务id


    @SerializedName(value = "micro_unit")
    private String unit;//微服务计价单位
    /**
     * The price is a String, so it keeps the exact text received rather than being parsed as a
     * number.
     */
    private String price;

    public String getLinkTitle() {
        return link_title;
    }

    public void setLinkTitle(String link_title) {
        this.link_title = link_title;
    }

    public String getTypeService() {
        return type_service;
    }

    public void setTypeService(String type_service) {
        this.type_service = type_service;
    }


    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
}
