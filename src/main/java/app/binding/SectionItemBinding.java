package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the workbench company-card row (layout_00f4), missing from the first commit;
 * written from SectionHolder and HomeAdapter (which also named it binding.FilterApiSectionBinding).
 */
public final class SectionItemBinding implements ViewBinding {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView packageText;
    public final TextView statusText;
    public final TextView nameText;

    public SectionItemBinding(FrameLayout root, LinearLayout container, TextView packageText, TextView statusText, TextView nameText) {
        this.root = root;
        this.container = container;
        this.packageText = packageText;
        this.statusText = statusText;
        this.nameText = nameText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
