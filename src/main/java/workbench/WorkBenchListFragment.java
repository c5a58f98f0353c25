/*
 * Shows workbench rows in a pull-to-refresh list, fed by a view model shared with the parent
 * fragment. onCreate fetches that view model, onCreateView inflates the binding, and onViewCreated
 * wires the RecyclerView and three callbacks. The lifecycle order sets both fields before they are
 * used.
 */
package workbench;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listeners.SwitchListener;
import bindings.RefreshListBinding;

public final class WorkBenchListFragment extends Fragment
{

    public static final int defaultMode;
    public RefreshListBinding binding;
    public WorkbenchViewModel workBenchViewModel;
    /**
     * Created with the fragment itself, so the adapter exists before any view and is kept across
     * view recreation.
     */
    public final HomeAdapter adapter = new HomeAdapter(this);

    static
    {
        defaultMode = 0;
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Scoped to the parent fragment, so fragments under the same parent share one
        // WorkbenchViewModel; requireParentFragment throws if there is no parent fragment.
        workBenchViewModel = ViewModelProviders.of(requireParentFragment(), null).get(WorkbenchViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        binding = RefreshListBinding.inflate(layoutinflater, viewgroup);
        SwipeRefreshLayout root = binding.root;
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        Context context = requireContext();
        DividerDecoration divider = new DividerDecoration(context);
        binding.recyclerView.addItemDecoration(divider);
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Observing with the view lifecycle owner removes these observers when the view is
        // destroyed, so recreated views do not pile up duplicates.
        workBenchViewModel.orderList.observe(getViewLifecycleOwner(), new MultiCallback(0, this));
        binding.swipeRefreshLayout.setOnRefreshListener(new SwitchListener(3, this));
        workBenchViewModel.loading.observe(getViewLifecycleOwner(), new SwitchObserver(0, this));
    }
}
