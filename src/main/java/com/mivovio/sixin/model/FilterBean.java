package com.mivovio.sixin.model;

import java.io.Serializable;

/**
 * One row of the older filter menu (missing from the first commit; written from its callers,
 * ui.base.BaseFilterFragmentOne and BaseFilterFragmentTwo, and the older PublishedEnquiriesFragment
 * that builds them): its title, the text it shows, the JSON of its choices with the name of their
 * child arrays, how many may be picked and its filter type (1 location, 2 product class, 3 other).
 */
public class FilterBean implements Serializable {

    private String title;
    /** Shown while nothing is picked. */
    private String defaltContent;
    private String content;
    private String json;
    private boolean hasChild;
    private String childName;
    private int maxCount;
    private int type;

    public FilterBean() {
    }

    public FilterBean(String title, String defaltContent, String json, boolean hasChild,
                      String childName, int maxCount, int type) {
        this.title = title;
        this.defaltContent = defaltContent;
        this.json = json;
        this.hasChild = hasChild;
        this.childName = childName;
        this.maxCount = maxCount;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefaltContent() {
        return defaltContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
