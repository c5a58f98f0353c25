/*
 * Contract for web view links: handle returns true if it acted on the uri, using the navigator to
 * open screens, launch intents or show failures.
 */
package com.mivovio.sixin.ui.webview;

import android.content.Intent;
import android.net.Uri;

public interface WebViewUrlHandler {

    boolean handle(Uri uri, WebViewNavigator webViewNavigator);

    public interface WebViewNavigator {

        void openActivity(Class<?> activityClass);

        void launchIntent(Intent intent);

        void showFailReason(String failReason);
    }
}
