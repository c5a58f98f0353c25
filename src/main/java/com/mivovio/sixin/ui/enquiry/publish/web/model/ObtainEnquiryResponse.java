/*
 * Carries an enquiry's details read back from a response, with EnquiryDetailBean holding the
 * payload under enquiry_detail. The fields are private, with no setters or constructors. Apart
 * from bill_type's initializer, they get values only from outside the class, for example by
 * reflective mapping on field names. Almost every value, dates and quantities included, stays a
 * raw String, and parsing is left to callers.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import app.policy.Logger;

public class ObtainEnquiryResponse {
    public static class EnquiryDetailBean {
        /**
         * Because of this initializer, getBillType reports 1 rather than 0 when no value is
         * written.
         */
        private int bill_type = 1;

        public void logDetails(){

           // Builds one newline-separated message from every String field. bill_type and
           // show_cominfo are left out, and null fields print as the text null.
           Logger.log("EnquiryDetailBean","enquiry_id:"+enquiry_id+"\nrelease_type:"+release_type+"\norder_use_type:"
                   +order_use_type+"\nstyle:"+style+"\ndescription:"+description+"\nindustry_type:"+
                   industry_type+"\nproduct_class:"+product_class+"\norder_quantity:"+order_quantity+
                   "\nfabric_delivery_date:"+fabric_delivery_date+"\nquantity_unit:"+quantity_unit+
                   "\norder_type:"+order_type+"\ndelivery_date:"+delivery_date+"\nprocess_type:"+
                   process_type +"\narea:"+area +"\nmaterial_table:"+material_table+
                   "\npay_type:"+pay_type +"\ndeposit:"+ deposit+"\ncontact_id:"+
                   contact_id+"\nimage_path:"+image_path+"\nexpired_date:"+expired_date+
                   "\nrelease_date:"+release_date);

        }

        public String getArea() {
            return area;
        }

        public int getBillType() {
            return bill_type;
        }

        public String getContactId() {
            return contact_id;
        }

        public String getDeliveryDate() {
            return delivery_date;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiredDate() {
            return expired_date;
        }

        public String getFabricDeliveryDate() {
            return fabric_delivery_date;
        }

        public String getImagePath() {
            return image_path;
        }

        public String getIndustryType() {
            return industry_type;
        }

        public String getMaterialTable() {
            return material_table;
        }

        public String getOrderQuantity() {
            return order_quantity;
        }

        public String getOrderType() {
            return order_type;
        }

        public String getPayType() {
            return pay_type;
        }

        public String getProcessType() {
            return process_type;
        }

        public String getProductClass() {
            return product_class;
        }

        public String getQuantityUnit() {
            return quantity_unit;
        }

        public String getReleaseDate() {
            return release_date;
        }

        private String release_type;
        private String order_use_type;
        private String style;
        private String description;
        private String industry_type;
        private String product_class;
        private String order_quantity;
        private String fabric_delivery_date;
        private String quantity_unit;
        private String order_type;
        private String delivery_date;
        private String process_type;
        private String area;
        private String material_table;
        private String pay_type;
        private String deposit;
        private String contact_id;
        private String image_path;
        private String expired_date;
        private String enquiry_id;
        private String release_date;

        public int getShowCominfo() {
            return show_cominfo;
        }

        /**
         * An int, so it reads 0 when no value is written.
         */
        private int show_cominfo;

        public String getStyle() {
            return style;
        }
    }

    private int error_code;
    private String error_msg;

    /**
     * Null until filled; getEnquiryDetail returns it without a check, so callers must handle null.
     */
    private EnquiryDetailBean enquiry_detail;

    public EnquiryDetailBean getEnquiryDetail() {
        return enquiry_detail;
    }
}
