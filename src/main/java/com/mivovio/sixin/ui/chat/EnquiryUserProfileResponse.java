/*
 * Gson-mapped response that adds a list of profile items, read from the JSON field "contact_info",
 * to the fields it inherits from ErrorMessage.
 */
package com.mivovio.sixin.ui.chat;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

import java.util.List;

public class EnquiryUserProfileResponse extends ErrorMessage {

    @SerializedName("contact_info")
    private List<UserProfileItem> profiles;

    public List<UserProfileItem> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<UserProfileItem> profiles) {
        this.profiles = profiles;
    }
}
