package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import viewbinding.Sink;

/**
 * Holds the pager views as passed in. The rootView argument is not kept, and layout holds the
 * second argument.
 */
public final class PagerBinding
        implements Sink
{
    public final LinearLayout layout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ViewPager viewPager;

    public PagerBinding(LinearLayout rootView, LinearLayout linearLayout,
                         TextView pagerTitleText, TextView pagerSubtitleText, ViewPager nologinPager) {
        layout = linearLayout;
        titleText = pagerTitleText;
        subtitleText = pagerSubtitleText;
        viewPager = nologinPager;
    }
}
