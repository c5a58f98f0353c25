/*
 * Shows regions, given as a list of ids, and applies selection rules when one is tapped. Region
 * objects, their state and the checked count come from the host activity through
 * RegionSourceAndListener. This fragment only decides which regions to select or unselect and
 * passes the changed set back through onRegionAffected. Regions in China and foreign countries
 * exclude each other, and selecting within China is capped at 10 checked in total. update redraws
 * the rows after the host has changed region state.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.enquiry.publish.web.model.Region;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SelectRegionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String EXTRA_REGION_IDS = "EXTRA_REGION_IDS";
    private RegionSourceAndListener mRegionSourceAndListener;
    /**
     * Sets the row order; both onItemClick and the adapter index into it by position.
     */
    private ArrayList<String> mRegionIds;
    private ListView mListView;
    private BaseAdapter mAdapter;

    public static SelectRegionFragment newInstance(ArrayList<String> checkedRegionIds) {
        SelectRegionFragment fragment = new SelectRegionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_REGION_IDS, checkedRegionIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs onCreateView to have run, since the adapter is created there.
     */
    public void update() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the interface.
        mRegionSourceAndListener = ((RegionSourceAndListener) activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRegionSourceAndListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_region, container, false);

        Bundle bundle = getArguments();
        mRegionIds = bundle.getStringArrayList(EXTRA_REGION_IDS);

        mListView = (ListView) view.findViewById(R.id.list_view);
        mAdapter = new SelectRegionAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // After onDestroy the host reference is null and clicks are ignored.
        if (mRegionSourceAndListener == null) {
            return;
        }
        String regionId = mRegionIds.get(position);
        Region clickedRegion = mRegionSourceAndListener.getRegion(regionId);
        Set<Region> affectedRegions = new HashSet<>();
        // A region that is neither isChecked nor isUnChecked falls through both branches, so
        // nothing changes and nothing is reported.
        if (clickedRegion.mIsChina) {
            if (clickedRegion.isChecked()) {
                affectedRegions = clickedRegion.unSelect(false);
            } else if (clickedRegion.isUnChecked()) {
                // The limit is checked before any state changes. Example: with 8 regions checked
                // and selecting the clicked one adding 3, the total is 11, so a toast says at most
                // 10 items may be chosen and nothing is selected.
                int checkedCountDiff = clickedRegion.computeCheckedCountDiffIfSelect();
                int totalCheckedCount = mRegionSourceAndListener.getCheckedRegionCount() + checkedCountDiff;
                if (totalCheckedCount <= 10) {
                    affectedRegions.addAll(clickedRegion.select(false));
                    // 如果中国任意一个地区被选中, 那么要取消其他国家的选择
                    for (Region region : mRegionSourceAndListener.getForeignCountries()) {
                        // Only the first checked foreign country found is unselected, because the
                        // loop stops there.
                        if (region.isChecked()) {
                            affectedRegions.addAll(region.unSelect(true));
                            break;
                        }
                    }
                } else {
                    String message;
                    message = "您最多只能选择10项";
                    makeToast(message);
                }
            }
        } else {
            // foreign country
            if (clickedRegion.isChecked()) {
                affectedRegions = clickedRegion.unSelect(false);
            } else if (clickedRegion.isUnChecked()) {
                // No count limit applies when a foreign country is selected.
                affectedRegions.addAll(clickedRegion.select());
                for (Region foreignRegion : mRegionSourceAndListener.getForeignCountries()) {
                    // 如果以前就有国家被选中, 那么也要取消
                    if (!foreignRegion.equals(clickedRegion) && foreignRegion.isChecked()) {
                        affectedRegions.addAll(foreignRegion.unSelect(true));
                        break;
                    }
                }
                // 中国所有地区都要被取消
                affectedRegions.addAll(mRegionSourceAndListener.getChina().unSelect(true));
            }
        }

        // The host is told only when at least one region changed.
        if (affectedRegions.size() > 0) {
            mRegionSourceAndListener.onRegionAffected(affectedRegions);
        }
    }

    public interface RegionSourceAndListener {
        ArrayList<Region> getForeignCountries();
        Region getChina();
        Region getRegion(String regionId);
        int getCheckedRegionCount();
        void onRegionAffected(Set<Region> regions);
    }

    private class SelectRegionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRegionIds.size();
        }

        @Override
        public Object getItem(int position) {
            return mRegionIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.region_item_view, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            String regionId = mRegionIds.get(position);
            // Without a host the row is left with whatever content the recycled view had.
            if (mRegionSourceAndListener != null) {
                Region region = mRegionSourceAndListener.getRegion(regionId);
                viewHolder.mTitleTextView.setText(region.getDetailedName());
                // Selected follows the region's selection state, and activated is off for disabled
                // regions.
                viewHolder.mContainer.setSelected(region.isSelected());
                viewHolder.mContainer.setActivated(!region.isDisabled());
            }
            return convertView;
        }
    }

    public static class ViewHolder {
        public TextView mTitleTextView;
        public View mContainer;

        public ViewHolder(View itemView) {
            mContainer = itemView.findViewById(R.id.container);
            mTitleTextView = (TextView) itemView.findViewById(R.id.text_view_title);
        }
    }
}
