/*
 * In-memory bitmap cache for Volley's ImageLoader, bounded by the bytes of pixel data rather than
 * by the number of entries.
 */
package app.network;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
	public BitmapLruCache() {
		// 缓存上限为最大可用内存的 1/8
		super(Long.valueOf(Runtime.getRuntime().maxMemory()  / 8L).intValue());
	}

	/**
	 * 按位图占用的字节数计算条目大小
	 */
	@Override
	public final int sizeOf(Object key, Object value) {
		// Sizes are in bytes to match the byte budget set in the constructor; e.g. a bitmap 100
		// pixels high with 400 row bytes counts as 40000.
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public final Bitmap getBitmap(String url) {
		return (Bitmap) get(url);
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

}
