/*
 * Base activity with a ViewPager above a five-slot bottom tab bar, where slot 2 is a publish
 * button rather than a page. Subclasses supply the pager adapter and onPublish. createTabs builds
 * the five slot views, hides slot 2 and draws a larger middle tab in a separate layout over it.
 * Page positions map to slots by skipping slot 2 (pages 0, 1, 2, 3 become slots 0, 1, 3, 4), both
 * in the page-change listener and in onClick. On the first window-focus change ever recorded in
 * preferences, a coach overlay covers the screen and fades out on tap.
 */
package com.mivovio.sixin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.utils.PreferenceUtils;

public abstract class BottomTabsActivity extends BaseActivity implements View.OnClickListener {

    protected ViewGroup mMainLayout;
    protected ViewPager mViewPager;

    /**
     * Five slots hold four pages, because slot 2 is not a page. Page position 4 would map to slot
     * 5 and highlight nothing.
     */
    protected static final int TAB_COUNT = 5;

    protected static final int TAB_INDEX_DASHBOARD = 0;
    protected static final int TAB_INDEX_CHAT = 1;
    /**
     * As a page position, 2 maps to slot 3, which carries the contacts title and friends icons.
     * That is why this page index shares its value with the publish slot index.
     */
    public static final int TAB_INDEX_FRIENDS = 2;
    protected static final int TAB_INDEX_PUBLISH = 2;
    /**
     * This is a slot index; through the skip over slot 2 it corresponds to page 3.
     */
    protected static final int TAB_INDEX_EXPLORE = 4;

    protected LinearLayout mMiddleTabParent;
    private LinearLayout mTabsParent;
    protected View[] mTabs;

    protected PagerAdapter mPagerAdapter;

    private int mHoloBlueLight;
    private int mHoloOrangeLight;
    private ColorStateList mTextColorSecondary;
    private static final long ANIMATION_DURATION = 300;

