package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

/**
 * Same shape as CreateZalmeTiaResponse but has no getter, so the id is visible only through
 * toString.
 */
public class SendZalmeTiaResponse extends ErrorMessage {

    @SerializedName("id")
    private int zalmeTiaId;


    @Override
    public String toString() {
        return "quick enquiry id: " + zalmeTiaId;
    }
}
