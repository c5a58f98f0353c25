/*
 * Supplies the four pages of the main screen pager: tabs, workbench, chat list and the me page.
 * FragmentPagerAdapter calls getItem only for a page it has not built yet, so every branch returns
 * a new fragment.
 */
package app.ui.dialogs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.chat.ChatListFragment;
import app.deeplink.MeFragment;
import app.fragment.TextContentFragment;
import app.main.TabsFragment;
import workbench.WorkBenchFragment;

/** @noinspection ALL*/
public final class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final Fragment getItem(int position) {
        // Position 0 gives TabsFragment. The default branch, an empty TextContentFragment, is
        // reached only for positions outside 0 to 3.
        if (position != 0) {
            switch (position) {
                case 1:
                    return new WorkBenchFragment();
                case 2:
                    Fragment fragment = new ChatListFragment();
                    Bundle bundle = new Bundle();
                    // The chat list page receives CHAT_LIST_TYPE set to 1 through its arguments
                    // bundle.
                    bundle.putInt("CHAT_LIST_TYPE", 1);
                    fragment.setArguments(bundle);
                    return fragment;
                case 3:
                    return new MeFragment();
                default:
                    return TextContentFragment.newInstance("");
            }
        } else {
            return new TabsFragment();
        }
    }
}
