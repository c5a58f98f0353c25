package com.mivovio.sixin.ui.mivovio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * table_content reuses MivovioColumnItem, the same type as section_items. No accessors are
 * defined.
 */
public class CollectionContent {
    @SerializedName("section_title")
    private String title;
    @SerializedName("section_items")
    private List<MivovioColumnItem> sectionItems;
    @SerializedName("other_count_items")
    private String[] otherCountItems;
    @SerializedName("table_content")
    private List<MivovioColumnItem> tabItems;
}
