package com.mivovio.sixin.ui.mivovio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of custom_content: CollectionContent rows, table items and count strings, with no
 * accessors.
 */
public class CustomContent {
    @SerializedName("collection_content")
    private List<CollectionContent> mMivovioRows;
    @SerializedName("table_content")
    private List<MivovioColumnItem> tabContent;
    @SerializedName("all_count_items")
    private String[] allCountItems;
}
