/*
 * Response carrying a contact detail and, through Gson, the JSON contact_info list as profile
 * items, plus whatever ErrorMessage holds.
 */
package com.mivovio.sixin.ui.chat.model;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnquiryUserProfileResponse extends ErrorMessage {
    public ContactDetail contact_detail;
    @SerializedName("contact_info")
    private List<UserProfileItem> profiles;

    public final List<UserProfileItem> getProfiles() {
        return this.profiles;
    }
}
