/*
 * Models one page of a factory search response. It holds three lists of nested beans (ad cards,
 * companies and schedule entries) plus has_more and no_city_total counters, with field names
 * matching JSON keys and getters only. No field has an initializer, so a list stays null unless
 * deserialization assigns it. Callers must check each list for null before iterating.
 */
package com.mivovio.sixin.ui.search_factory.model;

import java.util.List;

public class FactoryListInfo {

    private List<AdsBean> ads;
    private List<CompanysBean> companys;
    private List<SchedulesBean> schedules;
    /**
     * An int, not a boolean. getHasMore returns it unchanged, and nothing here turns it into true
     * or false.
     */
    private int has_more;
    /**
     * This has no getter, so it can only be read through reflection or code inside this class.
     */
    private int no_city_total;

    public List<AdsBean> getAds() {
        return ads;
    }

    public List<CompanysBean> getCompanys() {
        return companys;
    }

    public List<SchedulesBean> getSchedules() {
        return schedules;
    }

    public int getHasMore() {
        return has_more;
    }

    /**
     * One ad card. Every field is a String returned as-is, so each getter may return null.
     */
    public static class AdsBean {

        private String title;
        private String main_pic;
        private String detail_url;
        private String des;
        private String tag;
        private String contact_info;

        public String getTitle() {
            return title;
        }

        public String getMainPic() {
            return main_pic;
        }

        public String getDetailUrl() {
            return detail_url;
        }

        public String getDes() {
            return des;
        }

        public String getTag() {
            return tag;
        }

        public String getContactInfo() {
            return contact_info;
        }
    }

    /**
     * One company entry. Staff and line counts for woven goods are Strings, while baozhenjing,
     * wool_staffs and other_staffs are ints. A missing String reads as null, but a missing int
     * reads as 0, so callers cannot tell absent from zero for the int fields.
     */
    public static class CompanysBean {


        private String url;
        private String name;
        private String all_product_class;
        private String woven_staffs;
        private String woven_lines;


        private String show_pics;
        private String auth_name;
        private String contact_id;
        private int baozhenjing;
        private int wool_staffs;
        private int other_staffs;
        /*
        *
        *  "service_name": "金牌",
        * */
        public String service_name;

        public String service_icon;
        public String auth_icon;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getAllProductClass() {
            return all_product_class;
        }

        public String getWovenStaffs() {
            return woven_staffs;
        }

        public String getWovenLines() {
            return woven_lines;
        }

        public String getShowPics() {
            return show_pics;
        }

        public String getAuthName() {
            return auth_name;
        }

        public String getContactId() {
            return contact_id;
        }

        public int getBaozhenjing() {
            return baozhenjing;
        }

        public int getWoolStaffs() {
            return wool_staffs;
        }

        public int getOtherStaffs() {
            return other_staffs;
        }
    }

    /**
     * Holds schedule_from, schedule_to and release_time as plain ints, with no conversion or range
     * check here.
     */
    public static class SchedulesBean {
        private int schedule_from;
        private int schedule_to;
        private int release_time;

        public int getScheduleFrom() {
            return schedule_from;
        }

        public int getScheduleTo() {
            return schedule_to;
        }

        public int getReleaseTime() {
            return release_time;
        }
    }
}
