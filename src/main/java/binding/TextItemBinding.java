package binding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of a one-text row (item_group_list): the root is the text itself.
 */
public final class TextItemBinding implements ViewBinding {
    public final TextView root;
    public final TextView text;

    public TextItemBinding(TextView root, TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    public TextView getRoot() {
        return root;
    }
}
