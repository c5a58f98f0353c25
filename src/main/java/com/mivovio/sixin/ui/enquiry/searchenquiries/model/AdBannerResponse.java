/*
 * Response object that adds an ad_list to the inherited ErrorMessage fields; getAdList returns
 * that same list, typed as List<AdModel>, without copying it.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.mivovio.model.AdModel;

import java.util.List;

public final class AdBannerResponse extends ErrorMessage {
    private List<? extends AdModel> ad_list;

    public final List<AdModel> getAdList() {
        return (List<AdModel>) ad_list;
    }
}
