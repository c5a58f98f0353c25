package com.mivovio.sixin.ui.authentication;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that can also show a picture picked on the phone (missing from the first
 * commit; written from EnterpriseAuthFragment and EnterpriseInfoResponseListener): a local bitmap
 * stays on screen until an address is loaded again.
 */
public class CustomNetworkImageView extends NetworkImageView {
    private Bitmap localBitmap;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        localBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void loadImageUrl(ImageLoader imageLoader, String url) {
        localBitmap = null;
        setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // NetworkImageView shows its default image while it has no address; the picked one wins
        if (localBitmap != null) {
            setImageBitmap(localBitmap);
        }
    }
}
