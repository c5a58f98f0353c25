/*
 * Serializable value for one image, built from a MediaStore row or by hand; id and path define
 * equality, and dateTaken is ignored by equals and hashCode.
 */
package app.imagepicker;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Serializable;

public final class ImageItem implements Serializable {
	public int id;
	public String path;
	public long dateTaken;

	public ImageItem(int id, long dateTaken, String path) {
		this.id = id;
		this.path = path;
		this.dateTaken = dateTaken;
	}

	public ImageItem(int id, String path) {
		this(id, 0, path);
	}

	/**
	 * The cursor must sit on a row that has the _ID, DATA and DATE_TAKEN columns.
	 */
	public static ImageItem fromCursor(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
		return new ImageItem(id, dateTaken, path);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof ImageItem) {
			ImageItem ii = (ImageItem) o;
			return id == ii.id && TextUtils.equals(path, ii.path);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal items share id and path, so they hash the same string: id 12 with "/a.jpg" hashes
		// "12/a.jpg", which keeps this consistent with equals.
		return (id + path).hashCode();
	}

	@Override
	public String toString() {
		return id + path + dateTaken;
	}
}
