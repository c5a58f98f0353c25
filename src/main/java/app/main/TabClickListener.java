/*
 * Moves the fragment's view pager to the index this listener was built with, so each tab label
 * opens its own page.
 */
package app.main;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final TabsFragment fragment;
    public final int index;

    public TabClickListener(TabsFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        fragment.binding.viewPager.setCurrentItem(index);
    }
}
