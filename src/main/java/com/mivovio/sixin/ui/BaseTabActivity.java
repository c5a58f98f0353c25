/*
 * Builds a main screen where a ViewPager sits above a bottom bar of five equal-width tab slots,
 * and subclasses supply the pager adapter and the action for the center tab. Slot 2 is an
 * invisible placeholder that keeps the center gap open, while a camera-style tab in a separate
 * layout takes center clicks. The other four slots map onto pager pages with index 2 skipped:
 * clicks go through onClick and page changes come back through TabPageChangeListener, which
 * restyles the slots. The first time the window gains focus, a guide overlay sized to the center
 * tab is shown once, and a shared preference flag records that it was shown.
 */
package com.mivovio.sixin.ui;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseActivity;

import app.ui.dialogs.FadeOutClickListener;
import app.ui.dialogs.MainPagerAdapter;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BaseTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stored as the tag of each real tab view, so click handling and page-change restyling can
     * find the icon, label, both drawables and the slot index from the view alone.
     */
    public static final class TabHolder {
        public ImageView icon;
        public TextView label;
        public Drawable selectedIcon;
        public Drawable normalIcon;
        public int index;

        public TabHolder(ImageView icon, TextView label, Drawable selectedIcon, Drawable normalIcon, int index) {
            this.icon = icon;
            this.label = label;
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            this.index = index;
        }
    }

    public ViewPager viewPager;
    public LinearLayout tabBar;
    public LinearLayout centerTab;

    /**
     * Holds five slot views. Slot 2 is a bare TextView with no TabHolder tag, so code that reads
     * tags must skip that index.
     */
    public View[] tabViews;

    public PagerAdapter pagerAdapter;

    public ViewGroup bannerParent;

    /**
     * Label colour of unselected tabs, taken from the theme's secondary text colour. selectedColor
     * is the fixed colour for the active tab and the center label.
     */
    public ColorStateList normalColor;
    public int selectedColor;

    public View guideView;
    public FrameLayout guideContainer;

    @Override
    public final boolean isActionBarEnabled() {
        return false;
    }

    public abstract void onCenterTabClicked();

    public abstract MainPagerAdapter createPagerAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        bannerParent = (ViewGroup) findViewById(R.id.banner_parent);
        viewPager = (ViewPager) findViewById(R.id.viewpager_tab);

        pagerAdapter = createPagerAdapter();
        // Keeps up to three pages on each side of the current one attached, so switching tabs does
        // not rebuild their content.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        normalColor = a.getColorStateList(0);
        // The TypedArray must be recycled once the colour has been read, so it can be returned for
        // reuse.
        a.recycle();
        selectedColor = Color.parseColor("#3f51b5");

        tabBar = (LinearLayout) findViewById(R.id.layout_tab);
        centerTab = (LinearLayout) findViewById(R.id.layout_center_tab);

        tabViews = new View[5];

        // Each icon table has a 0 at index 2 because the placeholder slot never reads it. Indices
        // line up with labels and slot positions.
        final int[] selectedIconIds = {
                R.drawable.ic_tab_messages_pressed,
                R.drawable.ic_tab_contacts_pressed,
                0,
                R.drawable.ic_tab_notice_pressed,
                R.drawable.ic_tab_moments_pressed,
        };

        int[] normalIconIds = {
                R.drawable.ic_tab_messages_normal,
                R.drawable.ic_tab_contacts_normal,
                0,
                R.drawable.ic_tab_notice_normal,
                R.drawable.ic_tab_moments_normal,
        };


        String[] labels = {
                getString(R.string.title_tab_mivovio),
                getString(R.string.title_tab_contacts),
                getString(R.string.take_sample),
                getString(R.string.title_tab_messages),
                getString(R.string.title_tab_my),
        };

        // Each slot gets width 0 and weight 1, so the five slots share the bar width equally.
        for (int i = 0; i < 5; i++) {
            View v;
            if (i == 2) {
                // placeholder for the center tab, which is drawn separately
                v = new TextView(this);
            } else {
                v = getLayoutInflater().inflate(R.layout.tab_item, tabBar, false);

                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                TextView label = (TextView) v.findViewById(R.id.label);

                label.setText(labels[i]);

                TabHolder holder = new TabHolder(icon, label, getResources().getDrawable(selectedIconIds[i]),
                        getResources().getDrawable(normalIconIds[i]), i);

                v.setTag(holder);

                // Slot 0 starts highlighted, matching the pager's initial page 0 before any
                // page-change callback fires.
                if (i == 0) {
                    label.setTextColor(selectedColor);
                    icon.setImageDrawable(holder.selectedIcon);
                } else {
                    label.setTextColor(normalColor);
                    icon.setImageDrawable(holder.normalIcon);
                }
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;

            tabBar.addView(v, lp);
            tabViews[i] = v;
        }

        // Registered after all slots exist, because the listener reads every entry of tabViews.
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        for (View temp : tabViews) {
            temp.setOnClickListener(this);
        }
        // INVISIBLE rather than GONE, so the placeholder still takes up its share of width and
        // leaves a gap for the center tab.
        tabViews[2].setVisibility(View.INVISIBLE);

        {
            View v;
            String cameraLabel = labels[2];

            // Inflated against bannerParent only to get layout params, then added to centerTab.
            // Its label keeps the selected colour at all times.
            v = this.getLayoutInflater().inflate(R.layout.tab_item, bannerParent, false);

            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            TextView label = (TextView) v.findViewById(R.id.label);
            label.setText(cameraLabel);
            label.setTextColor(selectedColor);
            v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_normal));
            int size = getResources().getDimensionPixelSize(R.dimen.tab_camera_icon_size);
            icon.setMaxWidth(size);
            icon.setMaxHeight(size);
            icon.setPadding(0, 0, 0, 0);

            // The cast only works because the icon's parent inside tab_item is a FrameLayout. The
            // bottom margin lifts the larger camera icon.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
            lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.tab_camera_icon_margin_bottom));

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            centerTab.addView(v, llp);
            // The listener is set on the centerTab container rather than on the inflated child,
            // and onClick checks for that container first.
            centerTab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == centerTab) {
            onCenterTabClicked();
            return;
        }

        // Page index equals slot index for slots 0 and 1, and drops by one above the gap: slot 3
        // goes to page 2 and slot 4 to page 3.
        TabHolder holder = (TabHolder) v.getTag();
        int i = holder.index;
        if (i == 2) {
            onCenterTabClicked();
        } else {
            if (i > 2) i--;
            viewPager.setCurrentItem(i);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, but the guide is added only while the flag is false, and the
        // flag is set in the same pass, so the overlay appears once.
        boolean isOpenedMivovioOP = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).
                getBoolean("KEY_OPEN_MIVOVIO_PAGE", false);
        if (!isOpenedMivovioOP) {
            guideView = LayoutInflater.from(this).inflate(R.layout.guide_for_mivovio, null);

            View viewGuide = guideView.findViewById(R.id.view_guide);

            // Sizes the highlight to centerTab's measured size. By the time the window gains
            // focus, layout has run and these values are non-zero, which they would not be in
            // onCreate.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(centerTab.getWidth(), centerTab.getHeight());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewGuide.setLayoutParams(layoutParams);

            // nearest FrameLayout above the content view
            View v = BaseTabActivity.this.findViewById(android.R.id.content);
            do {
                v = (View) v.getParent();
            } while (v != null && !(v instanceof FrameLayout));
            guideContainer = (FrameLayout) v;
            guideContainer.addView(guideView);
            guideView.setOnClickListener(new FadeOutClickListener(this));
            // commit writes the flag synchronously, so it is stored before the method returns.
            PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).edit().putBoolean(
                    "KEY_OPEN_MIVOVIO_PAGE", true).commit();
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
