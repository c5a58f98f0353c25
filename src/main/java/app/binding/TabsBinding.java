package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * View binding of the home tab's layout (layout_00ca), built by TabsFragment.createBinding: the
 * toolbar, the three text tabs and the pager.
 */
public final class TabsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Toolbar toolbar;
    public final TextView tabOne;
    public final TextView tabTwo;
    public final TextView tabThree;
    public final ViewPager viewPager;

    public TabsBinding(LinearLayout rootView, Toolbar toolbar, TextView tabOne, TextView tabTwo,
                       TextView tabThree, ViewPager viewPager) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tabOne = tabOne;
        this.tabTwo = tabTwo;
        this.tabThree = tabThree;
        this.viewPager = viewPager;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
