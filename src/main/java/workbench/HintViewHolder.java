/*
 * Holds a hint row's binding, its hosting fragment and a callback from HintMessage to Unit; the
 * adapter supplies a HintDismissAction as that callback, and the hint click listener uses the
 * fragment for a context.
 */
package workbench;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import binding.WorkbenchIconBinding;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HintViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_HINT;
    public final Fragment fragment;
    public final WorkbenchIconBinding binding;
    public final Function1<HintMessage, Unit> hintCallback;

    static {
        TYPE_HINT = 0;
    }

    public HintViewHolder(Fragment fragment, WorkbenchIconBinding binding, HintDismissAction hintCallback) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
        this.binding = binding;
        this.hintCallback = hintCallback;
    }
}
