/*
 * Builds a five-slot bottom tab bar over a ViewPager whose adapter each subclass supplies, plus a
 * separate centre button whose clicks go to the subclass. onCreate wires up the views and the
 * per-tab holders, and the click and focus callbacks read what it stores. Tapping a side tab moves
 * the pager. The first time the window gains focus, a one-time guide overlay is laid over the
 * centre button, and a stored preference stops it from appearing again.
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

import base.BaseActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import pager.PagerAdapterBase;

import tabs.GuideDismissListener;
import tabs.TabPagerAdapter;

/**
 * Bottom bar of five slots. Slot 2 is an invisible placeholder and the middle tab is
 * mivovioTab, so pager pages map to slots 0, 1, 3 and 4.
 */
public abstract class TabBaseActivity extends BaseActivity implements View.OnClickListener {

	public ViewPager viewPager;
	public PagerAdapterBase pagerAdapter;
	public ViewGroup contentContainer;
	public LinearLayout tabBar;
	public LinearLayout mivovioTab;
	/**
	 * Indexed by slot 0 to 4: entries 0, 1, 3 and 4 carry a TabHolder tag, while entry 2 is an
	 * untagged TextView.
	 */
	public View[] tabViews;
	/**
	 * Read from the theme's secondary text colour in onCreate and used for unselected labels.
	 */
	public ColorStateList normalColor;
	public int selectedColor;

