/*
 * A serializable model for one row of the factory search list. The single class carries three
 * kinds of row, told apart by `type`: factory data rows, advertisement rows that use the
 * `Tag`/`contact`/`Des`/`NewId` fields, and an empty-view placeholder. `FactoryListAdapter` reads
 * `type` to pick the layout and decide which fields to show. The accessors only store and return
 * values, and `mToString` builds one debug line from the data fields.
 */
package com.mivovio.sixin.ui.search_factory;

import java.io.Serializable;

public class FactoryItem implements Serializable {
    /**
     * Values allowed in `type`. `FactoryListAdapter.setNullViewVisible` creates placeholder items
     * with `TYPE_EMPTY_VIEW`, and the adapter gives only that value its own layout.
     */
    public static final int TYPE_ADS = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_EMPTY_VIEW = 9;

    /**
     * The adapter passes `head_pic` to a NetworkImageView as the image URL, and puts
     * `all_product_class` in front of the worker-count text. `auth_name` is shown only when it is
     * non-empty.
     */
    private String name,auth_name,head_pic,url,contact_id,all_product_class;
    /**
     * 保证金
     */
    private int bond;
    /**
     * In the worker text, `other_staffs` wins when it is positive; otherwise `woven_staffs` is
     * shown. `wool_staffs` is appended only when positive.
     */
    private int other_staffs,wool_staffs;
    private long woven_lines;
    private int woven_staffs;
    /**
     * These hold seconds, not milliseconds. The adapter multiplies each by 1000L and hides the
     * schedule rows unless all three reach its threshold, so fields left at 0 hide them.
     */
    private int release_time  , schedule_from,schedule_to;

    @Type
    private int type;
    //广告特有
    private String Tag, contact, Des;
    private int NewId;

    @Type
    public int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }

    public int getNewId() {
        return NewId;
    }

    public void setNewId(int newId) {
        NewId = newId;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuth_name() {
        return auth_name;
    }

    public void setAuth_name(String auth_name) {
        this.auth_name = auth_name;
    }

    public int getBond() {
        return bond;
    }

    public void setBond(int bond) {
        this.bond = bond;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getAll_product_class() {
        return all_product_class;
    }

    public void setAll_product_class(String all_product_class) {
        this.all_product_class = all_product_class;
    }

    public int getOther_staffs() {
        return other_staffs;
    }

    public void setOther_staffs(int other_staffs) {
        this.other_staffs = other_staffs;
    }

    public int getWool_staffs() {
        return wool_staffs;
    }

    public void setWool_staffs(int wool_staffs) {
        this.wool_staffs = wool_staffs;
    }

    public long getWoven_lines() {
        return woven_lines;
    }

    public void setWoven_lines(long woven_lines) {
        this.woven_lines = woven_lines;
    }

    public int getWoven_staffs() {
        return woven_staffs;
    }

    public void setWoven_staffs(int woven_staffs) {
        this.woven_staffs = woven_staffs;
    }

    public int getRelease_time() {
        return release_time;
    }

    public void setRelease_time(int release_time) {
        this.release_time = release_time;
    }

    public int getSchedule_from() {
        return schedule_from;
    }

    public void setSchedule_from(int schedule_from) {
        this.schedule_from = schedule_from;
    }

    public int getSchedule_to() {
        return schedule_to;
    }

    public void setSchedule_to(int schedule_to) {
        this.schedule_to = schedule_to;
    }

    /**
     * Every argument is turned into a String first, so each `%s` prints a value, with a null field
     * printed as "null". The ad-only fields `Tag`, `contact`, `Des` and `NewId` are not included.
     */
    public String mToString() {
        return String.format("name: %s, auth_name: %s, " +
                        "bond: %s, head_pic: %s, url: %s, contact_id: %s," +
                        "all_product_class: %s, other_staffs: %s, " +
                        "wool_staffs: %s, woven_lines: %s, woven_staffs: %s, " +
                        "release_time: %s, schedule_from: %s, schedule_to: %s," +
                        "type: %s"
                ,String.valueOf(name),String.valueOf(auth_name)
                ,String.valueOf(bond),String.valueOf(head_pic)
                ,String.valueOf(url),String.valueOf(contact_id)
                ,String.valueOf(all_product_class),String.valueOf(other_staffs)
                ,String.valueOf(wool_staffs),String.valueOf(woven_lines),String.valueOf(woven_staffs)
                ,String.valueOf(release_time),String.valueOf(schedule_from),String.valueOf(schedule_to)
                ,String.valueOf(type));
    }

    /**
     * It declares no members and no retention policy, so it only marks ints meant to be `TYPE_*`
     * values and does no checking.
     */
    @interface Type {

    }
}
