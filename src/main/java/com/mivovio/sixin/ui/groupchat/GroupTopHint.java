/*
 * Gson model for a group's top hint: its text, a link, an enabled flag, and text-color and
 * background strings, each read from the JSON key named in its annotation.
 */
package com.mivovio.sixin.ui.groupchat;

import com.google.gson.annotations.SerializedName;

public class GroupTopHint {
    @SerializedName("hint_content")
    private String content;
    @SerializedName("hint_url")
    private String hintUrl;
    /**
     * Kept as an int rather than a boolean, so callers compare against the raw numeric value from
     * the JSON.
     */
    @SerializedName("is_enabled")
    private int isEnabled;
    @SerializedName("text_color")
    private String textColor;
    @SerializedName("hint_background")
    private String hintBackGround;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHintUrl() {
        return hintUrl;
    }

    public void setHintUrl(String hintUrl) {
        this.hintUrl = hintUrl;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getHintBackGround() {
        return hintBackGround;
    }

    public void setHintBackGround(String hintBackGround) {
        this.hintBackGround = hintBackGround;
    }
}
