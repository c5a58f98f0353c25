/*
 * Three int time values for one schedule, compared and hashed field by field.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

public final class ScheduleItem {
    private int release_time;
    private int schedule_from;
    private int schedule_to;

    @Override
    public final String toString() {
        return "ScheduleItem(release_time=" + release_time + ", schedule_from=" + schedule_from
                + ", schedule_to=" + schedule_to + ')';
    }

    public final int getReleaseTime() {
        return release_time;
    }

    public final int getScheduleFrom() {
        return schedule_from;
    }

    public final int getScheduleTo() {
        return schedule_to;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScheduleItem)) {
            return false;
        }
        ScheduleItem item = (ScheduleItem) o;
        return release_time == item.release_time
                && schedule_from == item.schedule_from
                && schedule_to == item.schedule_to;
    }

    @Override
    public final int hashCode() {
        // For example, release_time 1, schedule_from 2 and schedule_to 3 give (1*31+2)*31+3 =
        // 1026. Large values wrap silently under int arithmetic.
        return (release_time * 31 + schedule_from) * 31 + schedule_to;
    }
}
