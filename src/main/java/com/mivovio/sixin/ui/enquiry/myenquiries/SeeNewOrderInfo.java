/*
 * Holds a parsed response for a list of offers: a has-more flag, an error code and message, and a
 * list of offer entries. Each entry carries its identifier, display text, price text, picture and
 * detail link as plain strings. Both the response and its entries are Serializable, so they can be
 * passed between Android components. A single entry can also be parsed on its own from a JSON
 * string through the shared Gson instance.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.io.Serializable;
import java.util.List;

public class SeeNewOrderInfo implements Serializable {

    /**
     * Fields keep their Java defaults (false, 0, null) when the parsed JSON has no matching value.
     */
    private boolean has_more;
    private int error_code;
    private String error_msg;
    /**
     * May be null when the payload carries no offer list, so callers check before iterating.
     */
    private List<OfferListBean> offer_list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public List<OfferListBean> getOffer_list() {
        return offer_list;
    }

    public void setOffer_list(List<OfferListBean> offer_list) {
        this.offer_list = offer_list;
    }

    public static class OfferListBean implements Serializable {

        private String offer_id;
        private String main_pic;
        private String name;
        private String offer_type_name;
        private String price_content;
        private String price_unit;
        private String detail_url;

        public String getOffer_id() {
            return offer_id;
        }

        public void setOffer_id(String offer_id) {
            this.offer_id = offer_id;
        }

        public String getMain_pic() {
            return main_pic;
        }

        public void setMain_pic(String main_pic) {
            this.main_pic = main_pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOffer_type_name() {
            return offer_type_name;
        }

        public void setOffer_type_name(String offer_type_name) {
            this.offer_type_name = offer_type_name;
        }

        public String getPrice_content() {
            return price_content;
        }

        public void setPrice_content(String price_content) {
            this.price_content = price_content;
        }

        public String getPrice_unit() {
            return price_unit;
        }

        public void setPrice_unit(String price_unit) {
            this.price_unit = price_unit;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }
        /**
         * Parses one offer object, not a whole response, so any keys missing from content leave
         * null fields. Gson returns null when content is null.
         */
        public static OfferListBean fromJsonContent(String content) {
            return GsonSingleton.getInstance().fromJson(content, OfferListBean.class);
        }
    }
}
