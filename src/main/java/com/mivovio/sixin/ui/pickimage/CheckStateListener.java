/*
 * Contract between the image grid and its host activity for checked images, the selection list and
 * the selection limit.
 */
package com.mivovio.sixin.ui.pickimage;

import java.util.ArrayList;

public interface CheckStateListener {

    boolean isItemChecked(ImageItem item);

    void onCheckedStateChanged(ImageItem item, boolean isChecked);

    int getMaxImageCount();

    ArrayList<ImageItem> getSelectedItems();
}
