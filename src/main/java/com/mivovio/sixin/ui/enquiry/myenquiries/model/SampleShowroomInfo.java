/*
 * Holds one page of sample entries plus a has-more flag for paging, and each entry carries display
 * text, a picture reference, price parts and a detail link. No field is assigned anywhere in the
 * class, so every value stays null, false or zero unless something outside fills it, and callers
 * read it only through the getters.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries.model;

import java.io.Serializable;
import java.util.List;

public class SampleShowroomInfo implements Serializable{

    private String error_msg;
    private boolean has_more;
    private int error_code;
    private List<SampleListBean> sample_list;

    /**
     * Returns null, not an empty list, when the list was never filled.
     */
    public List<SampleListBean> getSampleList() {
        return sample_list;
    }

    public boolean isHasMore() {
        return has_more;
    }

    public static class SampleListBean implements Serializable{

        private String sample_id;
        private String name;
        private String main_pic;
        private String craft_name;
        private String price_type_name;
        private String price_content;
        private String price_unit;
        private String detail_url;

        public String getCraftName() {
            return craft_name;
        }

        public String getDetailUrl() {
            return detail_url;
        }

        public String getMainPic() {
            return main_pic;
        }

        public String getName() {
            return name;
        }

        public String getPriceContent() {
            return price_content;
        }

        public String getPriceTypeName() {
            return price_type_name;
        }

        public String getPriceUnit() {
            return price_unit;
        }
    }
}
