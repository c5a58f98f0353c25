/*
 * Contract for turning a URI into a navigation result. An implementation reports an intent, an
 * activity class or toast text through Callback, and returns whether it handled the URI.
 */
package com.mivovio.sixin.ui.webview;

import android.content.Intent;
import android.net.Uri;

public interface WebViewToActivityResolver {
    public static interface Callback {
        public abstract void onResolveCallback(Intent intent);
        public abstract void onResolveCallback(Class<?> activityClass);
        public abstract void onResolveCallbackToast(String text);
    }

    public abstract boolean resolveUri(Uri uri, Callback callback);
}
