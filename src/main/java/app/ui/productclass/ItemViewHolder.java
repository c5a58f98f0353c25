/*
 * View holder for one selectable product item row, holding its text binding and the click callback
 * that ProductClassAdapter gives it at creation.
 */
package app.ui.productclass;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import binding.TextItemBinding;

/**
 * @noinspection ALL
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * View type constant of 0; ProductClassAdapter itself uses layout resource ids as view types.
     */
    public static final int VIEW_TYPE_ITEM;    public final TextItemBinding binding;
    public final ResultCallback<Object> clickHandler;

    static {
        VIEW_TYPE_ITEM = 0;
    }

    public ItemViewHolder(TextItemBinding binding, ResultCallback<Object> clickHandler) {
        super(binding.root);
        this.binding = binding;
        this.clickHandler = clickHandler;
    }
}
