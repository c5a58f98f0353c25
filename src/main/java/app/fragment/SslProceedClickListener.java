package app.fragment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * "Continue" of the SSL error prompt: loads the page despite the certificate error.
 */
public final class SslProceedClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;

    public SslProceedClickListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
