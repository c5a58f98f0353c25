package app.ui.dialogs;

import android.os.Bundle;

import androidx.fragment.app.e0_2;
import androidx.fragment.app.i0_2;
import androidx.fragment.app.n_2;

import app.chat.ChatListFragment;
import app.deeplink.MeFragment;
import app.fragment.TextContentFragment;
import app.main.TabsFragment;
import workbench.WorkBenchFragment;

/** @noinspection ALL*/
public final class MainPagerAdapter extends i0_2 {
    public MainPagerAdapter(e0_2 fm) {
        super(fm);
    }

    @Override
    public final int c() {
        // Page count. It must match the positions handled in k, which covers 0 to 3.
        return 4;
    }

    @Override
    public final n_2 k(int position) {
        // Each call builds a new fragment instance. Page 0 is TabsFragment.
        if (position != 0) {
            switch (position) {
                case 1:
                    return new WorkBenchFragment();
                case 2:
                    n_2 fragment = new ChatListFragment();
                    Bundle bundle = new Bundle();
                    // The chat list page is built with CHAT_LIST_TYPE 1 in its arguments.
                    bundle.putInt("CHAT_LIST_TYPE", 1);
                    fragment.S0(bundle);
                    return fragment;
                case 3:
                    return new MeFragment();
                // Unreachable while the count is 4.
                default:
                    return TextContentFragment.newInstance("");
            }
        } else {
            return new TabsFragment();
        }
    }
}
