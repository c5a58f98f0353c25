package app.chat;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.i0_2;

public final class PageAdapter extends i0_2 {

	public final int pageCount;

	public PageAdapter(FragmentManager fm, int pageCount) {
		super(fm);
		this.pageCount = pageCount;
	}

	@Override
	public int c() {
		return pageCount;
	}

	@Override
	public androidx.fragment.app.Fragment k(int position) {
		// Each page gets a new EmoticonPageFragment and learns its index only through the "page"
		// argument.
		androidx.fragment.app.Fragment fragment = new EmoticonPageFragment();
		Bundle args = new Bundle();
		args.putInt("page", position);
		fragment.S0(args);
		return fragment;
	}
}
