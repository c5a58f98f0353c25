package app.fragment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * "Cancel" of the SSL error prompt: the page is not loaded.
 */
public final class SslCancelClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;

    public SslCancelClickListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
