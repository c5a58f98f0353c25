/*
 * Holds the four views of one province row so its adapter can reach them without looking them up
 * again; getRoot returns the FrameLayout given as root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of one province row of the region picker, built by ProvinceAdapter.
 */
public final class ItemProvinceBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView checkIcon;
    public final TextView nameText;
    public final View indicator;

    /**
     * Stores each view as given, with no check, so a null argument stays null in its field.
     */
    public ItemProvinceBinding(FrameLayout root, TextView checkIcon, TextView nameText, View indicator) {
        this.root = root;
        this.checkIcon = checkIcon;
        this.nameText = nameText;
        this.indicator = indicator;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
