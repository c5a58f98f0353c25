/*
 * Holds one application against an enquiry and moves it between Gson-annotated fields and a local
 * table. fromCursor reads a row into a new instance, and toContentValues writes back the same
 * eight column names, so a row that is read and then written keeps its columns. setQuoted is the
 * only mutator, so the quoted flag is the one value a caller can change between the read and the
 * write.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class EnquiryApply {

    @SerializedName("apply_id")
    private Long id;
    @SerializedName("enquiry_id")
    private int enquiryId;
    @SerializedName("member_id")
    private int memberId;
    @SerializedName("apply_time")
    private long applyTime;
    @SerializedName("apply_type")
    private int applyType;
    private int enquiryType;
    /**
     * Starts at 0 unless fromCursor or setQuoted sets it.
     */
    private int quoted = 0;
    private int status;

    public static EnquiryApply fromCursor(Cursor cursor) {
        EnquiryApply item = new EnquiryApply();
        item.id = cursor.getLong(cursor.getColumnIndex("id"));
        item.enquiryId = cursor.getInt(cursor.getColumnIndex("enquiry_id"));
        item.memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
        item.applyTime = cursor.getLong(cursor.getColumnIndex("apply_time"));
        item.status = cursor.getInt(cursor.getColumnIndex("status"));
        item.quoted = cursor.getInt(cursor.getColumnIndex("quoted"));
        // The JSON key is apply_type but the column is applied_type, and toContentValues uses the
        // same column name, so reading and writing stay paired.
        item.applyType = cursor.getInt(cursor.getColumnIndex("applied_type"));
        item.enquiryType = cursor.getInt(cursor.getColumnIndex("applied_enquiry_type"));
        return item;
    }

    public final int getEnquiryId() {
        return enquiryId;
    }

    public final Long getId() {
        return id;
    }

    public final void setQuoted(int quoted) {
        this.quoted = quoted;
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("enquiry_id", enquiryId);
        cv.put("member_id", memberId);
        cv.put("apply_time", applyTime);
        cv.put("status", status);
        cv.put("quoted", quoted);
        cv.put("applied_type", applyType);
        cv.put("applied_enquiry_type", enquiryType);
        return cv;
    }

    @Override
    public final String toString() {
        // id is a Long, so a null id prints as null under %d instead of failing.
        return String.format("id: %d, enq_id: %d, memberId: %d", id, enquiryId, memberId);
    }
}
