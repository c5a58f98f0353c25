/*
 * Gson-mapped reply holding one recent-schedule string that can be stored as a key/value row.
 */
package com.mivovio.sixin.webclient;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

public class RecentScheduleResponse extends ErrorMessage {
    @SerializedName("recent_schedule")
    private String recentSchedule;

    public String getRecentSchedule() {
        return recentSchedule;
    }

    @Override
    public String toString() {
        // Falls back to ErrorMessage's text when the schedule is null or empty.
        if (!TextUtils.isEmpty(recentSchedule)) {
            return "recentSchedule: " + recentSchedule;
        } else {
            return super.toString();
        }
    }

    /**
     * Uses the fixed key "recent_schedule". The value is null if the server omitted it.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", "recent_schedule");
        contentValues.put("value", getRecentSchedule());
        return contentValues;
    }
}
