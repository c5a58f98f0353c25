package workbench;

import android.view.View;

import app.binding.PagerBinding;

public final class TabClickListener implements View.OnClickListener {
    public final int position;
    public final WorkBenchFragment owner;

    public TabClickListener(int i, WorkBenchFragment workBenchFragment) {
        this.position = i;
        this.owner = workBenchFragment;
    }

    /**
     * Positions at or beyond the adapter's page count are ignored, so a tab without a page does
     * nothing. A null adapter or binding throws.
     */
    @Override
    public final void onClick(View view) {
        int i = this.position;
        WorkBenchFragment workBenchFragment = this.owner;
        y5.a_2.c(workBenchFragment, "this$0");
        WorkbenchPagerAdapter workbenchPagerAdapter = workBenchFragment.pagerAdapter;
        if (workbenchPagerAdapter == null) {
            y5.a_2.f("pagerAdapter");
            throw null;
        } else if (i < workbenchPagerAdapter.c()) {
            PagerBinding pagerBinding = workBenchFragment.binding;
            if (pagerBinding != null) {
                pagerBinding.pager.setCurrentItem(i);
            } else {
                y5.a_2.f("binding");
                throw null;
            }
        }
    }
}