    // 第一次进入时显示的蒙板
    private View mMengbanView;
    // 包含内容视图的FrameLayout
    private FrameLayout mAppFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bottom_tabs);

        mMainLayout = (ViewGroup)findViewById(R.id.main_layout);
        mViewPager = (ViewPager)findViewById(R.id.viewPager);

        mPagerAdapter = makePagerAdapter();
        // An offscreen limit of count minus one keeps every page alive, so switching tabs never
        // recreates a page.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount() - 1);
        mViewPager.setAdapter(mPagerAdapter);

        // Reads the theme's secondary text color, used for unselected tab titles. The TypedArray
        // must be recycled after use.
        TypedArray a = obtainStyledAttributes(new int[] {
                android.R.attr.textColorSecondary});
        mTextColorSecondary = a.getColorStateList(0);
        a.recycle();

        mHoloBlueLight = Color.parseColor("#3f51b5");
        mHoloOrangeLight = getResources().getColor(android.R.color.holo_orange_light);

        mTabsParent = (LinearLayout)findViewById(R.id.tabs);
        mMiddleTabParent = (LinearLayout)findViewById(R.id.tab_middle);

        createTabs();
    }

    protected abstract PagerAdapter makePagerAdapter();

    protected abstract void onPublish();


    @Override
    protected boolean showHomeAsUp() {
        return false;
    }

    /**
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A preference flag limits this to the first focus change ever. The flag is set right
        // after the overlay is added, so the overlay appears once per install.
        if (!PreferenceUtils.getHasOpenedHaodingdanpage()) {
            addMengBan();
            PreferenceUtils.setHasOpenedHaodingdanpage();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void addMengBan() {
        mMengbanView = LayoutInflater.from(this).inflate(R.layout.main_acitivty_mengban, null);
        View alwaysPositionedView = mMengbanView.findViewById(R.id.center_button_main);
        // The overlay's center button is sized to the middle tab so the two line up. By the time
        // focus changes, layout has run, so getWidth and getHeight are nonzero.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mMiddleTabParent
                .getWidth(), mMiddleTabParent.getHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        alwaysPositionedView.setLayoutParams(params);
        mAppFrameLayout = initAppFrameLayout();
        mAppFrameLayout.addView(mMengbanView);
        mMengbanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMengBan();
            }
        });
    }

    private void hideMengBan() {
        // Fades the overlay to fully transparent. It is removed only in onAnimationEnd, so it
        // stays on screen until the fade finishes.
        ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(mMengbanView, "alpha", 0.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAppFrameLayout.removeView(mMengbanView);
            }
        });
        alphaAnimation.start();
    }

    /**
     * Walks up from the content view's parent to the nearest FrameLayout, so the overlay also
     * covers the action bar. The result is null if no ancestor is a FrameLayout.
     */
    private FrameLayout initAppFrameLayout() {
        View parent = (View) findViewById(android.R.id.content).getParent();
        while (parent != null && !(parent instanceof FrameLayout)) {
            parent = (View) parent.getParent();
        }
        return (FrameLayout) parent;
    }

    /**
     * Stored as each slot view's tag, so the page listener and onClick can reach a tab's views,
     * icons and slot index.
     */
    public static class TabViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public Drawable mDrawableSelected;
        public Drawable mDrawableUnselected;
        /** Index of the tab in the tab layout */
        public int mIndex;

        public TabViewHolder(ImageView _imageView,TextView _textView,
                             Drawable _drawableSelected,Drawable _drawableUnselected,
                             int _index) {
            mImageView = _imageView;
            mTextView  = _textView;
            mDrawableSelected = _drawableSelected;
            mDrawableUnselected = _drawableUnselected;

            mIndex = _index;
        }
    }

    private void createTabs() {
        mTabs = new View[TAB_COUNT];

        // These arrays are indexed by slot. Slot 2 uses the same publish icon in both states,
        // because its look comes from state lists instead.
        int[] drawableIdsSelected = {
                R.drawable.ic_mivovio_selected,
                R.drawable.ic_chat_selected,
                R.drawable.ic_publish,
                R.drawable.ic_friends_selected,
                R.drawable.ic_explore_selected};

        int[] drawableIdsUnselected = {
                R.drawable.ic_mivovio_unselected,
                R.drawable.tab_chat_unselected,
                R.drawable.ic_publish,
                R.drawable.ic_friends_unselected,
                R.drawable.ic_explore_unselected};

        String[] titles = {
                getString(R.string.tab_title_dashboard),
                getString(R.string.tab_title_chat),
                getString(R.string.tab_title_qianxun_text),
                getString(R.string.tab_title_contacts),
                getString(R.string.tab_title_explore)};

        for (int i = 0;i < TAB_COUNT;i++) {
            // Only slot 0 starts selected, which matches the ViewPager's initial page 0.
            mTabs[i] = createTab(drawableIdsSelected[i], drawableIdsUnselected[i], i == 0,
                    titles[i], i);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages after the middle tab are shifted by one in the tab layout
                if (position >= 2) position++;

                // After the shift, position is never 2, so the publish slot is always skipped and
                // keeps its pressed-state colors.
                for (int i = 0;i < TAB_COUNT;i++) {
                    TabViewHolder holder = (TabViewHolder)mTabs[i].getTag();
                    if (i == position) {
                        holder.mImageView.setImageDrawable(holder.mDrawableSelected);
                        holder.mTextView.setTextColor(mHoloBlueLight);
                    }
                    else {
                        if (i != 2) {
                            holder.mImageView.setImageDrawable(holder.mDrawableUnselected);
                            holder.mTextView.setTextColor(mTextColorSecondary);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // All five slot views get click listeners, but the hidden slot 2 sits under the middle
        // tab, whose parent layout handles taps.
        for (View v : mTabs) v.setOnClickListener(this);

        // INVISIBLE, unlike GONE, keeps the slot's weighted space. The other four tabs keep their
        // positions, leaving a gap under the middle tab.
        mTabs[2].setVisibility(View.INVISIBLE);
        createMiddleTab(R.drawable.mivovio_action, titles[2], 2);
    }


    private View createMiddleTab(int splashDrawableId, String title, int index) {
        View v = getLayoutInflater().inflate(R.layout.main_tabs, mMainLayout, false);
        ImageView splash = (ImageView)v.findViewById(R.id.tab_image);
        TextView tx = (TextView)v.findViewById(R.id.tab_text);

        tx.setText(title);
        tx.setTextColor(mHoloBlueLight);
        v.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        splash.setImageDrawable(getResources().getDrawable(splashDrawableId));
        final int iconSize = getResources()
                .getDimensionPixelSize(R.dimen.tab_icon_size_large);
        splash.setMaxWidth(iconSize);
        splash.setMaxHeight(iconSize);

        splash.setPadding(0, 0, 0, 0);

        // This cast assumes main_tabs places tab_image in a FrameLayout. The margin from
        // tab_icon_negative_margin shifts the enlarged icon relative to the bar.
        FrameLayout.LayoutParams ip = (FrameLayout.LayoutParams)splash
                .getLayoutParams();
        int offset = getResources().getDimensionPixelSize(
                R.dimen.tab_icon_negative_margin);
        ip.setMargins(0, 0, 0, offset);

        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        mMiddleTabParent.addView(v, vp);
        // Clicks are attached to the parent layout, which has no TabViewHolder tag. That is why
        // onClick checks for this view before calling getTag.
        mMiddleTabParent.setOnClickListener(this);
        return v;
    }


    private View createTab(int drawableIdSelected,int drawableIdUnselected,
                           boolean selected,String title,int index) {

        // The publish slot gets an orange background plus pressed-state text and icon lists
        // instead of selected and unselected colors.
        final boolean isPublish = index == TAB_INDEX_PUBLISH;
        View v = getLayoutInflater().inflate(R.layout.main_tabs, mTabsParent, false);

        ImageView splash = (ImageView)v.findViewById(R.id.tab_image);
        TextView  tx     = (TextView)v.findViewById(R.id.tab_text);

        tx.setText(title);

        if (isPublish) {
            tx.setTextColor(makeButtonColorStateList());
            v.setBackgroundResource(R.drawable.item_background_orange);
        }
        else {
            if (selected) tx.setTextColor(mHoloBlueLight);
            else tx.setTextColor(mTextColorSecondary);
        }

        TabViewHolder holder = new TabViewHolder(splash,tx,getResources().getDrawable(drawableIdSelected),
                getResources().getDrawable(drawableIdUnselected),index);
        v.setTag(holder);

        if (isPublish) {
            Drawable d = makeButtonStateListDrawable(holder.mDrawableSelected,
                    holder.mDrawableUnselected);
            splash.setImageDrawable(d);
        }
        else {
            splash.setImageDrawable(selected ? holder.mDrawableSelected
                    : holder.mDrawableUnselected);
        }

        // Zero width with weight 1 gives each of the five slots an equal share of the bar's width.
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.MATCH_PARENT);
        vp.weight = 1.0f;
        mTabsParent.addView(v, vp);
        return v;
    }

    /**
     * StateListDrawable uses the first state that matches. The empty default state must stay after
     * state_pressed, or the pressed drawable would never show. createTab passes the selected icon
     * as the pressed one.
     */
    private Drawable makeButtonStateListDrawable(Drawable pressedDrawable,
                                                 Drawable selectedDrawable) {
        StateListDrawable d = new StateListDrawable();

        d.addState(new int[] { android.R.attr.state_pressed },
                pressedDrawable);

        d.addState(new int[] {},
                selectedDrawable);

        return d;
    }

    private ColorStateList makeButtonColorStateList() {

        // Pressed text is orange and all other states are white. As with the drawable, the empty
        // default state must come last.
        final int[][] states = {{android.R.attr.state_pressed},{}};
        final int[] colors = {mHoloOrangeLight,Color.WHITE};

        return new ColorStateList(states,colors);
    }


    @Override
    public void onClick(View v) {
        // The middle tab's parent is checked first because it carries no TabViewHolder tag.
        if (v == mMiddleTabParent) {
            onPublish();
            return;
        }

        TabViewHolder h = (TabViewHolder)v.getTag();
        final int index = h.mIndex;

        if (index == TAB_INDEX_PUBLISH) {
            onPublish();
        }
        else {
            // This converts a slot to a page by undoing the skip over slot 2. Slot 3 becomes page
            // 2 and slot 4 becomes page 3, while slots 0 and 1 keep their index.
            int currentItem = (index > TAB_INDEX_PUBLISH) ? index - 1 : index;
            mViewPager.setCurrentItem(currentItem);
        }
    }

}
