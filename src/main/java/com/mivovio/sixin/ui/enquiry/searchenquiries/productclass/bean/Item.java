package com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean;

/**
 * One pickable product class of the older product-class filter (missing from the first commit;
 * written from its subclasses GroupItem, SimpleItem and UniversalItem and from
 * ProductClassFilterFragment and Helper): its id and name, whether it is checked, and the industry
 * it belongs to.
 */
public abstract class Item {

    public int id;
    public String name;
    public boolean isChecked;

    public Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public abstract int getIndustryId();

    /** True while the item counts as checked through another item (its group's first item). */
    public abstract boolean isPassivelyChecked();

    public void check() {
        isChecked = true;
    }

    public void unCheck() {
        isChecked = false;
    }
}
