/*
 * Holds a section header row's binding and its fragment. Both are public final fields, and the
 * holder adds no behavior, so code outside it fills the row's views.
 */
package workbench;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SectionItemBinding;
import kotlin.jvm.internal.Intrinsics;

public final class SectionHolder extends RecyclerView.ViewHolder {
    public final Fragment fragment;
    public final SectionItemBinding binding;

    public SectionHolder(Fragment fragment, SectionItemBinding binding) {
        super(binding.root);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
        this.binding = binding;
    }
}
