package workbench;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.n_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.z_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.enquiry.processing.CallbackDispatcher;
import bindings.RefreshListBinding;

/**
 * This is one page of the workbench pager, a list with pull-to-refresh. Its view model is set in
 * q0 and its binding in s0, and F0 relies on both.
 */
public final class WorkbenchListFragment extends n_2 {
    public static final int DEFAULT_POSITION = 0;

    public RefreshListBinding binding;
    public final HomeAdapter adapter = new HomeAdapter(this);
    public WorkbenchViewModel viewModel;

    public WorkbenchListFragment() {
    }

    /**
     * If either binding or viewModel is still null here, the method throws instead of drawing an
     * empty list.
     */
    @Override
    public void F0(View view, Bundle bundle) {
        y5.a_2.c(view, "view");
        RefreshListBinding listBinding = this.binding;
        if (listBinding == null) {
            y5.a_2.f("binding");
            throw null;
        }

        RecyclerView recyclerView = (RecyclerView) listBinding.recyclerView;

        O0();
        recyclerView.setLayoutManager(new LinearLayoutManager());

        recyclerView.setAdapter(this.adapter);
        WorkbenchViewModel workbenchViewModel = this.viewModel;
        if (workbenchViewModel == null) {
            y5.a_2.f("workBenchViewModel");
            throw null;
        } else {
            // The list rows follow enquiryList through SwitchObserver kind 1, and the refresh
            // spinner follows refreshing through CallbackDispatcher kind 1, both with k0() as
            // owner.
            workbenchViewModel.enquiryList.e(k0(), new SwitchObserver(1, this));
            RefreshListBinding listBinding2 = this.binding;
            if (listBinding2 == null) {
                y5.a_2.f("binding");
                throw null;
            }
            ((SwipeRefreshLayout) listBinding2.swipeRefreshLayout).setOnRefreshListener(new MultiCallback(3, this));

            WorkbenchViewModel workbenchViewModel2 = this.viewModel;
            if (workbenchViewModel2 == null) {
                y5.a_2.f("workBenchViewModel");
                throw null;
            } else {
                workbenchViewModel2.refreshing.e(k0(), new CallbackDispatcher(1, this));
                return;
            }
        }
    }

    @Override
    public void q0(Bundle bundle) {
        super.q0(bundle);
        // The cast to WorkbenchViewModel holds because that class is the one requested from the
        // provider.
        z_2 model = b0_2.a(P0(), null).a(WorkbenchViewModel.class);
        y5.a_2.b(model, "of(requireParentFragment\u2026nchViewModel::class.java)");
        this.viewModel = (WorkbenchViewModel) model;
    }

    @Override
    public View s0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        y5.a_2.c(layoutInflater, "inflater");
        SwipeRefreshLayout root = (SwipeRefreshLayout) (this.binding = RefreshListBinding.inflate(layoutInflater, viewGroup)).root;
        y5.a_2.b(root, "binding.root");
        return root;
    }
}
