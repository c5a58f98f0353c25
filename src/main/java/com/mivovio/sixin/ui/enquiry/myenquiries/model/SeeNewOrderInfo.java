/*
 * Holds one page of offer entries and a has-more flag for paging, and each entry exposes its name,
 * offer type, price text and unit, a picture reference and a detail link. No field is assigned
 * here, so values that were never filled read as null or false through the getters.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries.model;

import java.io.Serializable;
import java.util.List;

public class SeeNewOrderInfo implements Serializable{

    private String error_msg;
    private boolean has_more;
    private int error_code;

    private List<OfferListBean> offer_list;

    /**
     * Null when the list was never filled, so check it before iterating.
     */
    public List<OfferListBean> getOfferList() {
        return offer_list;
    }

    public boolean isHasMore() {
        return has_more;
    }

    public static class OfferListBean implements Serializable{
        private String offer_id;
        private String offer_type_name;
        private String price_content;
        private String price_unit;
        private String name;
        private String detail_url;
        private String main_pic;

        public String getDetailUrl() {
            return detail_url;
        }

        public String getMainPic() {
            return main_pic;
        }

        public String getName() {
            return name;
        }

        public String getOfferTypeName() {
            return offer_type_name;
        }

        public String getPriceContent() {
            return price_content;
        }

        public String getPriceUnit() {
            return price_unit;
        }
    }
}
