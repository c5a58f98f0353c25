package workbench;

import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FooterBinding;

/**
 * DividerDecoration looks for this holder type and gives the row no divider space.
 */
public final class WorkerHolder extends RecyclerView.z_2 {
    public static final int DEFAULT_INDEX = 0;
    public final n_2 fragment;
    public final FooterBinding binding;

    public WorkerHolder(n_2 fragment, FooterBinding footerBinding) {
        super(footerBinding.root);
        y5.a_2.c(fragment, "fragment");
        this.fragment = fragment;
        this.binding = footerBinding;
    }
}
