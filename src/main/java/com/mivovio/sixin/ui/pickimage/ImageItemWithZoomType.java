/*
 * Adds a zoom type, thumbnail (0) or full screen (1), to an image item and includes it in
 * equality, hashing and toString.
 */
package com.mivovio.sixin.ui.pickimage;

import android.text.TextUtils;

public class ImageItemWithZoomType extends ImageItem {

    public static final int ZOOM_TYPE_THUMB = 0;
    public static final int ZOOM_TYPE_FULL_SCREEN = 1;

    public int zoomType;

    public ImageItemWithZoomType(int id, String path, long dateTaken, int zoomType) {
        super(id, path, dateTaken);
        this.zoomType = zoomType;
    }

    public ImageItemWithZoomType(ImageItem imageItem, int zoomType) {
        this(imageItem.id, imageItem.path, imageItem.dateTaken, zoomType);
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }

        // Only another instance of this type can match, with the zoom type compared too;
        // ImageItem.equals, by contrast, compares only the three base fields.
        if (o instanceof ImageItemWithZoomType) {
            ImageItemWithZoomType that = (ImageItemWithZoomType) o;
            return id == that.id
                    && TextUtils.equals(path, that.path)
                    && dateTaken == that.dateTaken
                    && zoomType == that.zoomType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Appends zoomType to the base string: id 5, path "/a.jpg", dateTaken 7 and type 0 hash
        // "5/a.jpg70".
        return (id + path + dateTaken + zoomType).hashCode();
    }

    @Override
    public String toString() {
        return id + path + dateTaken + zoomType;
    }
}
