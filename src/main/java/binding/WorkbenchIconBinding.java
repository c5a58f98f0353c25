package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the workbench hint row (layout_010d), missing from the first commit; written
 * from HomeAdapter and HintViewHolder: firstButton closes the hint, secondButton shows its text.
 * kind is the merged-binding kind its caller passes.
 */
public final class WorkbenchIconBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView firstButton;
    public final TextView secondButton;
    public final LinearLayout layout;
    public final int kind;

    public WorkbenchIconBinding(LinearLayout root, ImageView firstButton, TextView secondButton, LinearLayout layout, int kind) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
