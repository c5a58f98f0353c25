/*
 * Hosts a set of tabs: a ViewPager filled by TabsPagerAdapter from the subclass's TabFactory
 * array, with a SlidingTabLayout strip and a badge on each tab title. onCreate builds the adapter
 * first, because the offscreen page limit and the badge setup both read its page count. Pages
 * report counts through updateBadgeCount, which finds a page's index by rebuilding the tag
 * FragmentPagerAdapter gave that page and comparing fragments in the FragmentManager.
 */
package com.mivovio.sixin.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.BadgeView;
import com.mivovio.sixin.view.SlidingTabLayout;

public abstract class TabsActivity extends BaseActivity {

    protected ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    private TabsPagerAdapter mTabsPagerAdapter;
    private BadgeView[] mBadgeViews;
    private TabFactory[] mTabFactories;

    private static final String TAG = TabsActivity.class.getSimpleName();

    /**
     * Called once, lazily, by getTabFactories; the returned array fixes the order and number of
     * tabs.
     */
    protected abstract TabFactory[] makeTabFactories();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (SlidingTabLayout) findViewById(R.id.pager_tabs);
        // getTabFactories runs here for the first time, so makeTabFactories is invoked during
        // onCreate.
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), getTabFactories());
        // One less than the page count keeps every other page alive next to the current one: with
        // 3 tabs the limit is 2, so no page is torn down while swiping.
        mViewPager.setOffscreenPageLimit(loadPageCount());
        mViewPager.setAdapter(mTabsPagerAdapter);
        mTabs.setDrawBlueLine(true);
        mTabs.setCustomTabView(R.layout.simple_tab_view, R.id.simple_tab_text_view);
        mTabs.setViewPager(mViewPager);

        setupBadgeViews();
    }

    public int loadPageCount() {
        return mTabsPagerAdapter.getCount() - 1;
    }

    /**
     * Must run after setViewPager, since it expects the tab strip's tag to hold a ViewHolder whose
     * textViews has one entry per tab, in tab order.
     */
    private void setupBadgeViews() {
        mBadgeViews = new BadgeView[mTabsPagerAdapter.getCount()];

        SlidingTabLayout.ViewHolder viewHolder = (SlidingTabLayout.ViewHolder) mTabs.getTag();

        for (int i = 0; i < mBadgeViews.length; i++) {
            BadgeView badgeView = new BadgeView(this);
            badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The right margin is 10 with exactly two tabs and 3 otherwise, e.g. 3 for a four-tab
            // layout.
            badgeView.setBadgeMargin(0, 0, mTabsPagerAdapter.getCount() == 2 ? 10 : 3, 0);
            badgeView.setTargetView(viewHolder.textViews.get(i));
            mBadgeViews[i] = badgeView;
        }
    }

    /**
     * Returns silently when the fragment is not one of the pager's pages, since
     * findFragmentPosition then gives -1 and the range check below skips it.
     */
    public void updateBadgeCount(Fragment fragment, int count) {
        int index = findFragmentPosition(fragment);

        Logg.d(TAG, "index: " + index + ", length: " + mBadgeViews.length);

        updateBadgeCount(index, count);
    }

    public void updateBadgeCount(int index, int count) {
        // Out-of-range indexes, including -1, are ignored rather than throwing.
        if (index >= 0 && index < mBadgeViews.length) {
            mBadgeViews[index].setBadgeCount(count);
        }
    }

    // looks up the fragment by the tag FragmentPagerAdapter gives its pages
    private int findFragmentPosition(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < mTabsPagerAdapter.getCount(); i++) {
            long viewPagerId = mTabsPagerAdapter.getItemId(i);
            // R.id.view_pager must be the id of the ViewPager the adapter is attached to, and the
            // item id must match TabsPagerAdapter.getItemId, or no tag will match.
            String makeFragmentName = makeFragmentName(R.id.view_pager, viewPagerId);
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(makeFragmentName);
            if (fragment == findFragmentByTag) {
                return i;
            }
        }
        return -1;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Caches the array so every caller sees the same factory instances, which keeps the item ids
     * derived from them stable.
     */
    protected final TabFactory[] getTabFactories() {
        if (mTabFactories == null) {
            mTabFactories = makeTabFactories();
        }

        return mTabFactories;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_help_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
