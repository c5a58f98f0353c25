/*
 * Picks how many workbench pages to show from the menu's buyer and seller flags. Both flags give
 * two pages, either one gives one page, and neither gives none. Position 0 is a
 * WorkBenchListFragment when the buyer flag is set, and every other page is a
 * WorkbenchListFragment.
 */
package workbench;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivovio.sixin.ui.mivovio.workbench.model.Menu;

public final class WorkbenchPagerAdapter extends FragmentPagerAdapter {
    public Menu menu = new Menu();

    public WorkbenchPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final int getCount() {
        if (this.menu.getBuyer() && this.menu.getSeller()) {
            return 2;
        }
        if (this.menu.getBuyer() || this.menu.getSeller()) {
            return 1;
        }
        return 0;
    }

    @Override
    public final Fragment getItem(int i) {
        if (this.menu.getBuyer() && i == 0) {
            return new WorkBenchListFragment();
        }
        return new WorkbenchListFragment();
    }
}
