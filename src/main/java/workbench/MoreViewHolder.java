/*
 * Holds the "more" row. Tapping its text runs WorkbenchClickListener kind 0, which uses the stored
 * fragment's context to open the service web page.
 */
package workbench;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import views.MoreBinding;
import kotlin.jvm.internal.Intrinsics;

public final class MoreViewHolder extends RecyclerView.ViewHolder {
    public final Fragment fragment;

    public MoreViewHolder(Fragment fragment, MoreBinding binding) {
        super(binding.root);
        Intrinsics.checkNotNullParameter(fragment, "frag");
        this.fragment = fragment;
        binding.moreText.setOnClickListener(new WorkbenchClickListener(0, this));
    }
}
