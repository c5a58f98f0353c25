/*
 * Gson-mapped custom order that adds a list of offers to the base ids, each with a name, totals,
 * unit, description, image keys and checkable colors and sizes. It also carries the creator, lead
 * time and release time. The nested types are Serializable so the order can travel inside an
 * intent extra.
 */
package com.mivovio.sixin.ui.enquiry.customorder.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomOrder extends CustomOrderBase {
    public static class Offer implements Serializable {
        public static class Color implements Serializable {
            @SerializedName("name")
            public String mName;
            @SerializedName("checked")
            public boolean mChecked;
        }

        public static class Size implements Serializable {
            @SerializedName("name")
            public String mName;
            @SerializedName("checked")
            public boolean mChecked;
        }

        @SerializedName("offer_name")
        public String mName;
        /**
         * Quantity, price and unit arrive as strings and are kept unparsed.
         */
        @SerializedName("offer_quantity_total")
        public String mTotalQuantity;
        @SerializedName("offer_price_total")
        public String mTotalPrice;
        @SerializedName("offer_unit")
        public String mUnit;
        @SerializedName("offer_desc")
        public String mDescription;

        @SerializedName("offer_pics")
        public List<String> mImageKeys;
        @SerializedName("offer_color")
        public List<Color> mColors;
        @SerializedName("offer_size")
        public List<Size> mSizes;

        @Override
        public String toString() {
            return "offerName: " + mName
                    + ", desc: " + mDescription;
        }
    }

    @SerializedName("creater")
    public int mCreatorId;
    @SerializedName("offers")
    public List<Offer> mOffers;
    @SerializedName("leadtime")
    public String mDeliveryRequirements;
    @SerializedName("released_at")
    public long mReleaseTime;

    @Override
    public String toString() {
        Offer firstOffer = null;
        if (mOffers != null && mOffers.size() > 0) {
            firstOffer = mOffers.get(0);
        }
        return "orderId: " + mOrderId +", firstOffer: " + firstOffer;
    }
}
