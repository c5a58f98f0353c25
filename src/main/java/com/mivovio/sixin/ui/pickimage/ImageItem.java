/*
 * Represents one gallery image by its MediaStore id, file path and date taken. It is built from a
 * media cursor row and is Serializable so lists of it can travel in Intent extras.
 */
package com.mivovio.sixin.ui.pickimage;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public int id;
    public String path;
    public long dateTaken;

    public ImageItem(int id, String path, long dateTaken) {
        this.id = id;
        this.path = path;
        this.dateTaken = dateTaken;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }

        if (o instanceof ImageItem) {
            ImageItem that = (ImageItem) o;
            // Equality needs all three fields to match; TextUtils.equals treats two null paths as
            // equal.
            return id == that.id
                    && TextUtils.equals(path, that.path)
                    && dateTaken == that.dateTaken;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the concatenated string of the same three fields, so equal items hash alike;
        // toString returns that same string.
        return (id + path + dateTaken).hashCode();
    }

    @Override
    public String toString() {
        return id + path + dateTaken;
    }

    public static ImageItem fromCursor(Cursor cursor) {
        // The cursor must include the _ID, DATA and DATE_TAKEN columns and be positioned on a row.
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        return new ImageItem(id, path, dateTaken);
    }

    public String getImagePath() {
        return path;
    }
}
