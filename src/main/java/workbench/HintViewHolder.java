package workbench;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import binding.WorkbenchIconBinding;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;

/**
 * Holder for a hint row. The binding's root is the item view, and hintCallback is the dismiss
 * action built by the adapter.
 */
public final class HintViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_HINT;
    public final Fragment fragment;
    public final WorkbenchIconBinding binding;
    public final x5.b<HintMessage, s5.d> hintCallback;

    static {
        TYPE_HINT = 0;
    }

    public HintViewHolder(Fragment fragment, WorkbenchIconBinding binding, HintDismissAction hintCallback) {
        super(binding.getRoot());
        y5.a.c(fragment, "fragment");
        this.fragment = fragment;
        this.binding = binding;
        this.hintCallback = hintCallback;
    }
}
