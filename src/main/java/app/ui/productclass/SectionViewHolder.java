package app.ui.productclass;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.SellerSession;

/**
 * @noinspection ALL
 */
public final class SectionViewHolder extends RecyclerView.z_2 {
    public final SellerSession binding;

    public SectionViewHolder(SellerSession binding) {
        // binding.first must be a TextView. The adapter passes the same view as both first and
        // second.
        super((TextView) binding.first);
        this.binding = binding;
    }
}
