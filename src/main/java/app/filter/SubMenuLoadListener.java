/*
 * Turns the sub menu's JSON array into rows. Each element becomes a top row, its "cities" array
 * becomes that row's child list, and every name is mapped to its id. Afterwards it hands the rows
 * to a new adapter and hides the loading indicator.
 */
package app.filter;

import android.content.ContextWrapper;

import com.mivovio.sixin.ui.microservice.model.MenuModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.policy.Logger;
import com.android.volley.Response;
import com.mivovio.sixin.ui.microservice.adapter.FiterAdapter;

public final class SubMenuLoadListener implements Response.Listener{
    public final SubMenuFragment fragment;

    @Override
    public final void onResponse(Object response){
        JSONArray jsonArray = (JSONArray)response;
        for(int i = 0; i < jsonArray.length(); ++i) {
            // A JSONException skips only the rest of that element. Rows and ids added before the
            // failing read stay, and the loop goes on with the next element.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The row is marked as having children only below, and only when its child array
                // is non-empty.
                MenuModel parent = new MenuModel(jsonObject.getString("name"), false, false, null, false);
                fragment.menuItems.add(parent);
                fragment.idMap.put(jsonObject.getString("name"), "" + jsonObject.getString("id"));
                JSONArray children = jsonObject.getJSONArray("cities");
                // An empty child array leaves the row without children, so clicking it picks it
                // directly.
                if (children.length() != 0) {//if has children
                    ArrayList<MenuModel> childNodes = new ArrayList<MenuModel>();
                    //mark parent as having children
                    parent.setHasChildrens();

                    for (int j = 0; j < children.length(); ++j) {
                        String name = children.getJSONObject(j).getString("name");
                        MenuModel child = new MenuModel(name);
                        childNodes.add(child);
                        fragment.idMap.put(children.getJSONObject(j).getString("name"), "" + children.getJSONObject(j).getString("id"));
                    }
                    fragment.subMenus.put(jsonObject.getString("name"), childNodes);
                    fragment.idMap.put(jsonObject.getString("name"), "" + jsonObject.getString("id"));
                }

            } catch (JSONException e) {
                Logger.log("filterTestLog", e.toString());
                e.printStackTrace();
            }
        }
        // The adapter is built only after the loop, so the list appears once with every top row.
        fragment.menuAdapter = new FiterAdapter((ContextWrapper) fragment.getContext(), fragment.menuItems);
        fragment.listView.setAdapter(fragment.menuAdapter);
        fragment.hideProgress();
    }

    public SubMenuLoadListener(SubMenuFragment fragment_, String url){
        fragment = fragment_;
    }
}
