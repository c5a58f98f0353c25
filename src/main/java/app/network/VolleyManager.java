/*
 * Lazily builds one process-wide Volley request queue and image loader. The queue keeps responses
 * in a disk cache under the app cache directory and sends requests through HeaderInjectingStack,
 * which adds app version and platform headers to every request and a device IP header after
 * privacy consent. The image loader shares that queue and keeps decoded bitmaps in a
 * BitmapLruCache.
 */
package app.network;

import android.content.Context;
import android.os.Build;

import app.sixin.util.AppPrefs;
import app.sixin.util.CommonUtils;
import app.sixin.util.IpAddressProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.SixinApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class VolleyManager {
	public static volatile VolleyManager instance;

	public final RequestQueue requestQueue;
	public final ImageLoader imageLoader;

	public VolleyManager() {
		// Reads SixinApplication.instance, so the application object must exist before the first
		// getInstance call.
		DiskBasedCache diskCache = new DiskBasedCache(new File(SixinApplication.instance.getCacheDir(), "volley"));
		BasicNetwork network = new BasicNetwork(new HeaderInjectingStack());
		RequestQueue queue = new RequestQueue(diskCache, network);
		// 先停止已有的分发线程，再重新启动缓存分发线程和网络分发线程
		queue.start();
		requestQueue = queue;
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
	}

	/**
	 * Synchronized so concurrent first calls cannot create two queues, each with its own
	 * dispatcher threads.
	 */
	public synchronized static VolleyManager getInstance() {
		if (instance == null)
			instance = new VolleyManager();

		return instance;
	}

	public static final class HeaderInjectingStack extends HurlStack {
		@Override
		public final HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
			// Volley hands an unmodifiable empty map when the request has no cache entry.
			additionalHeaders = new HashMap<>(additionalHeaders);
			additionalHeaders.put("HTTP_X_APP_VERSION",
					CommonUtils.getAppVersionName(SixinApplication.instance));
			additionalHeaders.put(
					"/h/d/dHTTP_X_PLATFORM",
					"Android" + android.os.Build.VERSION.RELEASE + "/"
							+ android.os.Build.MODEL);

			Context context = SixinApplication.instance;
			String versionCode;
			try {
				versionCode = String.valueOf(context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode);
			} catch (Exception e) {
				e.printStackTrace();
				// An empty value still sends the header when the package lookup fails, rather than
				// failing the request.
				versionCode = "";
			}
			additionalHeaders.put("HTTP_X_APP_VERSION_CODE", versionCode);

			// 设置当前的 IP 地址
			if (AppPrefs.isPrivacyAgreed(SixinApplication.instance)) {
				additionalHeaders.put("HTTP_X_DEVICE_IP", IpAddressProvider.getIpAddress());
			}

			return super.executeRequest(request, additionalHeaders);
		}
	}
}
