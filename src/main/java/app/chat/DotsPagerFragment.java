/*
 * Shows the emoticon list as swipeable pages with a row of dot indicators. onCreateView sizes each
 * page from two integer resources and creates a PageAdapter with the page count. It then inflates
 * one dot per page and hands the dots to a PageChangeListener, which moves the highlight as pages
 * change.
 */
package app.chat;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.mivovio.sixin.R;

import app.fragment.BaseFragment;

import java.util.ArrayList;

public class DotsPagerFragment extends BaseFragment {

	public ViewPager viewPager;

	public ViewGroup dotsContainer;

	public PageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2131493124, null);
		viewPager = view.findViewById(R.id.emoticon_page);

		dotsContainer = view.findViewById(R.id.page_num);

		Resources r = getResources();
		ArrayList emoticons = Emoticons.emoticons;
		int columnCount = r.getInteger(2131361797);
		int rowCount = r.getInteger(2131361798);
		// Emoticons per page is columns times rows, for example 4 by 3 gives 12.
		int pageSize = columnCount * rowCount;
		// number of pages, rounded up
		int pageCount = (emoticons.size() + pageSize - 1) / pageSize;
		adapter = new PageAdapter(getChildFragmentManager(), pageCount);
		viewPager.setAdapter(adapter);

		View[] dots = new View[pageCount];
		for (int i = 0; i < pageCount; ++i) {
			View dot = inflater.inflate(2131493044, dotsContainer, false);
			// Only dot 0 starts with the selected background, which matches the pager's initial
			// page 0.
			dot.setBackgroundResource(
					i == 0 ? 2131231008 : 2131231007
			);
			dotsContainer.addView(dot);
			dots[i] = dot;
		}
		viewPager.addOnPageChangeListener(new PageChangeListener(this, dots));

		return view;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
