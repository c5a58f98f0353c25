/*
 * Turns a list of TabFactory objects into ViewPager pages: each position's fragment, title and
 * item id come from the factory at that position. FragmentPagerAdapter calls getItem only when no
 * fragment with that page's tag exists yet.
 */
package com.mivovio.sixin.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private List<TabFactory> mFactories;

    public TabsPagerAdapter(FragmentManager fm, List<TabFactory> factories) {
        super(fm);
        mFactories = factories;
    }

    public TabsPagerAdapter(FragmentManager fm, TabFactory[] factories) {
        super(fm);
        mFactories = Arrays.asList(factories);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the factory's hashCode; FragmentPagerAdapter puts it into the page
        // fragment's tag, and TabsActivity rebuilds that tag to locate pages.
        return mFactories.get(position).hashCode();
    }

    @Override
    public Fragment getItem(int position) {
        return mFactories.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return mFactories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFactories.get(position).getPageTitle();
    }
}
