/*
 * Routes toolbar menu clicks. The add-friend item opens SearchUserActivity, and the create-enquiry
 * item is reported as handled without doing anything. Any other item returns false, leaving it to
 * other handlers.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.SearchUserActivity;

public final class MenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final Activity activity;

    public MenuClickListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_create_enquiry) {
            // Returning true consumes the click even though no action is taken.
            return true;
        } else if (id == R.id.menu_item_add_friend) {
            Intent intent = new Intent(activity, SearchUserActivity.class);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
