/*
 * Supplies the three pages of the main tabs: the published enquiry list at position 0, the factory
 * list at position 1, and a web page fragment for any other position. getItem builds a new
 * fragment each time; FragmentPagerAdapter calls it only when no fragment for that position exists
 * yet.
 */
package app.main;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.enquiry.processing.PublishedEnquiryListFragment;

import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import daldevo.FactoryListFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            return new PublishedEnquiryListFragment();
        } else if (position == 1) {
            return new FactoryListFragment();
        } else {
            // The URL is a fixed base with "find" appended as an already-encoded path segment.
            String url = Uri.parse("https://www.sample.example/app_h5/").buildUpon()
                    .appendEncodedPath("find").build().toString();
            SimpleWebViewFragment.Builder builder = new SimpleWebViewFragment.Builder(url, true);
            builder.lazyLoad = true;
            return builder.build();
        }
    }

    @Override
    public final int getCount() {
        // Must stay at three to match the three tab labels and click indices 0 to 2 in
        // TabsFragment.
        return 3;
    }
}
