/*
 * Holds the int returned under JSON key id, together with ErrorMessage's fields. The id stays 0
 * when the key is absent.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

public class CreateZalmeTiaResponse extends ErrorMessage {

    @SerializedName("id")
    private int zalmeTiaId;


    public int getZalmeTiaId() {
        return zalmeTiaId;
    }


    @Override
    public String toString() {
        return "quick enquiry id: " + zalmeTiaId;
    }
}
