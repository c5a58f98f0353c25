/*
 * Catch-all item with id 0, a fixed label and industry id 0; it is never passively checked and
 * needs no group.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean;

public class UniversalItem extends Item
{

    public UniversalItem()
    {
        super(0,"全部");
    }
    @Override
    public int getIndustryId()
    {
        return 0;
    }

    @Override
    public boolean isPassivelyChecked()
    {
        return false;
    }
}
