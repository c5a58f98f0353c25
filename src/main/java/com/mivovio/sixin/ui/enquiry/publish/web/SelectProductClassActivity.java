/*
 * Lets the user pick product class items within a single product group. Groups load from an asset
 * JSON file into a side list sized to its widest row. Each group's items live in a
 * ProductClassPickerFragment, added to fragment_container with the group id as its tag and then
 * shown or hidden as the user switches groups. Fragments report picks through
 * onProductClassSelectionChanged, which stores one selection (group id, items, flag) and clears
 * the picks of a previously selected group. The Done action, enabled once items are picked,
 * returns that selection; it is saved across recreation and can be seeded from the launching
 * intent.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.fragment.BaseActivity;
import com.google.gson.stream.JsonReader;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassItem;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectProductClassActivity extends BaseActivity implements ProductClassPickerFragment.ProductClassSelectionListener {
    private static final String LOG_TAG = "SelectProductClassActivity";

    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_IS_SXY = "EXTRA_IS_SXY";
    public static final String EXTRA_ITEMS = "EXTRA_ITEMS";
    public static final String EXTRA_IS_EDIT = "EXTRA_IS_EDIT";

    /**
     * In edit mode the group list gets no click listener, so the starting group cannot be changed.
     */
    public boolean editMode = false;

    public ProductGroupAdapter groupAdapter;

    public List<ProductClassGroup> groups;

    public ListView listView;
    /**
     * The current selection, read by the Done menu and written into the saved state.
     */
    public String selectedGroupId;
    public ArrayList<ProductClassItem> selectedItems;
    public boolean sxyFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_class);

        Bundle state = null;
        // 恢复存档
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_GROUP_ID)) {
            state = savedInstanceState;
        } else if (getIntent().hasExtra(EXTRA_GROUP_ID)) {
            // 从启动的Intent中读取
            state = getIntent().getExtras();
        }

        if (state != null) {
            String groupId = state.getString(EXTRA_GROUP_ID);
            ArrayList<ProductClassItem> items = state.getParcelableArrayList(EXTRA_ITEMS);
            boolean sxyFlag = state.getBoolean(EXTRA_IS_SXY);

            this.editMode = state.getBoolean(EXTRA_IS_EDIT);

            onProductClassSelectionChanged(groupId, items, sxyFlag);
        }

        //初始化所有group
        JsonReader reader = null;
        // The reader is closed in finally whether parsing succeeds or not; a failure is only
        // printed, leaving groups unassigned.
        try {
            reader = new JsonReader(
                    new BufferedReader(
                            new InputStreamReader(getResources().getAssets().open("process_category_two.json"))));
            // The type token tells Gson which element type to build the list from.
            Type type = new ProductClassGroupTypeToken().getType();
            groups = (List) GsonSingleton.getGson().fromJson(reader, type);
        } catch (Exception e) {
           e.printStackTrace();
        }finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        this.listView = (ListView) findViewById(R.id.group_list);

        this.groupAdapter = new ProductGroupAdapter(this, groups);

        this.listView.setAdapter(groupAdapter);
        ViewGroup.LayoutParams layoutParams = this.listView.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The list width is the widest measured row, but no less than 115dp. At density 2.0, rows
        // measuring 180px give max(180, 230) = 230px.
        int minSpace = (int) (115 * dm.density);

        layoutParams.width = measureContentWidth(this, this.groupAdapter, minSpace);

        if (!this.editMode) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String groupId = groups.get(position).id;
                    switchGroup(groupId);
                }
            });
        }

        // 初始化选择数据
        if (selectedGroupId != null) {
            String groupId = this.selectedGroupId;
            ArrayList<ProductClassItem> items = this.selectedItems;
            boolean isSxy = this.sxyFlag;

            // The tag returned here is used to find the fragment shown until now.
            String currFragmentTag = this.groupAdapter.setActivatedGroupId(groupId);

            ProductClassPickerFragment currFragment = null;
            if (currFragmentTag != null) currFragment = (ProductClassPickerFragment) this.getSupportFragmentManager().findFragmentByTag(currFragmentTag);

            // The target group is already on screen, so only its adapter's selection is replaced.
            if (currFragment != null && currFragment.productGroup.id.equals(groupId)) {
                ProductClassAdapter currAdapter = currFragment.adapter;
                currAdapter.selectedItems = items;
                currAdapter.notifyDataSetChanged();
            } else {
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The group being left loses its picks and is hidden.
                if (null != currFragment) {
                    ProductClassAdapter currAdapter = currFragment.adapter;
                    currAdapter.selectedItems.clear();
                    currAdapter.notifyDataSetChanged();
                    transaction.hide(currFragment);
                }

                ProductClassPickerFragment fragment =
                        (ProductClassPickerFragment) getSupportFragmentManager().findFragmentByTag(groupId);

                if (fragment != null) {
                    ProductClassAdapter fragmentAdapter = fragment.adapter;
                    if (fragmentAdapter != null) {
                        fragmentAdapter.selectedItems = items;
                        fragmentAdapter.notifyDataSetChanged();
                    } else {
                        // A fragment restored with the activity has no view yet; it builds its
                        // adapter from these arguments.
                        fragment.getArguments().putParcelableArrayList("EXTRA_SELECTED_ITEMS", items);
                    }
                    transaction.show(fragment);
                } else {
                    // No fragment exists yet for this group, so a new one is built from the group
                    // found by id and the seeded items. It is tagged with the group id so later
                    // lookups find it.
                    ProductClassGroup group = findGroup(groupId);
                    Fragment newFragment = new ProductClassPickerFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("EXTRA_GROUP", group);
                    args.putParcelableArrayList("EXTRA_SELECTED_ITEMS", items);
                    newFragment.setArguments(args);
                    transaction.add(R.id.fragment_container, newFragment, groupId);
                }
                transaction.commit();

                // These repeat the values already stored; the menu is refreshed so the Done action
                // matches the selection.
                this.selectedGroupId = groupId;
                this.selectedItems = items;
                this.sxyFlag = isSxy;
                this.invalidateOptionsMenu();
            }
        } else {
            // Without a selection the first group is shown, which needs at least one group to have
            // loaded.
            String firstGroupId = groups.get(0).id;
            switchGroup(firstGroupId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only when a group is chosen. Without one, recreation falls back to the
        // launching intent, and editMode is then read only from there.
        if (selectedGroupId != null) {
            outState.putString(EXTRA_GROUP_ID, selectedGroupId);
            outState.putParcelableArrayList(EXTRA_ITEMS, selectedItems);
            outState.putBoolean(EXTRA_IS_SXY, sxyFlag);
            outState.putBoolean(EXTRA_IS_EDIT, editMode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_product_class, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_done);
        // Done is enabled only with a group and at least one item; an empty item list disables it.
        boolean enable = selectedGroupId != null &&
                selectedItems != null &&
                selectedItems.size() > 0;
        menuItem.setEnabled(enable);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The result uses the same extra keys that onCreate accepts from the launching intent.
        if (id == R.id.action_done) {
            if (this.selectedGroupId != null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_GROUP_ID, selectedGroupId);
                intent.putParcelableArrayListExtra(EXTRA_ITEMS, selectedItems);
                intent.putExtra(EXTRA_IS_SXY, sxyFlag);
                setResult(RESULT_OK, intent);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * @param groupId 要切换到的group的id
     */
    public final void switchGroup(String groupId) {
        Logger.d(LOG_TAG, "switching to group: " + groupId);

        // 得到目前的fragment
        // 切换group
        String currFragmentTag = this.groupAdapter.setActivatedGroupId(groupId);

        ProductClassPickerFragment currFragment = null;
        if (currFragmentTag != null) currFragment = (ProductClassPickerFragment) this.getSupportFragmentManager().findFragmentByTag(currFragmentTag);

        Logger.log(LOG_TAG, "current group: " + (currFragment != null ? currFragment.productGroup.id : null));
        // Switching to the group already on screen does nothing.
        if (currFragment != null && currFragment.productGroup.id.equals(groupId)) {
            return;
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (null != currFragment) transaction.hide(currFragment);


        ProductClassPickerFragment fragment =
                (ProductClassPickerFragment) getSupportFragmentManager().findFragmentByTag(groupId);

        // This class only hides fragments and never removes them, so returning to a group reuses
        // its fragment with whatever picks it still holds. A first visit adds a new fragment with
        // an empty selection.
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            ProductClassGroup group = findGroup(groupId);
            ArrayList<ProductClassItem> items = new ArrayList<ProductClassItem>();
            Fragment newFragment = new ProductClassPickerFragment();
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_GROUP", group);
            args.putParcelableArrayList("EXTRA_SELECTED_ITEMS", items);
            newFragment.setArguments(args);
            transaction.add(R.id.fragment_container, newFragment, groupId);
        }
        transaction.commit();
    }

    public final ProductClassGroup findGroup(String groupId) {

        ProductClassGroup group = null;
        // Linear search that returns the first group with a matching id, or null when none
        // matches.
        for (ProductClassGroup groupTemp : groups) {
            if (groupTemp.id.equals(groupId)) {
                group = groupTemp;
                break;
            }
        }

        Logger.log(LOG_TAG, "group for groupId: " + groupId + ", group: " + (group != null ? group.name : null));
        return group;
    }

    @Override
    public void onProductClassSelectionChanged(String groupId, ArrayList<ProductClassItem> items, boolean isFlag) {
        // 清除之前的选中（如果有的话）
        if (selectedGroupId != null && !selectedGroupId.equals(groupId)) {
            ProductClassPickerFragment lastFragment = (ProductClassPickerFragment) getSupportFragmentManager().findFragmentByTag(selectedGroupId);
            if (lastFragment != null) {
                ProductClassAdapter lastFragmentAdapter = lastFragment.adapter;
                lastFragmentAdapter.selectedItems.clear();
                lastFragmentAdapter.notifyDataSetChanged();
            }
        }

        this.selectedGroupId = groupId;
        this.selectedItems = items;
        this.sxyFlag = isFlag;
        this.invalidateOptionsMenu();
    }

    public static int measureContentWidth(Context context, BaseAdapter adapter, int min) {
        ViewGroup parent = new FrameLayout(context);
        int maxWidth = 0;

        // One reusable view per view type is handed back to getView as its convertView, so at most
        // getViewTypeCount views are inflated.
        View[] views = new View[adapter.getViewTypeCount()];
        // (1 << 30) - 1 is the largest size a MeasureSpec can hold; in UNSPECIFIED mode each row
        // reports its natural width.
        final int measureSpec =
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); ++i) {
            final int positionType = adapter.getItemViewType(i);
            views[positionType] = adapter.getView(i, views[positionType], parent);
            views[positionType].measure(measureSpec, measureSpec);

            final int itemWidth = views[positionType].getMeasuredWidth();

            if (itemWidth > maxWidth) maxWidth = itemWidth;
        }
        // An empty adapter returns min.
        return maxWidth > min ? maxWidth : min;
    }
}
