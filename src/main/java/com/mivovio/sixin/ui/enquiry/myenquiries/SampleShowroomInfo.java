/*
 * Holds one page of the sample-showroom reply as Gson fills it from JSON: a has_more flag, an
 * error code and message, and the list of samples. Field names match the JSON keys exactly, which
 * is why they keep underscores. Renaming a field stops Gson's default mapping from filling it. The
 * class and its entries are Serializable, so a page or a single entry can be put into a Bundle or
 * an Intent.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.io.Serializable;
import java.util.List;

public class SampleShowroomInfo implements Serializable {

    /**
     * Defaults to false when the key is missing from the reply.
     */
    private boolean has_more;
    /**
     * Defaults to 0 when the key is missing from the reply.
     */
    private int error_code;
    private String error_msg;
    /**
     * Null when the reply has no sample_list key. SampleShowroomFragment replaces that null with
     * an empty list.
     */
    private List<SampleListBean> sample_list;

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

    public List<SampleListBean> getSample_list() {
        return sample_list;
    }

    public void setSample_list(List<SampleListBean> sample_list) {
        this.sample_list = sample_list;
    }

    /**
     * One sample entry. Every field is a string, so prices and ids arrive as text and are shown
     * exactly as sent.
     */
    public static class SampleListBean implements Serializable {

        private String sample_id;
        private String main_pic;
        private String name;
        private String craft_name;
        private String price_type_name;
        private String price_content;
        private String price_unit;
        private String detail_url;

        public String getSample_id() {
            return sample_id;
        }

        public void setSample_id(String sample_id) {
            this.sample_id = sample_id;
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

        public String getCraft_name() {
            return craft_name;
        }

        public void setCraft_name(String craft_name) {
            this.craft_name = craft_name;
        }

        public String getPrice_type_name() {
            return price_type_name;
        }

        public void setPrice_type_name(String price_type_name) {
            this.price_type_name = price_type_name;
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
         * Builds a multi-line dump of the entry, one name:value pair per line, with a null field
         * printed as the word null.
         */
        public String mToString() {
            return "sample_id" + ":" + getSample_id() + "\n" +
                    "main_pic" + ":" + getMain_pic() + "\n" +
                    "name" + ":" + getName() + "\n" +
                    "craft_name" + ":" + getCraft_name() + "\n" +
                    "price_type_name" + ":" + getPrice_type_name() + "\n" +
                    "price_content" + ":" + getPrice_content() + "\n" +
                    "detail_url" + ":" + getDetail_url();
        }

        /**
         * Parses a single entry through the shared Gson instance, using the same key-to-field
         * mapping as the page parse.
         */
        public static SampleListBean fromJsonContent(String jsonContent) {
            return GsonSingleton.getInstance().fromJson(jsonContent, SampleListBean.class);
        }

    }

}
