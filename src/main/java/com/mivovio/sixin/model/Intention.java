/*
 * Links an intention id to a sender id and a service id, with a creation time in milliseconds.
 * Instances come from a cursor, from Gson followed by onDeserialized, or from the setters.
 * toContentValues writes back the same four columns that fromCursor reads.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.mivovio.sixin.utils.gson.PostDeserializable;

import app.sixin.util.DateFormats;

import java.util.concurrent.TimeUnit;

public class Intention implements PostDeserializable {

    private String intentionId;
    private int senderId;
    private int serviceId;
    private long createTime;

    /**
     * Reads each column by name, so the cursor must include intention_id, sender_id, service_id
     * and create_time.
     */
    public static Intention fromCursor(Cursor cursor) {
        Intention intention = new Intention();
        intention.intentionId = cursor.getString(cursor.getColumnIndex("intention_id"));
        intention.senderId = cursor.getInt(cursor.getColumnIndex("sender_id"));
        intention.serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
        intention.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        return intention;
    }

    @Override
    public final void onDeserialized() {
        // Seconds are widened to milliseconds, for example 1500000000 to 1500000000000, only when
        // DateFormats.isInSeconds reports true.
        if (DateFormats.isInSeconds(createTime)) {
            createTime = TimeUnit.SECONDS.toMillis(createTime);
        }
    }

    public final long getCreateTime() {
        return createTime;
    }

    /**
     * Stored as given. Unlike onDeserialized, this setter applies no seconds check.
     */
    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setIntentionId(String intentionId) {
        this.intentionId = intentionId;
    }

    public final void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public final void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("intention_id", intentionId);
        cv.put("sender_id", senderId);
        cv.put("service_id", serviceId);
        cv.put("create_time", createTime);
        return cv;
    }
}
