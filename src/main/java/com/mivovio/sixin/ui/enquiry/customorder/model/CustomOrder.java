package com.mivovio.sixin.ui.enquiry.customorder.model;

import config.annotation.b_2;

import java.io.Serializable;
import java.util.List;

/**
 * The nested types are Serializable too, because the whole order is put into an Intent as a
 * Serializable extra. A non-serializable list element would fail with NotSerializableException.
 */
public class CustomOrder extends CustomOrderBase {
    public static class Offer implements Serializable {
        public static class Color implements Serializable {
            @b_2("name")
            public String mName;
            @b_2("checked")
            public boolean mChecked;
        }

        public static class Size implements Serializable {
            @b_2("name")
            public String mName;
            @b_2("checked")
            public boolean mChecked;
        }

        @b_2("offer_name")
        public String mName;
        /**
         * Totals and price are kept as strings and never parsed here.
         */
        @b_2("offer_quantity_total")
        public String mTotalQuantity;
        @b_2("offer_price_total")
        public String mTotalPrice;
        @b_2("offer_unit")
        public String mUnit;
        @b_2("offer_desc")
        public String mDescription;

        @b_2("offer_pics")
        public List<String> mImageKeys;
        @b_2("offer_color")
        public List<Color> mColors;
        @b_2("offer_size")
        public List<Size> mSizes;

        @Override
        public String toString() {
            return "offerName: " + mName
                    + ", desc: " + mDescription;
        }
    }

    @b_2("creater")
    public int mCreatorId;
    @b_2("offers")
    public List<Offer> mOffers;
    @b_2("leadtime")
    public String mDeliveryRequirements;
    @b_2("released_at")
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
