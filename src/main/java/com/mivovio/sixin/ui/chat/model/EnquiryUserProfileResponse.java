package com.mivovio.sixin.ui.chat.model;

import com.mivovio.sixin.model.ErrorMessage;

import config.annotation.b_2;

import java.util.List;

public class EnquiryUserProfileResponse extends ErrorMessage {
    public ContactDetail contact_detail;
    /**
     * The profile list is bound to the "contact_info" key, not to the field name.
     */
    @b_2("contact_info")
    private List<UserProfileItem> profiles;

    /**
     * Returns the stored list itself, not a copy, and null when never set.
     */
    public final List<UserProfileItem> getProfiles() {
        return this.profiles;
    }
}
