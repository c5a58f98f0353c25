/*
 * Ordinary group member whose industry id comes from its group and which counts as passively
 * checked while the group's heading item is checked.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean;

public class SimpleItem extends Item
{
    public SimpleItem(int id,String name)
    {
        super(id,name);
    }

    @Override
    public int getIndustryId()
    {
        return group.industryId;
    }

    @Override
    public boolean isPassivelyChecked()
    {
        // Needs both group and group.groupItem set, otherwise this dereference fails.
        return group.groupItem.isChecked;
    }

    public Group group;
}
