package com.mivovio.sixin.ui.microservice.model;

/**
 * One menu entry. Title, content, arrow, dividing line and content flags are fixed by the
 * constructor. setHasChildrens() and setChecked() only switch the children and checked flags on;
 * the older filter menus (ui.base.BaseFilterFragmentTwo, the product-class filter) set them both
 * ways with setHasChildrens(boolean) and setIsChecked(boolean), and keep each entry's id, parent
 * id and grandparent (super) id.
 */
public class MenuModel {

    private String title;

    private String content;

    private boolean isHasArrow;

    private boolean isHasDividingLine;

    private boolean isHasContent; //has content or not

    private boolean isHasChildrens = false; //has children menus or not

    private boolean isChecked = false; //State is checked or not

    private boolean visibility;

    private boolean isSpread = false; //State is spread or not

    public Object optionalObject;

    private boolean isCities = false;

    private boolean isEnable = true; //State is enable or not

    private String parentId = "";

    private String superId = "";

    private String id = "";

    public MenuModel(String title, boolean isHasContent, boolean isHasArrow, String content, boolean isHasDividingLine) {
        this.title = title;
        this.isHasContent = isHasContent;
        this.content = content;
        this.isHasArrow = isHasArrow;
        this.isHasDividingLine = isHasDividingLine;
        this.visibility = false;
    }

    /**
     * The older filter menus' child rows: children, checked and city flags given at once.
     */
    public MenuModel(String title, boolean isHasContent, boolean isHasArrow, String content, boolean isHasDividingLine,
                     boolean isHasChildrens, boolean isChecked, boolean isCities) {
        this(title, isHasContent, isHasArrow, content, isHasDividingLine);
        this.isHasChildrens = isHasChildrens;
        this.isChecked = isChecked;
        this.isCities = isCities;
    }

    /**
     * A title-only entry is flagged as a city entry. It has no content, arrow or dividing line,
     * and visibility stays false.
     */
    public MenuModel(String title) {
        this(title, false, false, null, false);
        this.isCities = true;
    }

    /**
     * Title and content stay null and ids stay empty strings. Unlike the other constructors, this
     * one makes the entry visible.
     */
    public MenuModel() {
        this.visibility = true;
    }

    @Override
    public final String toString() {
        return "title:" + title + ",content:" + content
                + ",isCheck:" + isChecked;
    }

    /*===
     * getter & setter methods
     *================*/

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final boolean isHasArrow() {
        return isHasArrow;
    }

    public final boolean isHasDividingLine() {
        return isHasDividingLine;
    }

    public final boolean isHasContent() {
        return isHasContent;
    }

    /**
     * One-way setter: once an entry has children, nothing here clears the flag.
     */
    public final void setHasChildrens() {
        this.isHasChildrens = true;
    }

    public final boolean isHasChildrens() {
        return isHasChildrens;
    }

    /**
     * One-way like setHasChildrens: there is no call that unchecks an entry.
     */
    public final void setChecked() {
        this.isChecked = true;
    }

    public final boolean isChecked() {
        return isChecked;
    }

    public final boolean isCities() {
        return isCities;
    }

    public final void setSpread(boolean spread) {
        isSpread = spread;
    }

    public final boolean isSpread() {
        return isSpread;
    }

    public final boolean isEnable() {
        return isEnable;
    }

    public final void setHasChildrens(boolean hasChildrens) {
        this.isHasChildrens = hasChildrens;
    }

    public final void setIsChecked(boolean checked) {
        this.isChecked = checked;
    }

    public final void setIsCities(boolean cities) {
        this.isCities = cities;
    }

    public final void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getParentId() {
        return parentId;
    }

    /** Returns this entry, so a new entry can be built and given its parent in one expression. */
    public final MenuModel setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public final String getSuperId() {
        return superId;
    }

    public final void setSuperId(String superId) {
        this.superId = superId;
    }

}