	public FrameLayout rootFrame;
	public View guideView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_base);

		contentContainer = (ViewGroup) findViewById(R.id.content_container);

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = createPagerAdapter();
		// Keeps three pages on each side of the current one attached, so switching between nearby
		// tabs doesn't rebuild their views.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);

		// A TypedArray must be recycled after reading, so it is recycled right after index 0 is
		// fetched.
		final TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.textColorSecondary });
		normalColor = a.getColorStateList(0);
		a.recycle();

		selectedColor = Color.parseColor("#3f51b5");

		tabBar = (LinearLayout) findViewById(R.id.tabbar);
		mivovioTab = (LinearLayout) findViewById(R.id.mivovio);

		tabViews = new View[5];
		final int icons[] = new int[] { R.drawable.tab_chats,
				R.drawable.tab_contacts, 0 /* Dummy */, R.drawable.tab_contest,
				R.drawable.tab_more, };

		final int iconSelected[] = new int[] { R.drawable.tab_chats_selected,
				R.drawable.tab_contacts_selected, 0 /* Dummy */,
				R.drawable.tab_contest_selected, R.drawable.tab_more_selected, };

		final String[] labels = new String[] { getString(R.string.tab_chats),
				getString(R.string.tab_contacts), getString(R.string.mivovio),
				getString(R.string.tab_contest), getString(R.string.tab_more) };

		for (int i = 0; i < tabViews.length; i++) {
			final int icon = icons[i];
			final int iconS = iconSelected[i];
			// Slot 0 starts highlighted, matching the pager's first page.
			final boolean selected = i == 0;
			final String label = labels[i];

			final View tabButton;

			if (i == 2) {
				// don't inflate
				tabButton = new TextView(this);
			} else {
				tabButton = getLayoutInflater().inflate(
						R.layout.tab_base_tabbutton, tabBar, false);

				final ImageView tabIcon = (ImageView) tabButton
						.findViewById(R.id.icon);
				final TextView tabLabel = (TextView) tabButton
						.findViewById(R.id.label);
				tabLabel.setText(label);

				// The holder keeps both drawables and the slot index, so onClick can work from the
				// view's tag alone.
				final TabHolder holder = new TabHolder(tabIcon, tabLabel,
						getResources().getDrawable(iconS),
						getResources().getDrawable(icon), i);
				tabButton.setTag(holder);

				if (selected) {
					tabIcon.setImageDrawable(holder.selectedIcon);
					tabLabel.setTextColor(selectedColor);
				} else {
					tabIcon.setImageDrawable(holder.normalIcon);
					tabLabel.setTextColor(normalColor);
				}
			}

			// Zero width with weight 1 splits the bar into five equal slots, and the invisible
			// placeholder still takes its share of the space.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1f;
			tabBar.addView(tabButton, layoutParams);
			tabViews[i] = tabButton;
		}
		// Clicks on all five slots are routed to onClick.
		viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
		for (View tabView : tabViews) {
			tabView.setOnClickListener(this);
		}

		/*
		 * Disable dummy
		 */
		tabViews[2].setVisibility(View.INVISIBLE);

		/*
		 * Init switch tab
		 */
		{
			// The centre button reuses the tab button layout but goes into mivovioTab rather than
			// tabBar, with label index 2 and always the selected colour.
			final String label = labels[2];

			final View inflatedView = getLayoutInflater().inflate(
					R.layout.tab_base_tabbutton, contentContainer, false);

			final ImageView icon = (ImageView) inflatedView
					.findViewById(R.id.icon);
			final TextView labelView = (TextView) inflatedView
					.findViewById(R.id.label);

			labelView.setText(label);
			labelView.setTextColor(selectedColor);

			inflatedView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));

			icon.setImageDrawable(getResources().getDrawable(
					R.drawable.my_mivovio));

			final int size = getResources().getDimensionPixelSize(
					R.dimen.icon_size);
			icon.setMaxWidth(size);
			icon.setMaxHeight(size);

			icon.setPadding(0, 0, 0, 0);

			{
				// This cast assumes the icon's parent in tab_base_tabbutton is a FrameLayout, and
				// throws ClassCastException otherwise.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon
						.getLayoutParams();
				params.setMargins(0, 0, 0, getResources()
						.getDimensionPixelSize(R.dimen.icon_margin_bottom));
			}

			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			mivovioTab.addView(inflatedView, layoutParams);
		}
		// The container itself is the click target, not the inflated button, which is why onClick
		// compares against mivovioTab.
		mivovioTab.setOnClickListener(this);
	}

	/**
	 * Called once from onCreate before the tab bar exists; onClick's shift maps its page positions
	 * 0 to 3 onto slots 0, 1, 3 and 4.
	 */
	public abstract TabPagerAdapter createPagerAdapter();

	/**
	 * Declared final, so subclasses cannot override it to return true.
	 */
	@Override
	public final boolean isNavigationEnabled() {
		return false;
	}

	/**
	 * Per-slot holder stored as each side tab's tag, pairing the selected and normal icons with
	 * the slot index.
	 */
	public static final class TabHolder {
		public ImageView icon;
		public TextView label;
		public Drawable selectedIcon, normalIcon;
		public int index;

		public TabHolder(ImageView icon, TextView label,
				Drawable selectedIcon, Drawable normalIcon, int index) {
			this.icon = icon;
			this.label = label;
			this.selectedIcon = selectedIcon;
			this.normalIcon = normalIcon;
			this.index = index;
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, but the guide is added only while KEY_OPEN_MIVOVIO_PAGE is
		// unset or false, and the flag is set to true just below.
		if (!PreferenceManager.getDefaultSharedPreferences(
				SixinApplication.instance).getBoolean(
				"KEY_OPEN_MIVOVIO_PAGE", false)) {
			// Inflated with no parent, so it is attached by hand to rootFrame further down.
			guideView = LayoutInflater.from(this).inflate(
					R.layout.tab_base_guide, null);
			View guide = guideView
					.findViewById(R.id.guide_layout);
			// Sized from mivovioTab here because its size is only known after layout, which has
			// run by the time the window gains focus.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mivovioTab.getWidth(), mivovioTab.getHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			guide.setLayoutParams(params);

			View root = findViewById(android.R.id.content);
			// Walks up from the content view to the first FrameLayout ancestor, so the overlay
			// sits above the activity's whole layout, tab bar included.
			do {
				root = (View) root.getParent();
			} while (root != null && (!(root instanceof FrameLayout)));
			rootFrame = (FrameLayout) root;
			rootFrame.addView(guideView);

			// The listener receives this activity, whose guideView and rootFrame fields are
			// already set at this point.
			guideView.setOnClickListener(new GuideDismissListener(this));

			// commit writes synchronously, so the flag is saved before this method returns.
			PreferenceManager
					.getDefaultSharedPreferences(SixinApplication.instance)
					.edit()
					.putBoolean("KEY_OPEN_MIVOVIO_PAGE", true)
					.commit();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Called when the centre button is tapped; the centre has no pager page, so the subclass
	 * decides what happens.
	 */
	public abstract void onMivovioTabClicked();

	@Override
	public void onClick(View v) {
		if (v == mivovioTab) {
			onMivovioTabClicked();
			return;
		}

		// Only inflated tabs carry a TabHolder. The mivovioTab check comes first because that
		// view has no tag.
		final TabHolder holder = (TabHolder) v.getTag();
		// Slots 0 and 1 map straight to pages 0 and 1, while slots 3 and 4 drop by one to pages 2
		// and 3 because the placeholder slot has no page.
		final int destPosition = holder.index;
		if (destPosition == 2) {
			onMivovioTabClicked();
		} else {
			int position = destPosition;
			if (position > 2) {
				position--;
			}
			viewPager.setCurrentItem(position);
		}
	}
}
