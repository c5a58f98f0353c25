package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivovio.sixin.ui.mivovio.model.MeRow;
import com.mivovio.sixin.ui.settings.HelpAndFeedbackActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;
import com.mivovio.sixin.ui.user.AllFriendsActivity;
import com.mivovio.sixin.ui.user.UserInformation;

/**
 * Opens the screen each row of the "Me" page names (missing from the first commit; written from
 * MeFragment and its rows). The settings open for a result under request code 100, which
 * MeFragment.onActivityResult reads; the two header rows carry no MeRow and do nothing.
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final MeFragment fragment;

    public MenuItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof MeRow)) {
            return;
        }
        Context context = fragment.requireContext();
        switch (((MeRow) item).action) {
            case "ACTION_PROFILE":
                fragment.startActivity(new Intent(context, UserInformation.class));
                break;
            case "ACTION_CONTACTS":
                fragment.startActivity(new Intent(context, AllFriendsActivity.class));
                break;
            case "ACTION_HELP":
                fragment.startActivity(new Intent(context, HelpAndFeedbackActivity.class));
                break;
            case "ACTION_SETTINGS":
                fragment.startActivityForResult(new Intent(context, SettingsActivity.class), 100);
                break;
            default:
                break;
        }
    }
}
