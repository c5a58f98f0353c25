/*
 * Response model for the buyer workbench: an error-message base plus a menu and lists of ads,
 * actions, companies and schedules, compared by value over all five. attachSchedules pairs
 * companies with schedules by position, so it only has an effect once both lists are filled.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.mivovio.model.AdModel;
import com.mivovio.sixin.ui.search_factory.model.FactoryItem;

import java.util.List;
import java.util.Objects;

public final class BuyerResponse extends ErrorMessage {
    private List<ActionItem> actions;
    private List<AdModel> adList;
    private List<FactoryItem> companyList;
    private Menu menu;
    /**
     * No getter exposes this list. It is read by attachSchedules, equality and toString.
     */
    private List<ScheduleItem> scheduleList;

    @Override
    public final String toString() {
        return "BuyerResponse(menu=" + menu + ", adList=" + adList + ", actions=" + actions
                + ", companyList=" + companyList + ", scheduleList=" + scheduleList + ')';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BuyerResponse)) {
            return false;
        }
        BuyerResponse response = (BuyerResponse) o;
        return Objects.equals(menu, response.menu)
                && Objects.equals(adList, response.adList)
                && Objects.equals(actions, response.actions)
                && Objects.equals(companyList, response.companyList)
                && Objects.equals(scheduleList, response.scheduleList);
    }

    @Override
    public final int hashCode() {
        // Folds the five field hashes with factor 31, in the same order as equals.
        int result = menu.hashCode();
        result = result * 31 + adList.hashCode();
        result = result * 31 + actions.hashCode();
        result = result * 31 + companyList.hashCode();
        return result * 31 + scheduleList.hashCode();
    }

    // Gives each company the schedule at the same position, as far as both lists reach.
    public final void attachSchedules() {
        // For example, 3 companies and 2 schedules give a count of 2, so the third company gets no
        // schedule and extra schedules are ignored.
        int count = Math.min(companyList.size(), scheduleList.size());
        for (int index = 0; index < count; index++) {
            ScheduleItem schedule = scheduleList.get(index);
            companyList.get(index).applySchedule(schedule);
        }
    }

    public final List<ActionItem> getActions() {
        return actions;
    }

    public final List<AdModel> getAdList() {
        return adList;
    }

    public final List<FactoryItem> getCompanyList() {
        return companyList;
    }

    public final Menu getMenu() {
        return menu;
    }
}
