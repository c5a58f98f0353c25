/*
 * Lets the user pick regions from two asset JSON files, a Chinese region tree and a flat list of
 * foreign regions, and returns the chosen ids and display names. onCreate parses both files,
 * indexes every region by id, and marks the regions passed in the intent as chosen. It then builds
 * the left list of groups: frequently used regions, one group per province group, and one group of
 * all foreign regions. Picking a group shows a RegionPickerFragment for that group's ids, tagged
 * with the group position. Those fragments read regions through the RegionPickerCallback methods
 * and report changes to updateSelection, which keeps selectedIds, the visible lists and the
 * confirm item in step.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragment.BaseActivity;
import app.policy.Logger;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.Region;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SelectRegionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
    RegionPickerFragment.RegionPickerCallback {

  /**
   * Group shown when the screen opens, which is the frequently used regions.
   */
  public static final int DEFAULT_POSITION = 0;
  public RegionAdapter adapter;
  public ArrayList<Region> allRegions;
  public Region rootRegion;
  /**
   * Every region by id, from both the Chinese tree and the foreign list; getView, updateSelection
   * and the confirm handler use lookups without null checks, so every id they meet must be
   * present.
   */
  public HashMap<String, Region> regionMap;
  /**
   * Chosen ids in insertion order, so the returned id and name lists follow the order in which
   * regions were passed in or chosen; adding an id twice has no effect.
   */
  public LinkedHashSet<String> selectedIds;

  public static final class RegionViewHolder {
    public TextView titleText;
    public View highlightView;
    public View countBadge;

    public RegionViewHolder(View root) {
      titleText = (TextView) root.findViewById(R.id.titleText);
      highlightView = root.findViewById(R.id.highlightView);
      countBadge = root.findViewById(R.id.countBadge);
    }
  }

  /**
   * One row per group, where each group is a list of region ids whose first id decides the row
   * title.
   */
  public final class RegionAdapter extends BaseAdapter {
    public ArrayList<ArrayList<String>> groups;
    public int selectedPosition = -1;

    public RegionAdapter(ArrayList<ArrayList<String>> groups) {
      super();
      this.groups = groups;
    }

    @Override
    public int getCount() {
      return groups.size();
    }

    @Override
    public Object getItem(int position) {
      return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.item_region_panel, parent, false);

        RegionViewHolder viewHolder = new RegionViewHolder(convertView);
        convertView.setTag(viewHolder);
      }
      RegionViewHolder viewHolder = (RegionViewHolder) convertView.getTag();
      ArrayList<String> group = groups.get(position);

      // The first id picks the title: 999999 gives the frequently used label, any other Chinese
      // region gives its own name, and a non-Chinese region gives the overseas label.
      Region region = regionMap.get(group.get(0));
      String title;
      if (region.mIsChina) {
        if ("999999".equals(region.mId)) {
          title = "常用地区";
        } else {
          title = region.mName;
        }
      } else {
        title = "国外地区";
      }
      viewHolder.titleText.setText(title);

      boolean selectedDirectly = selectedPosition == position;
      // The whole row subtree is activated so every child view with activated-state drawables
      // follows the selection.
      setActivatedRecursive(convertView, selectedDirectly);

      // the row just above the selected one is highlighted as well
      boolean selectedByParent = selectedPosition == (position + 1);
      viewHolder.highlightView.setActivated(selectedDirectly || selectedByParent);

      // The badge only shows whether any region in the group is chosen, not how many; INVISIBLE
      // keeps its space so the layout does not shift.
      boolean hasChosen = false;
      for (String id : groups.get(position)) {
        Region r = regionMap.get(id);
        if (r.isChosen()) {
          hasChosen = true;
          break;
        }
      }

      viewHolder.countBadge.setVisibility(hasChosen ? View.VISIBLE : View.INVISIBLE);
      return convertView;
    }

    /**
     * Returns at once on null; otherwise sets the flag on the view and then, depth first, on every
     * descendant.
     */
    public static void setActivatedRecursive(View view, boolean activated) {
      if (view == null) {
        return;
      }

      view.setActivated(activated);
      if (view instanceof ViewGroup) {
        ViewGroup parent = (ViewGroup) view;

        for (int i = 0; i < parent.getChildCount(); i++) {
          View child = parent.getChildAt(i);
          setActivatedRecursive(child, activated);
        }
      }

    }
  }

  /**
   * Adds the region and, depth first, all its descendants; a later put overwrites an earlier one
   * with the same id.
   */
  public void collectRegions(Region parent, Map<String, Region> regionMap) {
    regionMap.put(parent.mId, parent);

    if (parent.mSubRegions != null) {
      for (Region region : parent.mSubRegions) {
        collectRegions(region, regionMap);
      }
    }
  }

  /**
   * Each group's picker fragment is created on first selection and then kept; switching hides the
   * old fragment and shows or adds the new one, tagged with the position as a string. On the first
   * call oldPosition is -1, no fragment has the tag "-1", and so nothing is hidden.
   */
  public void selectPage(int position) {
    int oldPosition = adapter.selectedPosition;
    if (oldPosition != position) {
      adapter.selectedPosition = position;
      adapter.notifyDataSetChanged();
    }

    // Reselecting the current group stops here, so no transaction is committed.
    if (position == oldPosition) {
      return;
    }

    String oldTag = Integer.toString(oldPosition);
    String newTag = Integer.toString(position);
    FragmentManager manager = getSupportFragmentManager();
    androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
    Fragment oldFragment = manager.findFragmentByTag(oldTag);
    if (oldFragment != null) {
      transaction.hide(oldFragment);
    }

    Fragment fragment = manager.findFragmentByTag(newTag);
    if (fragment != null) {
      transaction.show(fragment);
    } else {
      // The fragment receives only the group's ids and calls back into this activity for the
      // Region objects.
      ArrayList<String> regionIds = adapter.groups.get(position);
      fragment = new RegionPickerFragment();
      Bundle args = new Bundle();
      args.putStringArrayList("EXTRA_REGION_IDS", regionIds);
      fragment.setArguments(args);
      transaction.add(R.id.container, fragment, newTag);
    }
    transaction.commit();
  }

  @Override
  public ArrayList<Region> getRegionList() {
    return allRegions;
  }

  @Override
  public Region getRegionById(String regionId) {
    return regionMap.get(regionId);
  }

  @Override
  public Region getOverseasRegion() {
    // Returns the root parsed from region_china.json, the same tree walked into regionMap.
    return rootRegion;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_select_region);

    // Becomes true only after both files parse; an IOException while opening or reading either
    // file leaves it false, and the activity shows a toast and finishes.
    boolean initParsingSuccessful = false;

    Gson gson = GsonSingleton.getGson();
    try (BufferedReader isReader = new BufferedReader(new InputStreamReader(getAssets().open(
        "region_china.json")))) {

      // Both readers are closed automatically, the inner one first, whether parsing finishes or
      // throws.
      try (BufferedReader osReader = new BufferedReader(new InputStreamReader(getAssets().open(
          "region_foreign_countries.json")))) {

        rootRegion = gson.fromJson(isReader, Region.class);
        allRegions = gson.fromJson(osReader, new RegionListType().getType());
        initParsingSuccessful = true;
      }
    } catch (IOException e) {
      Logger.logException("SelectRegionActivity", "bad", e);
    }

    if (!initParsingSuccessful) {
      showToast("加载地区失败");
      finish();
      return;
    } else {
      regionMap = new HashMap<String, Region>();
      // Foreign regions are indexed first and the Chinese tree second, so the tree's entry wins
      // when an id is shared.
      for (Region region : allRegions) {
        regionMap.put(region.mId, region);
      }
      collectRegions(rootRegion, regionMap);

      // load selected item ids
      ArrayList<String> selectedIdList = getIntent().getStringArrayListExtra(
          "EXTRA_SELECTED_REGION_IDS");
      selectedIds = new LinkedHashSet<>();
      if (selectedIdList != null) {
        for (String regionId : selectedIdList) {
          selectedIds.add(regionId);
          Region region = regionMap.get(regionId);
          // Each incoming id must exist in regionMap, because the lookup result is used directly.
          region.select(false);
        }
      }

      // Refreshes the confirm item's count and enabled state now that selectedIds is filled.
      invalidateOptionsMenu();
    }

    ListView gridView = (ListView) findViewById(R.id.regionParentList);

    ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();

    // first group: frequently used regions
    ArrayList<String> group = new ArrayList<String>();
    // getView looks up this first id in regionMap and titles the row by it, so 999999 must be
    // present there; the entries after it come from Region.ID_MAIN_REGIONS.
    group.add("999999");
    group.addAll(Arrays.asList(Region.ID_MAIN_REGIONS));
    groups.add(group);

    // middle groups: one per province group
    for (Region province : rootRegion.mSubRegions) {

      // Only children for which isProvinceGroup() is true become groups, and each lists the
      // province itself followed by its direct children.
      if (!province.isProvinceGroup()) {
        continue;
      }

      group = new ArrayList<String>();
      group.add(province.mId);
      if (province.mSubRegions != null) {
        for (Region region : province.mSubRegions) {
          group.add(region.mId);
        }
      }

      groups.add(group);
    }

    // last group: foreign regions
    group = new ArrayList<String>();
    // All foreign regions share one final group, which getView titles through its non-China
    // branch; the foreign list must not be empty, because getView reads the group's first id.
    for (Region region : allRegions) {
      group.add(region.mId);
    }
    groups.add(group);

    adapter = new RegionAdapter(groups);
    gridView.setAdapter(adapter);

    ViewGroup.LayoutParams lp = gridView.getLayoutParams();
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // 115 dp converted to pixels, for example 345 px at density 3.0, is passed as the default
    // width when measuring the list content.
    int defaultWidth = (int) (115 * dm.density);
    lp.width = SelectProductClassActivity.measureContentWidth(this, adapter, defaultWidth);

    // Must run after the adapter is created, because selectPage reads and updates
    // adapter.selectedPosition.
    selectPage(DEFAULT_POSITION);

    gridView.setOnItemClickListener(this);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_confirm, menu);
    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    selectPage(position);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Returns the ids in selection order, with each display name at the same index as its id, then
    // closes.
    if (id == R.id.menu_confirm) {
      Intent intent = new Intent();

      // put selected ids
      ArrayList<String> idList = new ArrayList<>(selectedIds);
      intent.putStringArrayListExtra("EXTRA_SELECTED_REGION_IDS", idList);

      // put selected names
      ArrayList<String> displayNames = new ArrayList<String>();
      for (String selectedId : selectedIds) {
        Region region = regionMap.get(selectedId);
        displayNames.add(region.getDisplayName());
      }
      intent.putStringArrayListExtra("EXTRA_SELECTED_REGION_NAMES",
          displayNames);

      setResult(RESULT_OK, intent);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem menuItem = menu.findItem(R.id.menu_confirm);
    // Confirm stays disabled until at least one region is chosen, and the title template receives
    // the count.
    menuItem.setEnabled(selectedIds.size() > 0);
    String menuTitle = getString(R.string.menu_confirm_template, selectedIds.size());
    menuItem.setTitle(menuTitle);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public int getSelectedRegionCount() {
    return selectedIds.size();
  }

  @Override
  public void updateSelection(Set<Region> regions) {
    for (Region region : regions) {
      if (region.isChosen()) {
        selectedIds.add(region.mId);
      } else {
        selectedIds.remove(region.mId);
      }
    }

    // The break records a group only once even if several changed regions fall in it; for example,
    // changing two cities of one province adds that province's position once.
    ArrayList<Integer> positionsToBeRefresh = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      ArrayList<String> idList = adapter.groups.get(i);
      for (String regionId : idList) {
        Region r = regionMap.get(regionId);
        if (regions.contains(r)) {
          positionsToBeRefresh.add(i);
          break;
        }
      }
    }

    for (int position : positionsToBeRefresh) {
      RegionPickerFragment fragment = (RegionPickerFragment) getSupportFragmentManager().findFragmentByTag(
          Integer.toString(position));
      // Only groups already opened have a fragment; the others build fresh views when first shown.
      if (fragment != null) fragment.adapter.notifyDataSetChanged();
    }

    if (positionsToBeRefresh.size() > 0) {
      adapter.notifyDataSetChanged();
    }

    // Recomputes the confirm title and enabled state from the new count.
    invalidateOptionsMenu();
  }

}
