package com.mivovio.sixin.ui.mivovio.model;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

/**
 * Same ad_info key and AdInfos type as MivovioInfoResponse, plus the ErrorMessage fields.
 */
public class PageAdResponese extends ErrorMessage {
    @SerializedName(value = "ad_info")
    public AdInfos mAdInfos;
}
