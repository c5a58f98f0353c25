package workbench;

import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SectionItemBinding;

/**
 * Holds the owning fragment and the section row binding, and the binding root becomes this
 * holder's item view.
 */
public final class SectionHolder extends RecyclerView.z_2 {
    public final n_2 fragment;
    public final SectionItemBinding binding;

    public SectionHolder(n_2 fragment, SectionItemBinding binding) {
        super(binding.root);
        y5.a_2.c(fragment, "fragment");
        this.fragment = fragment;
        this.binding = binding;
    }
}
