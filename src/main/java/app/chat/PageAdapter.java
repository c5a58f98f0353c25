/*
 * Supplies the emoticon pager with a fixed number of pages. Each page is a new
 * EmoticonPageFragment that is told its index through the "page" argument.
 */
package app.chat;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class PageAdapter extends FragmentPagerAdapter {

	public final int pageCount;

	public PageAdapter(FragmentManager fm, int pageCount) {
		super(fm);
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public androidx.fragment.app.Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it holds no fragment for that position, so
		// a new instance is created here each time.
		androidx.fragment.app.Fragment fragment = new EmoticonPageFragment();
		Bundle args = new Bundle();
		args.putInt("page", position);
		fragment.setArguments(args);
		return fragment;
	}
}
