package workbench;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.VipItemBinding;

/**
 * Holds the fragment for click handling; the binding's root is the item view.
 */
public final class EnquiryViewHolder extends RecyclerView.ViewHolder {

    public final Fragment fragment;
    public final VipItemBinding binding;

    public EnquiryViewHolder(Fragment frag, VipItemBinding binding) {
        super(binding.root);
        y5.a.c(frag, "frag");
        this.fragment = frag;
        this.binding = binding;
    }
}
