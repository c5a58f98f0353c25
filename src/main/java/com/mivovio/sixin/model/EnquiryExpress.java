/*
 * Carries an enquiry entry with its creation time, an applied value and a local read flag, and
 * turns it into ContentValues for storage.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class EnquiryExpress {

    @SerializedName("enquiry_id")
    private int enquiryId;
    @SerializedName("created_at")
    private long createdAt;
    private int applied;
    private int localReadStatus;

    public final int getApplied() {
        return applied;
    }

    public final int getEnquiryId() {
        return enquiryId;
    }

    public final void markLocalRead() {
        localReadStatus = 1;
    }

    /**
     * Only the enquiry id, creation time and read flag are written, so applied is not part of the
     * row.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("enquiry_id", enquiryId);
        cv.put("created_at", createdAt);
        cv.put("local_read_status", localReadStatus);
        return cv;
    }
}
