package views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the workbench "more services" row (layout_00fe), missing from the first commit;
 * written from HomeAdapter and MoreViewHolder, which also named it layout.MoreItemBinding.
 */
public final class MoreBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView moreText;

    public MoreBinding(FrameLayout root, TextView moreText) {
        this.root = root;
        this.moreText = moreText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
