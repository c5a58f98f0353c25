package app.network;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapLruCache extends q.f_2 implements ImageLoader.ImageCache {
	/**
	 * A 256 MB heap limit gives a 32 MB budget, counted in bytes.
	 */
	public BitmapLruCache() {
		// 缓存上限为最大可用内存的 1/8
		super(Long.valueOf(Runtime.getRuntime().maxMemory()  / 8L).intValue());
	}

	/**
	 * 按位图占用的字节数计算条目大小
	 */
	@Override
	public final int d(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}
