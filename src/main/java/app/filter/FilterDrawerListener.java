/*
 * Pages the activity's list forward by twenty per click: it moves the offset, swaps the footer
 * text for the spinner, reloads and scrolls to the new offset.
 */
package app.filter;

import android.view.View;

import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;

public final class FilterDrawerListener implements View.OnClickListener{
    public final FilterActivity activity;

    @Override
    public final void onClick(View v) {
        // An empty offset gets "20" for both start and limit; after that "20" becomes "40", and
        // the list selects row 39.
        if(activity.start.equals("")){
            activity.start = "20";
            activity.limit = "20";
        }
        else{
            activity.start = "" + (Integer.parseInt(activity.start) + 20);
        }
        activity.needReload = false;
        activity.loadMoreText.setVisibility(View.GONE);
        activity.loadingProgress.setVisibility(View.VISIBLE);
        activity.loadData();
        activity.listView.setSelection(Integer.parseInt(activity.start) - 1);
    }

    public FilterDrawerListener(FilterActivity activity_){
        activity = activity_;
    }
}
