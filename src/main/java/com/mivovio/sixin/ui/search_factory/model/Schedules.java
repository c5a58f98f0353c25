/*
 * Holds one schedule record that Gson fills from the keys release_time, schedule_from and
 * schedule_to. All three are ints, and any key missing from the JSON stays at 0.
 */
package com.mivovio.sixin.ui.search_factory.model;

import com.google.gson.annotations.SerializedName;

public class Schedules {

    @SerializedName("release_time")
    private int releaseTime;
    @SerializedName("schedule_from")
    private int scheduleFrom;
    @SerializedName("schedule_to")
    private int scheduleTo;

    public int getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(int releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getScheduleFrom() {
        return scheduleFrom;
    }

    public void setScheduleFrom(int scheduleFrom) {
        this.scheduleFrom = scheduleFrom;
    }

    public int getScheduleTo() {
        return scheduleTo;
    }

    public void setScheduleTo(int scheduleTo) {
        this.scheduleTo = scheduleTo;
    }

}
