/*
 * Carries a pager screen's root layout, a second linear layout, title and subtitle text, and a
 * ViewPager, all stored unchecked from the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the pager views as passed in; layout holds the second argument.
 */
public final class PagerBinding
        implements ViewBinding
{
    public final LinearLayout rootView;

    public final LinearLayout layout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ViewPager viewPager;

    public PagerBinding(LinearLayout rootView, LinearLayout linearLayout,
                         TextView pagerTitleText, TextView pagerSubtitleText, ViewPager nologinPager) {
        this.rootView = rootView;
        layout = linearLayout;
        titleText = pagerTitleText;
        subtitleText = pagerSubtitleText;
        viewPager = nologinPager;
    }

    /**
     * Returns the first constructor argument, not layout, so a caller must pass the two
     * LinearLayouts in the right order.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
