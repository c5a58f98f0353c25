package app.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tapped row to the dialog's listener. The row position indexes into menuItems, which
 * is the same list the dialog's adapter shows.
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final ContextMenuDialogFragment menuFragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContextMenuDialogFragment.OnMenuItemSelectedListener fragment =
                menuFragment.listener;
        // The listener is cleared in onDetach, so a late tap may find none. The final call still runs in
        // that case.
        if (fragment != null) {
            fragment.onMenuItemSelected(menuFragment.menuItems.get(position),
                    menuFragment.optionalObject);
        }
        menuFragment.dismiss();
    }

    public MenuItemClickListener(ContextMenuDialogFragment fragment) {
        menuFragment = fragment;
    }
}
