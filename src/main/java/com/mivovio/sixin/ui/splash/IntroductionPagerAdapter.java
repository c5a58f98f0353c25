/*
 * Feeds IntroductionActivity's pager with one IntroductionFragment per image id, giving each
 * fragment its image id, its position and whether it is the last page.
 */
package com.mivovio.sixin.ui.splash;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

public final class IntroductionPagerAdapter extends FragmentPagerAdapter {
    public final int[] resIds;

    public IntroductionPagerAdapter(FragmentManager fm, int[] resIds) {
        super(fm);
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // 当前界面的索引等于长度减去一就是最后一个界面
        boolean isLast = position == resIds.length - 1;
        Fragment fragment = new IntroductionActivity.IntroductionFragment();
        Bundle bundle = new Bundle();
        // Arguments travel in a Bundle so the fragment still has them when the system recreates
        // it; with five ids, position 4 gets EXTRA_LAST true.
        bundle.putInt("EXTRA_RES", resIds[position]);
        bundle.putBoolean("EXTRA_LAST", isLast);
        bundle.putInt("EXTRA_POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
