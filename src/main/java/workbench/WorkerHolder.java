/*
 * Holds the worker footer row. DividerDecoration gives rows of this type no divider space, and
 * WorkbenchClickListener kind 1 uses the stored fragment's context.
 */
package workbench;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FooterBinding;
import kotlin.jvm.internal.Intrinsics;

public final class WorkerHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_INDEX = 0;
    public final Fragment fragment;
    public final FooterBinding binding;

    public WorkerHolder(Fragment fragment, FooterBinding footerBinding) {
        super(footerBinding.root);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
        this.binding = footerBinding;
    }
}
