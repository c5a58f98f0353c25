/*
 * Lists the region ids passed in the arguments, turns each tap into a selection change on the
 * matching Region, and reports the changed set to the host activity. The activity is cast to
 * RegionPickerCallback on attach and owns the Region objects. The adapter and the click handler
 * hold only ids and look regions up through it. A region flagged mIsChina may only be picked while
 * the chosen total stays within ten. Other regions have no limit, but picking one clears the
 * overseas region.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.Region;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RegionPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public interface RegionPickerCallback {
        public ArrayList<Region> getRegionList();

        public Region getRegionById(String regionId);

        public Region getOverseasRegion();

        public int getSelectedRegionCount();

        public void updateSelection(Set<Region> changedRegions);
    }

    public ListView listView;
    public RegionAdapter adapter;

    public RegionPickerCallback callback;

    /** 以字符串列表的形式存放地区ID */
    public ArrayList<String> regionIds;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (RegionPickerCallback) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled on destroy; onItemClick and getView both check for null before using it.
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_picker, container, false);
        Bundle bundle = getArguments();
        regionIds = bundle.getStringArrayList("EXTRA_REGION_IDS");
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new RegionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive while no callback is attached are ignored.
        if (callback == null) {
            return;
        }
        String id1 = regionIds.get(position);
        Region clickedRegion = callback.getRegionById(id1);
        Set<Region> changedRegions = new HashSet<Region>();
        if (clickedRegion.mIsChina) {
            // Only the chosen and unselected states lead to a change. A region that is selected
            // but disabled matches neither check, so changedRegions stays empty.
            if (clickedRegion.isChosen()) {
                changedRegions = clickedRegion.deselect(false);
            } else if (clickedRegion.isUnselected()) {
                int currentCount = callback.getSelectedRegionCount();
                // clickedRegion is unselected here, so newCount starts at 1, and countSelected on
                // each sub-region subtracts the chosen ones beneath it. Example: with 9 chosen
                // overall and two chosen sub-regions, 9 + (1 − 2) = 8 stays within the limit.
                int newCount = clickedRegion.isChosen() ? 0 : 1;
                ArrayList<Region> subRegions = clickedRegion.mSubRegions;
                if (subRegions != null) {
                    for (Region subRegion : subRegions) {
                        newCount += subRegion.countSelected();
                    }
                }
                if (currentCount + newCount > 10) {
                    showToast("您最多只能选择10项");
                } else {
                    changedRegions.addAll(clickedRegion.select(false));
                    // After the select, the first chosen region in the callback's full list is
                    // force-deselected together with its sub-regions, and the scan stops there.
                    for (Region region : callback.getRegionList()) {
                        if (region.isChosen()) {
                            changedRegions.addAll(region.deselect(true));
                            break;
                        }
                    }
                }
            }
        } else {
            if (clickedRegion.isChosen()) {
                changedRegions = clickedRegion.deselect(false);
            } else if (clickedRegion.isUnselected()) {
                // 将该项设置为"已选"状态
                changedRegions.addAll(clickedRegion.select(false));
                // 把其它一个"已选&启用"状态的改为"未选&启用"的状态
                for (Region region : callback.getRegionList()) {
                    // Same scan as in the China branch, but it skips clickedRegion itself and
                    // applies no count limit.
                    if (!region.equals(clickedRegion) && region.isChosen()) {
                        changedRegions.addAll(region.deselect(true));
                        break;
                    }
                }
                // 取消海外地区的选中状态
                Region overseasRegion = callback.getOverseasRegion();
                // Forced, so the overseas region is cleared even while it is selected and
                // disabled.
                changedRegions.addAll(overseasRegion.deselect(true));
            }
        }
        // The callback is called only when some region actually changed state.
        if (changedRegions.size() > 0) {
            callback.updateSelection(changedRegions);
        }
    }

    /**
     * Caches the two row views once per inflated row; it is stored as the row's tag.
     */
    public static final class RegionViewHolder {
        public View highlightView;
        public TextView nameView;

        public RegionViewHolder(View root) {
            highlightView = root.findViewById(R.id.view_region_item_highlight);
            nameView = (TextView) root.findViewById(R.id.text1);
        }
    }


    /**
     * Rows are backed by regionIds alone. The Region for each id is fetched from the callback on
     * every bind, so a rebind always shows its current flags.
     */
    public final class RegionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return regionIds.size();
        }

        @Override
        public Object getItem(int position) {
            return regionIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_region, parent, false);
                convertView.setTag(new RegionViewHolder(convertView));
            }
            RegionViewHolder viewHolder = (RegionViewHolder) convertView.getTag();
            String id = regionIds.get(position);
            // Without a callback, a recycled row keeps whatever text and state it last showed.
            if (callback != null) {
                Region region = callback.getRegionById(id);
                viewHolder.nameView.setText(region.getDisplayName());
                // A selected but disabled region shows as selected yet not activated.
                viewHolder.highlightView.setSelected(region.isSelected());
                viewHolder.highlightView.setActivated(!region.isDisabled());
            }
            return convertView;
        }
    }
}
