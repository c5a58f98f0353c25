/*
 * Starts the banner carousel's auto-play when its view is attached to a window and stops it on
 * detach, so a banner row only cycles while it is on screen.
 */
package app.enquiry.processing;

import android.view.View;

import com.youth.banner.Banner;

import app.support.SellerSession;

public final class BannerAttachListener implements View.OnAttachStateChangeListener {
    private final SellerSession sellerSession;

    public BannerAttachListener(SellerSession sellerSession) {
        this.sellerSession = sellerSession;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The Banner is read from the session's delegate on every callback rather than kept in a
        // field.
        Banner banner = (Banner) sellerSession.delegate;
        banner.startAutoPlay();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Banner banner = (Banner) sellerSession.delegate;
        banner.stopAutoPlay();
    }
}
