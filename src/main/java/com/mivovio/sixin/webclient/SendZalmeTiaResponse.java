/*
 * Gson-mapped reply to a send request, holding an id beside the inherited error fields. toString
 * reports only that id, so error details never appear in it.
 */
package com.mivovio.sixin.webclient;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

/**
 * The "id" key maps to zalmeTiaId, which stays 0 when absent.
 */
public class SendZalmeTiaResponse extends ErrorMessage {
    @SerializedName("id")
    private int zalmeTiaId;

    public int getZalmeTiaId() {
        return zalmeTiaId;
    }

    public void setZalmeTiaId(int id) {
        this.zalmeTiaId = id;
    }

    @Override
    public String toString() {
        return "quick enquiry id: " + zalmeTiaId;
    }
}
