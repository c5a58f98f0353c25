/*
 * Mirrors a WebView's load progress on a ProgressBar, hiding the bar when progress reaches 100 and
 * showing it again when a later load reports progress.
 */
package com.mivovio.sixin.ui.settings;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class ProgressChromeClient extends WebChromeClient {

    public final ProgressBar progressBar;

    public ProgressChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        if (progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Only INVISIBLE is turned back to VISIBLE; a bar set to GONE elsewhere stays hidden
            // while its progress still updates.
            if (View.INVISIBLE == progressBar.getVisibility()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }

        super.onProgressChanged(webView, progress);
    }
}
