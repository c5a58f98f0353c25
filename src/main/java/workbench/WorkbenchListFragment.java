/*
 * Shows one workbench page as a pull-to-refresh list drawn by HomeAdapter. The page reads the view
 * model it shares with its parent fragment. Its rows follow enquiryList, its spinner follows
 * refreshing, and a swipe is handed to MultiCallback kind 3.
 */
package workbench;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.enquiry.processing.CallbackDispatcher;
import bindings.RefreshListBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * This is one page of the workbench pager, a list with pull-to-refresh. Its view model is set in
 * onCreate and its binding in onCreateView, and onViewCreated relies on both.
 */
public final class WorkbenchListFragment extends Fragment {
    public static final int DEFAULT_POSITION = 0;

    public RefreshListBinding binding;
    /**
     * Created once per fragment instance, so the same adapter is attached again to each new
     * RecyclerView when the view is recreated.
     */
    public final HomeAdapter adapter = new HomeAdapter(this);
    public WorkbenchViewModel viewModel;

    public WorkbenchListFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        RefreshListBinding listBinding = this.binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        RecyclerView recyclerView = listBinding.recyclerView;

        // Each created view has a new RecyclerView, so it needs its own layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        recyclerView.setAdapter(this.adapter);
        WorkbenchViewModel workbenchViewModel = this.viewModel;
        if (workbenchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workBenchViewModel");
            throw null;
        } else {
            // The list rows follow enquiryList through SwitchObserver kind 1, and the refresh
            // spinner follows refreshing through CallbackDispatcher kind 1, both with the
            // view lifecycle owner.
            workbenchViewModel.enquiryList.observe(getViewLifecycleOwner(), new SwitchObserver(1, this));
            RefreshListBinding listBinding2 = this.binding;
            if (listBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // A swipe calls MultiCallback kind 3 with this fragment.
            listBinding2.swipeRefreshLayout.setOnRefreshListener(new MultiCallback(3, this));

            WorkbenchViewModel workbenchViewModel2 = this.viewModel;
            if (workbenchViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("workBenchViewModel");
                throw null;
            } else {
                workbenchViewModel2.refreshing.observe(getViewLifecycleOwner(), new CallbackDispatcher(1, this));
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Scoping to the parent fragment lets every list page share one WorkbenchViewModel with
        // its parent. requireParentFragment throws IllegalStateException if this fragment is not a
        // child fragment. A null factory uses the default one.
        ViewModel model = ViewModelProviders.of(requireParentFragment(), null).get(WorkbenchViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "of(requireParentFragment\u2026nchViewModel::class.java)");
        this.viewModel = (WorkbenchViewModel) model;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The binding is stored before the root is returned, so onViewCreated can read it.
        SwipeRefreshLayout root = (this.binding = RefreshListBinding.inflate(layoutInflater, viewGroup)).root;
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }
}
