/*
 * Supplies the four main tabs to a ViewPager. Each title comes from a string resource, and getItem
 * builds a new fragment for the tab position. getCount follows the title array, so a new tab needs
 * both a title entry and a case in getItem.
 */
package com.mivovio.sixin.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.SimpleFragment;
import com.mivovio.sixin.ui.chat.ChatListFragment;
import com.mivovio.sixin.ui.mivovio.MivovioPageTwoFragment;
import com.mivovio.sixin.ui.user.AllFriendsFragment;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragmentTwo;

public class MainAdapter extends FragmentPagerAdapter {
    private String mPageTitles[];
    private Context mContext;

    public MainAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        mPageTitles = new String[4];
        mPageTitles[0] = mContext.getString(R.string.tab_title_dashboard);
        mPageTitles[1] = mContext.getString(R.string.tab_title_chat);
        mPageTitles[2] = mContext.getString(R.string.tab_title_contacts);
        mPageTitles[3] = mContext.getString(R.string.tab_title_explore);
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment for the position is cached, so each
     * case creates a fresh instance.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new MivovioPageTwoFragment();
                break;
            case 1:
                fragment = ChatListFragment.newInstance(1, 0);
                break;
            case 2:
                fragment = new AllFriendsFragment();
                break;
            case 3:
                // The explore tab is a web view on the URL built by SixinApi.buildExploreUrl,
                // created with three boolean options.
                fragment = SimpleWebViewFragmentTwo.newInstance(SixinApi.buildExploreUrl(),true,false,true);
                break;
            default:
                fragment = SimpleFragment.newInstance(getPageTitle(position).toString());
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mPageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 3 throw ArrayIndexOutOfBoundsException.
        return mPageTitles[position];
    }
}
