/*
 * Wraps a Banner in a RecyclerView row: the row's root view comes from the session's payload,
 * while the banner field and its image loader come from the session's delegate.
 */
package workbench;

import androidx.recyclerview.widget.RecyclerView;

import app.deeplink.BannerImageLoader;
import app.support.SellerSession;
import com.youth.banner.Banner;

public final class BannerViewHolder extends RecyclerView.ViewHolder
{

    public final Banner banner;

    public BannerViewHolder(SellerSession sellersession)
    {
        super((Banner)sellersession.payload);
        Banner bannerView = (Banner)sellersession.delegate;
        banner = bannerView;
        banner.setImageLoader(new BannerImageLoader());
    }
}
