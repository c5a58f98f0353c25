package com.mivovio.sixin.ui.mivovio.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one column item. count and countType have no annotation, so Gson matches them by
 * field name. There are no accessors.
 */
public class MivovioColumnItem {
    @SerializedName("item_action")
    private String action;
    @SerializedName("item_icon")
    private String iconUrl;
    @SerializedName("item_title")
    private String title;
    private int count;
    private int countType;
    @SerializedName("item_descrition")
    private String descrition;
}
