/*
 * Keeps a row's binding together with its hosting fragment, so click handlers can reach the
 * fragment for a context; the binding's root becomes the holder's item view.
 */
package workbench;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.VipItemBinding;
import kotlin.jvm.internal.Intrinsics;

public final class EnquiryViewHolder extends RecyclerView.ViewHolder {

    public final Fragment fragment;
    public final VipItemBinding binding;

    public EnquiryViewHolder(Fragment frag, VipItemBinding binding) {
        super(binding.rootView);
        Intrinsics.checkNotNullParameter(frag, "frag");
        this.fragment = frag;
        this.binding = binding;
    }
}
