/*
 * Adds the all_list entries to the ErrorMessage fields; the list is null when the key is absent.
 */
package com.mivovio.sixin.ui.mivovio.model;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompleteListRespones extends ErrorMessage {
    @SerializedName(value = "all_list")
    public List<CompleteListItem> mListItems;
}
