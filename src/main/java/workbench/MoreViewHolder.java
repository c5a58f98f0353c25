package workbench;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.RecyclerView;

import layout.MoreItemBinding;

public final class MoreViewHolder extends RecyclerView.z_2 {
    public final n_2 fragment;

    /**
     * The more text opens kind 0 of WorkbenchClickListener, which starts the web view with this
     * holder's fragment.
     */
    public MoreViewHolder(n_2 fragment, MoreItemBinding binding) {
        super((FrameLayout) binding.root);
        y5.a_2.c(fragment, "frag");
        this.fragment = fragment;
        ((TextView) binding.moreText).setOnClickListener(new WorkbenchClickListener(0, this));
    }
}
