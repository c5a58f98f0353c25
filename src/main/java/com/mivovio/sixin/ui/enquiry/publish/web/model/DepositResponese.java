/*
 * Gson-mapped response that adds the integer read from the has_deposit JSON field to the fields
 * inherited from ErrorMessage.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

public class DepositResponese extends ErrorMessage {

    @SerializedName("has_deposit")
    private int hasDeposit;

    public int getHasDeposit() {
        return hasDeposit;
    }

    public void setHasDeposit(int hasDeposit) {
        this.hasDeposit = hasDeposit;
    }
}
