package workbench;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.i0_2;
import androidx.fragment.app.n_2;

import com.mivovio.sixin.ui.mivovio.workbench.model.Menu;

public final class WorkbenchPagerAdapter extends i0_2 {
    public Menu menu = new Menu();

    public WorkbenchPagerAdapter(d0_2 fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Page count is 2 when the menu has both buyer and seller, 1 when it has either, and 0 when it
     * has neither.
     */
    @Override
    public final int c() {
        if (this.menu.getBuyer() && this.menu.getSeller()) {
            return 2;
        }
        if (this.menu.getBuyer() || this.menu.getSeller()) {
            return 1;
        }
        return 0;
    }

    /**
     * With buyer on, page 0 is the buyer list and any other page is the workbench list. Without
     * buyer, every page is WorkbenchListFragment.
     */
    @Override
    public final n_2 k(int i) {
        if (this.menu.getBuyer() && i == 0) {
            return new BuyerListFragment();
        }
        return new WorkbenchListFragment();
    }
}
