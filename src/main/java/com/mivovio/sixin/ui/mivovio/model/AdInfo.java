/*
 * Gson model for one banner image: the image URL, plus a detail_url that is exposed as IAd's link.
 * The image width and height are parsed from the JSON but have no accessor.
 */
package com.mivovio.sixin.ui.mivovio.model;

import com.google.gson.annotations.SerializedName;

public class AdInfo implements IAd {
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("detail_url")
    private String detailUrl;

    @Override
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @SerializedName("image_width")
    private float imageWidth;
    @SerializedName("image_height")
    private float imageHeight;

    /**
     * IAd's link comes from the detail_url key, not from a key named link.
     */
    @Override
    public final String getLinkUrl() {
        return this.detailUrl;
    }
}
