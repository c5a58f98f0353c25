/*
 * Inflates activity_product_class_filter with no parent and keeps its LinearLayout root and three
 * child views as final fields, one holder per inflate.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivovio.sixin.R;

/**
 * View binding of activity_product_class_filter (ProductClassFilterActivity): a confirm and a
 * reset button over the list of product classes.
 */
public final class ActivityProductClassFilterBinding implements ViewBinding {
    public final LinearLayout rootView;
    /**
     * Holds the btn_confirm view.
     */
    public final Button firstButton;
    /**
     * Holds the btn_reset view.
     */
    public final Button secondButton;
    public final RecyclerView itemRecyclerView;

    public ActivityProductClassFilterBinding(LinearLayout rootView, Button firstButton, Button secondButton,
                                             RecyclerView itemRecyclerView) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.itemRecyclerView = itemRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityProductClassFilterBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_product_class_filter, null, false);
        // The cast requires the layout's root to be a LinearLayout. findChildViewById returns null
        // for an id it cannot find, so a renamed id leaves a null field instead of failing here.
        return new ActivityProductClassFilterBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.btn_confirm),
                ViewBindings.findChildViewById(root, R.id.btn_reset),
                ViewBindings.findChildViewById(root, R.id.item_list));
    }
}
