/*
 * Starts the banner's auto-play when its view is attached to a window and stops it when detached,
 * so auto-play runs only while the banner is shown.
 */
package daldevo;

import android.view.View;

import app.support.SellerSession;

import com.youth.banner.Banner;

public final class BannerAttachListener implements View.OnAttachStateChangeListener {

    public final SellerSession sellerSession;

    public BannerAttachListener(SellerSession delegate) {
        sellerSession = delegate;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        ((Banner) sellerSession.delegate).startAutoPlay();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        Banner banner = (Banner) sellerSession.delegate;
        banner.stopAutoPlay();
    }
}
