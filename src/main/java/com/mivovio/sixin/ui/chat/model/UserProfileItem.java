/*
 * Serializable profile row with a title, a value and an integer is_phone flag, each filled by Gson
 * from its own JSON key; title and value can be replaced after parsing.
 */
package com.mivovio.sixin.ui.chat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfileItem implements Serializable {
    @SerializedName("is_phone")
    private int isPhone;
    @SerializedName("title")
    private String title;
    @SerializedName("value")
    private String value;

    public final int getIsPhone() {
        return this.isPhone;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setValue(String str) {
        this.value = str;
    }
}
