/*
 * Names the applied_enquiry table and its columns as constants, so code that builds queries shares
 * one spelling of each identifier.
 */
package com.mivovio.sixin.database;

public class MyAppliedEnquiryTable {
    public static final String TABLE_NAME = "applied_enquiry";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ENQUIRY_ID = "enquiry_id";
    public static final String COLUMN_MEMBER_ID = "member_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_APPLY_TIME = "apply_time";
}
