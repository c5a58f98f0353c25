/*
 * Serializable data holder for one factory listing: profile text, staff and production-line
 * counts, product classes, contact details, schedule values, and a row type that separates ads,
 * data rows and the empty placeholder. Setters and getters only store and return fields;
 * getCoverPic is the one method that derives a value.
 */
package com.mivovio.sixin.ui.search_factory.model;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import app.db2.ApiUrls;

import com.mivovio.sixin.ui.mivovio.workbench.model.ScheduleItem;

import java.io.Serializable;

public class FactoryItem implements Serializable {

    private int bond;
    private String auth_name;
    private String name;
    private String show_pics;
    private int woven_staffs;
    private long woven_lines;
    private int wool_staffs;
    private int other_staffs;
    private String all_product_class;
    private String contact_id;
    public String auth_icon;

    /**
     * No serialVersionUID is declared, so adding, removing or renaming any field, including
     * capitalised ones such as Des and Tag, changes the computed ID. Instances serialized before
     * the change then no longer read back.
     */
    private String Des;
    private int NewId;
    private String contact;
    private String url;
    private String head_pic;
    private String Tag;
    private int release_time;
    private int schedule_from;
    private int schedule_to;
    public String service_icon;
    public String service_name;

    /**
     * Meant to hold TYPE_ADS, TYPE_DATA or TYPE_EMPTY_VIEW. The annotation is checked only by
     * lint, so any int is accepted at run time, and a new object starts at 0, which matches none
     * of them.
     */
    @Type
    private int type;

    /**
     * Copies all three schedule values from a ScheduleItem at once, overwriting anything set
     * through the single setters.
     */
    public void applySchedule(ScheduleItem response) {
        release_time = response.getReleaseTime();
        schedule_from = response.getScheduleFrom();
        schedule_to = response.getScheduleTo();
    }

    public void setDescription(String desc) {
        Des = desc;
    }

    public void setHeadPic(String pic) {
        head_pic = pic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewId(int i) {
        NewId = i;
    }

    public void setOtherStaffs(int staffs) {
        other_staffs = staffs;
    }

    public void setReleaseTime(int i) {
        release_time = i;
    }

    public void setScheduleFrom(int i) {
        schedule_from = i;
    }

    public void setScheduleTo(int i) {
        schedule_to = i;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public void setType(@Type int i) {
        type = i;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWoolStaffs(int staffs) {
        wool_staffs = staffs;
    }

    public void setWovenLines(long l) {
        woven_lines = l;
    }

    public void setWovenStaffs(int staffs) {
        woven_staffs = staffs;
    }

    public String getContact() {
        return contact;
    }

    public int getReleaseTime() {
        return release_time;
    }

    public int getScheduleFrom() {
        return schedule_from;
    }

    public int getScheduleTo() {
        return schedule_to;
    }

    public int getOtherStaffs() {
        return other_staffs;
    }

    public int getWoolStaffs() {
        return wool_staffs;
    }

    public int getWovenStaffs() {
        return woven_staffs;
    }

    public String getAllProductClass() {
        return all_product_class;
    }

    @Type
    public int getType() {
        return type;
    }

    public void setAllProductClass(String s) {
        all_product_class = s;
    }

    public void setAuthName(String s) {
        auth_name = s;
    }

    public String getAuthName() {
        return auth_name;
    }

    public int getBond() {
        return bond;
    }

    public void setBond(int bond) {
        this.bond = bond;
    }

    public long getWovenLines() {
        return woven_lines;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns head_pic when it is non-null and non-empty. Otherwise it builds the address from
     * show_pics through ApiUrls.photoUrl, even when show_pics is also unset.
     */
    public String getCoverPic() {
        if (!TextUtils.isEmpty(head_pic))
            return head_pic;

        return ApiUrls.photoUrl(show_pics);
    }

    public int getNewId() {
        return NewId;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return Des;
    }

    public String getTag() {
        return Tag;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactId(String string) {
        this.contact_id = string;
    }

    public String getContactId() {
        return contact_id;
    }

    /**
     * Lint-only restriction of type arguments and return values to the three constants below.
     */
    @IntDef(value = {TYPE_ADS, TYPE_DATA, TYPE_EMPTY_VIEW})
    public @interface Type {
    }

    public static final int TYPE_ADS = 1;
    public static final int TYPE_DATA = 2;

    public static final int TYPE_EMPTY_VIEW = 9;
}
