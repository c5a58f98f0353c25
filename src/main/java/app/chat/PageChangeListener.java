/*
 * Keeps the dot indicators in step with the pager: on each page selection it gives the selected
 * dot one background and all the other dots another.
 */
package app.chat;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {

	public final DotsPagerFragment owner;

	public final View dots[];

	public PageChangeListener(DotsPagerFragment owner, View[] dots) {
		this.owner = owner;
		this.dots = dots;
	}

	@Override
	public void onPageSelected(int position) {
		// The loop is bounded by the adapter's pageCount, which equals dots.length because
		// DotsPagerFragment builds both from the same value.
		for (int i = 0; i < owner.adapter.pageCount; ++i) {
			dots[i].setBackgroundResource(
					i == position ? 2131231008 : 2131231007
			);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageScrollStateChanged(int state) { }
}
