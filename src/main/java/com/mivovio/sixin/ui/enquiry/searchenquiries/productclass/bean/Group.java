/*
 * Data holder for one expandable group: its id, name, industry id, expansion flag, member items
 * (empty at construction) and the first item, which the items refer back to.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean;

import java.util.ArrayList;
import java.util.List;

public class Group
{
    public String name;//组名
    public List<Item> items;

    public Group(int id,String name,int industryId)
    {
        this.id=id;
        this.name = name;
        this.industryId=industryId;
        items=new ArrayList<>();
    }

    public int id;

    public int industryId;

    public boolean isExpanded;


    public GroupItem groupItem;//每个分组的第一个item
}
