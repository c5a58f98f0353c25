package com.mivovio.sixin.model;

import com.google.gson.annotations.SerializedName;

/**
 * The launch ad: the "launch_ad" object of the explore/get_launch_info answer, read by
 * SplashActivity. Written from its caller.
 */
public class Advertisement {

    /** names the picture file kept for showing the ad offline */
    @SerializedName("image_key")
    private String imageKey;

    @SerializedName("image_url")
    private String imageUrl;

    /** the page a tap on the ad opens */
    @SerializedName("detail_url")
    private String detailUrl;

    /** seconds the ad page counts down */
    @SerializedName("duration")
    private int duration;

    public final String getImageKey() {
        return imageKey;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getDetailUrl() {
        return detailUrl;
    }

    public final int getDuration() {
        return duration;
    }
}
