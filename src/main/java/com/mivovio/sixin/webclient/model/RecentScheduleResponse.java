package com.mivovio.sixin.webclient.model;

import android.text.TextUtils;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

public class RecentScheduleResponse extends ErrorMessage {

    @SerializedName("recent_schedule")
    private String recentSchedule;


    /**
     * Falls back to super.toString() when the schedule is null or empty.
     */
    @Override
    public String toString() {
        if (!TextUtils.isEmpty(recentSchedule)) {
            return "recentSchedule: " + recentSchedule;
        }

        return super.toString();
    }
}
