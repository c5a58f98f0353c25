/*
 * Contract through which grid cells and preview pages read and change one shared selection.
 */
package app.imagepicker;

import java.util.ArrayList;

public interface ImageSelection {
    void setSelected(ImageItem imageItem, boolean selected);

    boolean isSelected(ImageItem imageItem);

    int getMaxCount();
	ArrayList<ImageItem> getSelectedImages();
}
