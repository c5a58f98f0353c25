/*
 * Loads the product-class tree from a local JSON asset and flattens it into the row list shown by
 * the filter screen's adapter. parseProductClassGroups builds Group objects whose first child is a
 * GroupItem and whose remaining children are SimpleItems, each linked back to its Group.
 * convertToMenuModels is then called, initially and after every tap, to turn the current expanded
 * and checked flags on those objects into MenuModel rows. The second method depends on the first
 * method's layout: a group's item at index 0 is its GroupItem, and every later item is a
 * SimpleItem.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.productclass;

import android.content.Context;
import android.util.Pair;

import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.Group;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.GroupItem;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.Item;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.SimpleItem;
import com.mivovio.sixin.ui.enquiry.searchenquiries.productclass.bean.UniversalItem;
import com.mivovio.sixin.ui.groupchat.GetJsonData;
import com.mivovio.sixin.ui.microservice.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    /**
     * Any missing key or malformed JSON throws JSONException out of this method, so the caller
     * gets either the whole tree or nothing.
     */
    public static Pair<UniversalItem, List<Group>> parseProductClassGroups(Context context) throws JSONException {

        String jsonStr = GetJsonData.readLocalJson(context, "product_class.txt", "UTF-8");
        JSONArray rawArray = new JSONArray(jsonStr);

        List<Group> groupList = new ArrayList<>();

        // The loop starts at index 1, so the array's first element is never read or turned into a
        // group.
        for (int gIndex = 1; gIndex < rawArray.length(); gIndex++) {

            JSONObject groupJsonObj = rawArray.getJSONObject(gIndex);

            // A group with a parent_id takes that value as its industry id; otherwise its own id
            // is used. So {"id":12,"parent_id":3} yields industry 3, and {"id":7} yields industry
            // 7.
            int industryId;
            if (groupJsonObj.has("parent_id")) {
                industryId = groupJsonObj.getInt("parent_id");
            } else {
                industryId = groupJsonObj.getInt("id");
            }

            Group group = new Group(groupJsonObj.getInt("id"), groupJsonObj.getString("name"), industryId);
            List<Item> itemList = new ArrayList<>();

            JSONArray children = groupJsonObj.getJSONArray("items");
            for (int cIndex = 0; cIndex < children.length(); cIndex++) {
                JSONObject childJsonObj = children.getJSONObject(cIndex);

                // Only the first child becomes the GroupItem, and it is stored both in the list
                // and as group.groupItem; convertToMenuModels relies on this to read index 0
                // through groupItem and to cast every later index to SimpleItem.
                if (cIndex == 0) {
                    GroupItem groupItem = new GroupItem(childJsonObj.getInt("id"), childJsonObj.getString("name"));
                    groupItem.group = group;
                    itemList.add(groupItem);

                    group.groupItem = groupItem;
                } else {
                    SimpleItem item = new SimpleItem(childJsonObj.getInt("id"), childJsonObj.getString("name"));
                    item.group = group;
                    itemList.add(item);
                }
            }

            group.items = itemList;
            groupList.add(group);
        }

        // Each call returns a fresh UniversalItem, so its checked state starts over whenever the
        // tree is parsed again.
        return new Pair<UniversalItem, List<Group>>(new UniversalItem(), groupList);
    }

    /**
     * Rows are emitted in display order: the universal row, then for each group a header row
     * (marked as having children, spread when expanded), followed by its children only if the
     * group is expanded. Collapsed groups contribute a single row.
     */
    public static ArrayList<MenuModel> convertToMenuModels(UniversalItem universalItem, List<Group> groupList) {
        ArrayList<MenuModel> result = new ArrayList<>();

        MenuModel menuModel = new MenuModel(universalItem.name, false, false, null, false);
        menuModel.setIsChecked(universalItem.isChecked);
        menuModel.setHasChildrens(false);
        menuModel.setSpread(false);
        menuModel.optionalObject = universalItem;
        result.add(menuModel);

        for (Group group : groupList) {
            MenuModel groupModel = new MenuModel(group.name, false, false, null, false);
            groupModel.optionalObject = group;
            groupModel.setIsChecked(false);
            groupModel.setHasChildrens(true);
            groupModel.setSpread(group.isExpanded);
            result.add(groupModel);

            if (group.isExpanded) {

                GroupItem groupItem = group.groupItem;
                MenuModel groupItemModel = new MenuModel(groupItem.name, false, false, null, false);
                groupItemModel.optionalObject = groupItem;
                groupItemModel.setIsChecked(groupItem.isChecked);
                groupItemModel.setHasChildrens(false);
                groupItemModel.setSpread(false);
                groupItemModel.setIsCities(true);
                result.add(groupItemModel);

                // Starting at 1 skips the GroupItem, which was already emitted above, and the cast
                // holds because the parser only places SimpleItems after index 0.
                for (int i = 1; i < group.items.size(); i++) {
                    SimpleItem item = (SimpleItem) group.items.get(i);
                    MenuModel childModel = new MenuModel(item.name, false, false, null, false);
                    childModel.optionalObject = item;
                    // A checked GroupItem forces every child row to show as checked and disabled.
                    // For a group [All, A, B] with All checked, the rows are All, A and B, all
                    // checked, with A and B not clickable. With All unchecked, each child shows
                    // its own flag and stays enabled.
                    childModel.setIsChecked(groupItem.isChecked || item.isChecked);
                    childModel.setHasChildrens(false);
                    childModel.setSpread(false);
                    childModel.setIsCities(true);
                    childModel.setEnable(!groupItem.isChecked);
                    result.add(childModel);
                }
            }
        }

        return result;
    }
}
