/*
 * Callback that receives a page title when one is reported.
 */
package com.mivovio.sixin.ui;

public interface WebViewTitleListener {
    void onReceivedTitle(String title);
}
