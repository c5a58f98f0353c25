/*
 * Models a region tree whose nodes have three states: unselected, chosen (selected and enabled),
 * and selected but disabled. The private flags change only in select and deselect, so disabled
 * always implies selected. Selecting a node marks its direct sub-regions selected and disabled,
 * and deselecting clears them. Both calls return the set of nodes whose flags changed, merged by
 * id.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Region {
    public static final String ID_CHINA = "999999";

    public static final String[] ID_MAIN_REGIONS = {"999000", "1000000", "1100000", "1200000", "1300000"};

    public String mId;

    public String mName;

    public boolean mIsChina;

    public ArrayList<Region> mSubRegions;

    private boolean mSelected;

    private boolean mDisabled;

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isUnselected() {
        return !mSelected;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public String getDisplayName() {
        if (ID_CHINA.equals(mId)) {
            return "国内全部地区";
        } else if (isProvinceGroup()) {
            return mName + "全部地区";
        }
        return mName;
    }

    /**
     * True only for mIsChina regions whose id ends in 0000 and is not in ID_MAIN_REGIONS. For
     * example, 1100000 ends in 0000 but is listed, so it gives false.
     */
    public boolean isProvinceGroup() {
        if (!mIsChina) {
            return false;
        }
        List<String> mainList = Arrays.asList(ID_MAIN_REGIONS);
        return (!mainList.contains(mId)) && mId.endsWith("0000");
    }

    /**
     * 选中当前地区
     *
     * @param disabled 在选中时是否需要勾选不可用
     */
    public Set<Region> select(boolean disabled) {
        if (mSelected && mDisabled) {
            return Collections.emptySet();
        }
        // A chosen region is not selected again. select(true) only disables it and reports itself,
        // without visiting its sub-regions; select(false) changes nothing.
        if (isChosen()) {
            if (disabled) {
                mDisabled = true;
                return Collections.singleton(this);
            } else {
                return Collections.emptySet();
            }
        }
        mSelected = true;
        mDisabled = disabled;
        Set<Region> changedRegions = new HashSet<Region>();
        changedRegions.add(this);
        if (mSubRegions != null) {
            for (Region subRegion : mSubRegions) {
                // Sub-regions are selected as disabled, so only this node counts as chosen.
                changedRegions.addAll(subRegion.select(true));
            }
        }
        return changedRegions;
    }

    /**
     * 取消选中当前地区
     */
    public Set<Region> deselect(boolean forceSubDeselect) {
        // Without force, a selected and disabled region is kept; a forced call clears it too.
        if (mSelected && mDisabled && (!forceSubDeselect)) {
            return Collections.emptySet();
        }
        Set<Region> changedRegions = new HashSet<Region>();
        if (mSelected) {
            mSelected = false;
            mDisabled = false;
            changedRegions.add(this);
        }
        // Recurses with force even when this node was not selected, so selections below it are
        // cleared as well.
        if (mSubRegions != null) {
            for (Region subRegion : mSubRegions) {
                changedRegions.addAll(subRegion.deselect(true));
            }
        }
        return changedRegions;
    }

    /** 返回当前地区及其子地区中"已选&启用"地区个数的相反数 */
    public int countSelected() {
        int count = 0;
        // Example: a chosen region with two chosen sub-regions and one disabled sub-region gives
        // −3.
        if (isChosen()) {
            count -= 1;
        }
        if (mSubRegions != null) {
            for (Region subRegion : mSubRegions) {
                count += subRegion.countSelected();
            }
        }
        return count;
    }

    public boolean isChosen() {
        return mSelected && !mDisabled;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Region) {
            Region toCompare = (Region) o;
            return mId.equals(toCompare.mId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
