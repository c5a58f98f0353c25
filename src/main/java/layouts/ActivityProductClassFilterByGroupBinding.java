package layouts;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the two-level product class picker (ProductClassFilterByGroupActivity): a
 * confirm and a reset button, the group list and the items of the selected group.
 */
public final class ActivityProductClassFilterByGroupBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button firstButton;
    public final Button secondButton;
    public final RecyclerView groupRecyclerView;
    public final RecyclerView itemRecyclerView;

    public ActivityProductClassFilterByGroupBinding(LinearLayout rootView, Button firstButton, Button secondButton,
                                                    RecyclerView groupRecyclerView, RecyclerView itemRecyclerView) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.groupRecyclerView = groupRecyclerView;
        this.itemRecyclerView = itemRecyclerView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
