/*
 * Serializable bean for one entry in a speed-dating list, holding the dating record ids, the other
 * person's profile (name, sex, photos, company, post, region) and several state flags, each
 * reached through a getter/setter pair. Most accessors pass values through unchanged; the
 * friendship state is the exception, stored as an int but read back as a boolean.
 */
package com.mivovio.sixin.ui.speed_dating.model;

import java.io.Serializable;

/**
 * Description: 相亲-集市-项目 list item model
 */

public class SpeedDatingItemModel implements Serializable{

    /**
     * Starts at 0 until a setter or deserializer supplies a count.
     */
    private int count_complain = 0;
    /**
     * Defaults to 3 rather than 0, so an item whose count was never set still reports 3 from
     * getCount_dating.
     */
    private int count_dating = 3;
    private int dating_id;
    /**
     * applyId and my_applyId have independent setters and neither is derived from the other.
     */
    private int applyId;
    private int my_applyId;
    private boolean isAppraised;
    /**
     * Stored as a plain int with no unit conversion; whatever is set comes back unchanged from
     * getEndTime.
     */
    private int endTime;

    /**
     * Kept as the raw int so any value can be set, but only 1 counts as a friendship when read.
     */
    private int state_friendships;
    /**
     * Real-name status is a String, not a boolean, so callers compare its text themselves.
     */
    private String isRealName;
    private String sex;
    private String userName;
    private String pic_body_url;
    private String pic_head_url;
    private String factory_name;

    private String post_name;
    /**
     * Unlike state_friendships, this int is returned to callers as is, with no mapping to a
     * boolean.
     */
    private int state_talked;
    private boolean state_dating;
    private String datingName;
    private String region;
    private int memberId;
    /**
     * Held as a String, unlike the numeric ids above.
     */
    private String session_id;
    private String type_name;
    private String product_class;

    public boolean getIsAppraised() {
        return isAppraised;
    }

    public void setIsAppraised(boolean appraised) {
        isAppraised = appraised;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * @return headImg
     */
    public String getPic_head_url() {
        return pic_head_url;
    }

    /**
     * @param headImg 要设置的 headImg
     */
    public void setPic_head_url(String headImg) {
        this.pic_head_url = headImg;
    }

    /**
     * @return bodyImg
     */
    public String getPic_body_url() {
        return pic_body_url;
    }

    /**
     * @param bodyImg 要设置的 bodyImg
     */
    public void setPic_body_url(String bodyImg) {
        this.pic_body_url = bodyImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }

    /**
     * Maps the stored int to a boolean by exact match: 1 gives true, while 0, 2 or -1 all give
     * false.
     */
    public boolean getState_friendships() {
        return state_friendships == 1;
    }

    /**
     * Takes an int, so setter and getter types differ; pass 1 to mark the friendship.
     */
    public void setState_friendships(int state_friendships) {
        this.state_friendships = state_friendships;
    }

    public String getFactory_name() {
        return factory_name;
    }

    public void setFactory_name(String factory_name) {
        this.factory_name = factory_name;
    }

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public int getState_talked() {
        return state_talked;
    }

    public void setState_talked(int state_talked) {
        this.state_talked = state_talked;
    }

    public boolean isState_dating() {
        return state_dating;
    }

    public void setState_dating(boolean state_dating) {
        this.state_dating = state_dating;
    }

    public String getDatingName() {
        return datingName;
    }

    public void setDatingName(String datingName) {
        this.datingName = datingName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setCount_dating(int count_dating) {
        this.count_dating = count_dating;
    }

    public int getCount_dating() {
        return count_dating;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getProduct_class() {
        return product_class;
    }

    public void setProduct_class(String product_class) {
        this.product_class = product_class;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getCount_complain() {
        return count_complain;
    }

    public void setCount_complain(int count_complain) {
        this.count_complain = count_complain;
    }

    public int getDating_id() {
        return dating_id;
    }

    public void setDating_id(int dating_id) {
        this.dating_id = dating_id;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public int getMy_applyId() {
        return my_applyId;
    }

    public void setMy_applyId(int my_applyId) {
        this.my_applyId = my_applyId;
    }
}
