/*
 * Gson model for the hint shown at the top of a group: its text, background, link URL and text
 * color, all held as strings. is_enabled is kept as the raw int from the JSON rather than turned
 * into a boolean. A missing key leaves its field null, or 0 for the int.
 */
package com.mivovio.sixin.ui.groupchat.model;

import com.google.gson.annotations.SerializedName;

public class GroupTopHint {
    @SerializedName("hint_content")
    private String content;

    public final String getContent() {
        return content;
    }

    @SerializedName("hint_background")
    private String hintBackGround;

    public final String getHintBackGround() {
        return hintBackGround;
    }

    @SerializedName("hint_url")
    private String hintUrl;

    public final String getHintUrl() {
        return hintUrl;
    }

    @SerializedName("is_enabled")
    private int isEnabled;

    public final int getIsEnabled() {
        return isEnabled;
    }

    @SerializedName("text_color")
    private String textColor;

    public final String getTextColor() {
        return textColor;
    }
}
