package zalmetia;

import android.text.TextUtils;
import android.widget.SearchView;

import androidx.loader.app.LoaderManager;

import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;

/**
 * Filters the friend list by name as the user types in the search box.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SelectFriendActivity activity;

    public SearchQueryListener(SelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * A keyword restarts the search loader (id 9 in SelectFriendActivity). An emptied box reloads
     * the whole list and keeps the focus in the box.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        activity.searchKeyword = newText;
        if (TextUtils.isEmpty(newText)) {
            activity.clearFocusOnRefresh = false;
            activity.reloadFriends();
            activity.clearFocusOnRefresh = true;
        } else {
            LoaderManager.getInstance(activity).restartLoader(9, null, activity);
        }
        return true;
    }
}
