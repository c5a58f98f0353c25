package zalmetia;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;

/**
 * Empties the search box; its text watcher then goes back to the recent-chat list.
 */
public final class ClearSearchClickListener implements View.OnClickListener {

    public final ShareToContactActivity activity;

    public ClearSearchClickListener(ShareToContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchInput.setText("");
    }
}
