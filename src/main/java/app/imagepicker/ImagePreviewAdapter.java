/*
 * Serves one ImagePreviewFragment per item of a copied image list. Each item is passed as the
 * serializable "arg_image" argument, which the fragment reads in onCreate.
 */
package app.imagepicker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class ImagePreviewAdapter extends FragmentPagerAdapter {
	public ArrayList<ImageItem> mImages;

	public ImagePreviewAdapter(FragmentManager fm, ArrayList<ImageItem> images) {
		super(fm);
		// copy
		mImages = new ArrayList<ImageItem>(images);
	}

	@Override
    public int getCount() {
		return mImages.size();
	}

	@Override
    public CharSequence getPageTitle(int position) {
        // get item data
        ImageItem item = mImages.get(position);
        // The title is the item's toString: id, path and dateTaken joined with no separator.
        return item.toString();
	}

	@Override
    public Fragment getItem(int position) {
		ImageItem item = mImages.get(position);

		Fragment fragment = new ImagePreviewFragment();
		Bundle data = new Bundle();
		data.putSerializable("arg_image", item);
		fragment.setArguments(data);

		return fragment;
	}
}
