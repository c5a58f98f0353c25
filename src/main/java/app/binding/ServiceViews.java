package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the service-status row of the "Me" page (item_fragment_me_footer), missing from
 * the first commit; written from MeFragment: the valid-service block with its name, year and end,
 * and the text shown when there is no service.
 */
public final class ServiceViews implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout validLayout;
    public final TextView endText;
    public final TextView emptyLayout;
    public final TextView nameText;
    public final TextView yearText;

    public ServiceViews(LinearLayout rootView, LinearLayout validLayout, TextView endText, TextView emptyLayout,
                        TextView nameText, TextView yearText) {
        this.rootView = rootView;
        this.validLayout = validLayout;
        this.endText = endText;
        this.emptyLayout = emptyLayout;
        this.nameText = nameText;
        this.yearText = yearText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
