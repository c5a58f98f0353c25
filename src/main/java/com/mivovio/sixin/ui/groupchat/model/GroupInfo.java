/*
 * Gson model for a group info response. member_ids is read into GroupMembers, top_hint into
 * GroupTopHint, and error_code and error_message sit beside them. Only getters exist, so a key
 * missing from the JSON leaves its field null, or 0 for the error code.
 */
package com.mivovio.sixin.ui.groupchat.model;

import com.google.gson.annotations.SerializedName;

public class GroupInfo {
    @SerializedName("member_ids")
    private GroupMembers groupMembers;

    public final GroupMembers getGroupMembers() {
        return this.groupMembers;
    }

    @SerializedName("top_hint")
    private GroupTopHint mGroupTopHint;

    public final GroupTopHint getGroupTopHint() {
        return this.mGroupTopHint;
    }
    @SerializedName("error_code")
    private int errorCode;
    public final int getErrorCode() {
        return this.errorCode;
    }
    @SerializedName("error_message")
    private String errorMessage;
    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
