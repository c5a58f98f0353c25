/*
 * Item that heads a group: it reads its industry id from the group, is never passively checked,
 * and checking it unchecks every other member of the group.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean;

public class GroupItem extends Item
{
    public GroupItem(int id,String name)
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
        return false;
    }

    @Override
    public void check()
    {
        isChecked=true;
        // Starts at 1 because index 0 is expected to hold this group item itself; starting at 0
        // would call unCheck on it right after checking it.
        for(int i=1;i<group.items.size();i++)
        {
            group.items.get(i).unCheck();
        }
    }

    public Group group;//此项所在组
}
