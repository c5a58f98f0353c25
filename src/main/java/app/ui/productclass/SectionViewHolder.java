package app.ui.productclass;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.SellerSession;

/**
 * @noinspection ALL
 */
public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public final SellerSession binding;

    public SectionViewHolder(SellerSession binding) {
        // binding.payload must be a TextView. The adapter passes the same view as both payload and
        // delegate.
        super((TextView) binding.payload);
        this.binding = binding;
    }
}
