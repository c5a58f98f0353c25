package app.deeplink;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.ui.mivovio.model.IAd;
import com.youth.banner.loader.ImageLoaderInterface;

import app.network.VolleyManager;

// 自行定义轮播图的图片加载器
public final class BannerImageLoader implements ImageLoaderInterface<NetworkImageView> {
    /**
     * Binds one ad. o must be an IAd and view the NetworkImageView created by createImageView. A click
     * opens the ad's link.
     */
    @Override
    public final void displayImage(Context context, Object o, NetworkImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setClickable(true);
        final IAd ad = (IAd) o;
        final String url = ad.getImageUrl();
        view.setImageUrl(url, VolleyManager.getInstance().imageLoader);
        view.setOnClickListener(new AdClickListener(context,ad));
    }

    @Override
    public final NetworkImageView createImageView(Context context) {
        // Creates the image view that displayImage later binds.
        return new NetworkImageView(context,null);
    }
}
