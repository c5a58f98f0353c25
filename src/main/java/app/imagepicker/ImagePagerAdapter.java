/*
 * Pages through cursor rows, creating one fragment of the given class per position. Each
 * fragment's arguments hold the listed columns as strings plus "POSITION". The cursor is assigned
 * from outside, and while it is null there are no pages.
 */
package app.imagepicker;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {
    public final String[] columns;
    public Cursor cursor;
    public final Class<ImagePreviewFragment> fragmentClass;

    public ImagePagerAdapter(FragmentManager fm,  Class fragmentClass, String[] columns) {
        super(fm);
        this.fragmentClass = fragmentClass;
        this.columns = columns;
        cursor = null;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

	@Override
    public Fragment getItem(int position) {
        if (cursor != null) {
            // The cursor is shared, so it is moved per request and read straight away. newInstance
            // needs a public no-argument constructor, and any failure is rethrown unchecked.
            cursor.moveToPosition(position);
            Fragment fragment;
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            final Bundle data = new Bundle();
            // ImagePreviewFragment falls back to "_id" and "_data" from these arguments, so
            // columns must include both when that class is used.
            for (int i = 0; i < columns.length; i++) {
                final String column = columns[i];
                data.putString(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            data.putInt("POSITION", position);
            fragment.setArguments(data);
            return fragment;
        }
        return null;
    }
}
