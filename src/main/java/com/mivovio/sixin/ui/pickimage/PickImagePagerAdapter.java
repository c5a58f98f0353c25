/*
 * Pages through a cursor of images as SimpleImageFragment pages; it adds nothing to its
 * CursorPagerAdapter base except fixing the fragment type.
 */
package com.mivovio.sixin.ui.pickimage;

import android.database.Cursor;
import android.support.v4.app.FragmentManager;

public class PickImagePagerAdapter extends CursorPagerAdapter<SimpleImageFragment> {

    public PickImagePagerAdapter(FragmentManager fragmentManager, Class<SimpleImageFragment> fragmentClass, String[] args, Cursor mCursor) {
        super(fragmentManager, fragmentClass, args, mCursor);
    }
}
