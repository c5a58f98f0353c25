/*
 * Pages through a set of selected images, one SimpleImageFragment per item, titled by the item's
 * toString.
 */
package com.mivovio.sixin.ui.pickimage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageAdapter extends FragmentPagerAdapter {

    private List<ImageItem> mOriginalSelectedImages;

    public PreviewImageAdapter(FragmentManager fm, List<ImageItem> selectedImages) {
        super(fm);
        // Copies the list, so later changes to the caller's selection do not change the page count
        // or order.
        mOriginalSelectedImages = new ArrayList<>(selectedImages);
    }

    @Override
    public Fragment getItem(int position) {
        return SimpleImageFragment.newInstance(mOriginalSelectedImages.get(position));
    }

    @Override
    public int getCount() {
        return mOriginalSelectedImages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mOriginalSelectedImages.get(position).toString();
    }
}
