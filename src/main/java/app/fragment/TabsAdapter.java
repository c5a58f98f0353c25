/*
 * Pager adapter over a fixed array of TabPage, where the count, titles and fragments all come from
 * the page at each position. getItem builds a fresh fragment through createFragment. getItemId is
 * the id the pager uses to cache fragments, and it uses the page's hash.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

public final class TabsAdapter extends FragmentPagerAdapter {

    public List<TabPage> fragments;

    public TabsAdapter(FragmentManager fm, TabPage[] pages) {
        super(fm);
        // The list is a fixed-size view over the given array, so it has no add or remove.
        this.fragments = Arrays.asList(pages);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position).createFragment();
    }

    @Override
    public final long getItemId(int position) {
        // Pages with equal hashes map to the same cached fragment.
        return fragments.get(position).hashCode();
    }

}
