/*
 * Wraps a URL span so a tap on the link goes first to an optional listener; the URL opens in the
 * in-app web view screen only when no listener is set or the listener returns false.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

/**
 * ChatLinkSpan，点击链接时先交给监听器处理，未处理则用内置网页打开
 */
public final class ChatLinkSpan extends ClickableSpan {
    public final URLSpan span;
    public final ChatTextView.LinkClickListener clickListener;
    public final Context context;

    public ChatLinkSpan(final URLSpan span, final ChatTextView.LinkClickListener clickListener, final Context context){
        this.span = span;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public final void onClick(final View widget) {
        String url = span.getURL();
        boolean handled = false;
        if(clickListener != null){
            handled = clickListener.onLinkClick(url);
        }
        // A null listener leaves handled false, so the web view is the fallback in that case too.
        if(handled == false){
            SimpleWebViewActivityTwo.start(context, url, false);
        }
    }
}
