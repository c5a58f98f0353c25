/*
 * Maps a pair of integer ids to a fixed event key string; 7005 is the only work id handled, and
 * each listed source id under it selects one key.
 */
package com.mivovio.sixin.ui;

public class UmengEventUtils {

    private static final int WORK_ID_7005 = 7005;
    private static final int SOURCE_ID_REGISTER_COMPANY_DETALIS_FOR_WORK_7005 = 10;
    private static final int SOURCE_ID_REGISTER_COMPANY_DETAILS_NEXT_STEP1_FOR_WORK_7005 = 11;
    private static final int SOURCE_ID_REGISTER_COMPANY_DETAILS_NEXT_STEP2_FOR_WORK_7005 = 12;
    private static final int SOURCE_ID_COMPANY_INFO_UPDATE_WEB_FOR_WORK_7005 = 2;
    private static final int SOURCE_ID_SUBMIT_SCHEDULE_WEB_FOR_WORK_7005 = 3;
    private static final int SOURCE_ID_SUBMIT_FULL_INFO_WEB_FOR_WORK_7005 = 4;

    /**
     * Checks workId first, then compares sourceId against each constant. For example, (7005, 11)
     * returns "CLICK_REGISTER_COMPANY_DETAILS_NEXT_STEP1", while (7005, 5) matches no branch.
     */
    public static String getUmengKeyFromId(int workId, int sourceId) {
        if (workId == WORK_ID_7005) {
            if (sourceId == SOURCE_ID_COMPANY_INFO_UPDATE_WEB_FOR_WORK_7005) {
                return "CLICK_COMPANY_INFO_UPDATE_WEB";
            } else if (sourceId == SOURCE_ID_SUBMIT_SCHEDULE_WEB_FOR_WORK_7005) {
                return "CLICK_SUBMIT_SCHEDULE_WEB";
            } else if (sourceId == SOURCE_ID_SUBMIT_FULL_INFO_WEB_FOR_WORK_7005) {
                return "CLICK_SUBMIT_FULL_INFO_WEB";
            } else if (sourceId == SOURCE_ID_REGISTER_COMPANY_DETALIS_FOR_WORK_7005) {
                return "CLICK_OPEN_COMPANY_DETAILS_WEB";
            } else if (sourceId == SOURCE_ID_REGISTER_COMPANY_DETAILS_NEXT_STEP1_FOR_WORK_7005) {
                return "CLICK_REGISTER_COMPANY_DETAILS_NEXT_STEP1";
            } else if (sourceId == SOURCE_ID_REGISTER_COMPANY_DETAILS_NEXT_STEP2_FOR_WORK_7005) {
                return "CLICK_REGISTER_COMPANY_DETAILS_NEXT_STEP2";
            }
        }

        // Reached for any other workId or an unlisted sourceId, so callers get null instead of a
        // key and must handle that case.
        return null;
    }


}
