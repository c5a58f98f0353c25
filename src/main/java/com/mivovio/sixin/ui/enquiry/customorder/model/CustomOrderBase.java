/*
 * Holds the order id and the buyer and seller ids shared by custom orders, and can rebuild them
 * from a chat session id.
 */
package com.mivovio.sixin.ui.enquiry.customorder.model;

import app.policy.Logger;
import app.support.SellerSession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomOrderBase implements Serializable {
    private static final String TAG = CustomOrderBase.class.getSimpleName();

    @SerializedName("_id")
    public int mOrderId;
    @SerializedName("buyer")
    public int mBuyerId;
    @SerializedName("seller")
    public int mSellerId;


    /**
     * Returns the seller when userId is the buyer, otherwise the buyer: with buyer 3 and seller 9,
     * passing 3 gives 9, while passing 9 or any other id gives 3.
     */
    public int getOtherPartyId(int userId) {
        return mBuyerId == userId ? mSellerId : mBuyerId;
    }

    /**
     * Takes the order id from the second element of the session's parts, and Integer.parseInt
     * throws NumberFormatException if that part is not numeric. The buyer comes from getOtherId
     * and the seller from getPrimaryId.
     */
    public static CustomOrderBase parse(String sessionId) {
        Logger.log(TAG, "sessionId: " + sessionId);
        CustomOrderBase order = new CustomOrderBase();
        SellerSession sessionz = new SellerSession(sessionId);
        order.mOrderId = Integer.parseInt(((String[]) sessionz.delegate)[1]);
        order.mBuyerId = sessionz.getOtherId();
        order.mSellerId = sessionz.getPrimaryId();
        return order;
    }
}
