package app.network;

import android.content.Context;
import android.os.Build;

import app.sixin.util.AppPrefs;
import app.sixin.util.CommonUtils;
import app.sixin.util.IpAddressProvider;

import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.SixinApplication;

import java.io.File;
import java.util.HashMap;

import org.apache.http.HttpResponse;

import z1.g_2;
import z1.l_2;
import z1.m_2;

/**
 * Process-wide holder of the request queue and image loader, built on first use.
 */
public final class VolleyManager {
	public static volatile VolleyManager instance;

	public final m_2 requestQueue;
	public final ImageLoader imageLoader;

	public VolleyManager() {
		// Disk cache lives in a "volley" folder under the app cache directory.
		a2.c_2 diskCache = new a2.c_2(new File(SixinApplication.instance.getCacheDir(), "volley"));
		a2.a_2 network = new a2.a_2(new HeaderInjectingStack());
		m_2 queue = new m_2(diskCache, network);
		// 先停止已有的分发线程，再重新启动缓存分发线程和网络分发线程
		z1.c_2 cacheDispatcher = queue.j;
		if (cacheDispatcher != null) {
			cacheDispatcher.e = true;
			cacheDispatcher.interrupt();
		}
		for (int i = 0; i < queue.i.length; i++) {
			g_2 networkDispatcher = queue.i[i];
			if (networkDispatcher != null) {
				networkDispatcher.e = true;
				networkDispatcher.interrupt();
			}
		}
		(queue.j = new z1.c_2(queue.d, queue.e, queue.f, queue.h)).start();
		// One new network dispatcher per slot; the slot count is fixed by the queue.
		for (int i = 0; i < queue.i.length; i++) {
			g_2 networkDispatcher = new g_2(queue.e, queue.g, queue.f, queue.h);
			queue.i[i] = networkDispatcher;
			networkDispatcher.start();
		}
		requestQueue = queue;
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
	}

	/**
	 * Synchronized so concurrent first calls cannot build two queues and two sets of dispatcher
	 * threads.
	 */
	public synchronized static VolleyManager getInstance() {
		if (instance == null)
			instance = new VolleyManager();

		return instance;
	}

	public static final class HeaderInjectingStack extends a2.f_2 {
		@Override
		public final HttpResponse a(l_2 request, HashMap additionalHeaders) {
			// These headers are added to every request before the base stack sends it.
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
				// The version code header is still sent, as an empty string, when the package
				// lookup fails.
				versionCode = "";
			}
			additionalHeaders.put("HTTP_X_APP_VERSION_CODE", versionCode);

			// 设置当前的 IP 地址
			if (AppPrefs.isPrivacyAgreed(SixinApplication.instance)) {
				additionalHeaders.put("HTTP_X_DEVICE_IP", IpAddressProvider.getIpAddress());
			}

			return super.a(request, additionalHeaders);
		}
	}
}
