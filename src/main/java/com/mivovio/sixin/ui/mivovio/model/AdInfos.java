/*
 * Gson model for the ad_info block. The banner width and height are kept as strings, as sent, next
 * to the list of AdInfo images.
 */
package com.mivovio.sixin.ui.mivovio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdInfos {
    @SerializedName("ad_width")
    private String bannerWidth;

    public final String getBannerWidth() {
        return this.bannerWidth;
    }

    @SerializedName("ad_height")
    private String bannerHeight;

    public final String getBannerHeight() {
        return this.bannerHeight;
    }

    /**
     * Left null when the JSON has no images key.
     */
    @SerializedName("images")
    private List<AdInfo> infos;

    public final List<AdInfo> getInfos() {
        return this.infos;
    }
}
