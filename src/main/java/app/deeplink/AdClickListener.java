/*
 * Handles a click on a banner ad: it reads the ad's link URL at click time and starts
 * SimpleWebViewActivityTwo with that URL and the stored context.
 */
package app.deeplink;

import android.content.Context;
import android.view.View;

import com.mivovio.sixin.ui.mivovio.model.IAd;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

/**
 * 点击轮播图广告的监听器
 */
public final class AdClickListener implements View.OnClickListener{
    public final Context context;
    public final IAd ad;

    public AdClickListener(Context context,IAd ad){
        this.context = context;
        this.ad = ad;
    }
    @Override
    public final void onClick(View v) {
        final String url = ad.getLinkUrl();
        SimpleWebViewActivityTwo.start(context,url,false);
    }
}
