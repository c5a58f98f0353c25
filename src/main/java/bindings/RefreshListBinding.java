package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.mivovio.sixin.R;

/**
 * View binding of fragment_refresh_list, the pull-to-refresh list of both workbench pages
 * (missing from the first commit; written from WorkbenchListFragment and WorkBenchListFragment,
 * which also named it ListBinding): the refresh layout is the root.
 */
public final class RefreshListBinding implements ViewBinding {
    public final SwipeRefreshLayout root;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;

    public RefreshListBinding(SwipeRefreshLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.swipeRefreshLayout = root;
        this.recyclerView = recyclerView;
    }

    public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        SwipeRefreshLayout root = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_refresh_list, parent, false);
        return new RefreshListBinding(root, (RecyclerView) root.findViewById(R.id.refresh_list));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
