/*
 * Shows the emoticon pages in a ViewPager with a row of dot indicators beneath them. The page
 * count comes from EmoticonItems and sizes both the fragment adapter and the dots, each page being
 * an EmoticonsFragment for its position. A page-change listener recolours the dots so only the one
 * for the selected page uses the selected drawable. The pager, adapter and dots are all built in
 * one pass while the view is created.
 */
package com.mivovio.sixin.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseFragment;

public class AllEmoticonsFragment extends BaseFragment{
    private ViewPager mEmoticonsViewPager;
    private ViewGroup mEmoticonsPagerIndicator;
    private PagerAdapter mEmoticonsPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied here.
        View view = inflater.inflate(R.layout.layout_all_emoticons_fragment, null);
        setUpEmoticons(inflater, view);
        return view;
    }

    private void setUpEmoticons(LayoutInflater inflater, View rootView) {
        mEmoticonsViewPager = (ViewPager) rootView.findViewById(R.id.emoticons_view_pager);
        mEmoticonsPagerIndicator = (ViewGroup) rootView.findViewById(R.id.emoticons_pager_indicator);

        // One page count drives both the adapter size and the number of dots, keeping the
        // indicators array and the pages the same length.
        final int numPages = EmoticonItems.countPages(getResources());

        // The child fragment manager is used because the page fragments live inside this fragment
        // rather than the activity.
        mEmoticonsPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return EmoticonsFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return numPages;
            }
        };
        mEmoticonsViewPager.setAdapter(mEmoticonsPagerAdapter);

        final View[] indicators = new View[numPages];
        for (int i = 0; i < numPages; i++) {
            // attachToRoot is false so the dot gets the container's layout params, then is added
            // explicitly below.
            View indicator = inflater.inflate(R.layout.emoticons_pager_indicator, mEmoticonsPagerIndicator, false);
            // The pager starts on page 0, so its dot begins selected and the rest default.
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.indicator_dot_selected);
            } else {
                indicator.setBackgroundResource(R.drawable.indicator_dot_default);
            }
            mEmoticonsPagerIndicator.addView(indicator);
            // Dots are kept in an array so the listener can restyle them by page index.
            indicators[i] = indicator;
        }
        mEmoticonsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getCount equals numPages, the array's length; with 3 pages and position 2, dots
                // 0 and 1 become default and dot 2 selected.
                for (int i = 0; i < mEmoticonsPagerAdapter.getCount(); i++) {
                    View indicator = indicators[i];
                    if (i == position) {
                        indicator.setBackgroundResource(R.drawable.indicator_dot_selected);
                    } else {
                        indicator.setBackgroundResource(R.drawable.indicator_dot_default);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
