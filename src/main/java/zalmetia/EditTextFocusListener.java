package zalmetia;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;

/**
 * Opens the tag list over the friend list when the search box gains focus.
 */
public final class EditTextFocusListener implements View.OnFocusChangeListener {

    public final SelectFriendActivity activity;

    public EditTextFocusListener(SelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            SelectFriendActivity.toggleTagsFragment(activity);
        }
    }
}
