/*
 * Switches the workbench pager to a fixed page when a tab is tapped. Each listener stores one page
 * index and the fragment that owns the pager and binding. On click it compares the index with the
 * adapter's current page count, so a tab for a missing page does nothing: index 1 with a count of
 * 1 is ignored.
 */
package workbench;

import android.view.View;

import app.binding.PagerBinding;
import kotlin.jvm.internal.Intrinsics;

public final class TabClickListener implements View.OnClickListener {
    public final int position;
    public final WorkBenchFragment owner;

    public TabClickListener(int i, WorkBenchFragment workBenchFragment) {
        this.position = i;
        this.owner = workBenchFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.position;
        WorkBenchFragment workBenchFragment = this.owner;
        Intrinsics.checkNotNullParameter(workBenchFragment, "this$0");
        WorkbenchPagerAdapter workbenchPagerAdapter = workBenchFragment.pagerAdapter;
        // Reading the adapter or binding before the fragment has set them throws instead of
        // returning.
        if (workbenchPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
            throw null;
        } else if (i < workbenchPagerAdapter.getCount()) {
            PagerBinding pagerBinding = workBenchFragment.binding;
            if (pagerBinding != null) {
                pagerBinding.viewPager.setCurrentItem(i);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }
}
