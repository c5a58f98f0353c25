/*
 * Carries one recent_schedule string and can turn it into a key/value ContentValues row.
 */
package com.mivovio.sixin.webclient.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

public class RecentScheduleResponse extends ErrorMessage {

    @SerializedName("recent_schedule")
    private String recentSchedule;

    // getRecentSchedule and toContentValues moved from the older webclient/RecentScheduleResponse
    // for its older callers (MyScheduleActivity)
    public String getRecentSchedule() {
        return recentSchedule;
    }

    /**
     * Uses the fixed key recent_schedule with the current string as the value, so a null schedule
     * is stored as a null value.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", "recent_schedule");
        contentValues.put("value", getRecentSchedule());
        return contentValues;
    }

    /**
     * Falls back to ErrorMessage's text when the schedule is null or empty.
     */
    @Override
    public String toString() {
        if (!TextUtils.isEmpty(recentSchedule)) {
            return "recentSchedule: " + recentSchedule;
        }

        return super.toString();
    }
}
