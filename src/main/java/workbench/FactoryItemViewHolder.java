/*
 * Pairs a card binding with the hosting fragment for factory rows; ActionClickListener type 0
 * later uses that fragment to get an activity for the contact screen and a context for the click
 * event.
 */
package workbench;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CardItemBinding;
import kotlin.jvm.internal.Intrinsics;

public final class FactoryItemViewHolder extends RecyclerView.ViewHolder {

    public final Fragment fragment;
    public final CardItemBinding binding;

    public FactoryItemViewHolder(Fragment frag, CardItemBinding binding) {
        super(binding.rootView);
        Intrinsics.checkNotNullParameter(frag, "frag");
        this.fragment = frag;
        this.binding = binding;
    }
}
