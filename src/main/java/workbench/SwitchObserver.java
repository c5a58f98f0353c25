/*
 * Observer whose type chooses how a LiveData value is applied: 0 syncs a swipe-refresh spinner, 1
 * replaces a HomeAdapter's items, and 2 and the default pass a Pair of lists to a filter adapter.
 * Every branch ignores a null value and leaves the screen as it was.
 */
package workbench;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Pair;
import com.mivovio.sixin.ui.productclass.ProductClassFilterActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterByGroupActivity;

import java.util.List;

public final class SwitchObserver
    implements Observer
{

    public final int type;
    public final Object target;

    @Override
    public final void onChanged(Object obj)
    {
        switch (type)
        {
        case 0:
            {
                WorkBenchListFragment fragment = (WorkBenchListFragment)target;
                // The Boolean is unboxed only after the null check, which avoids a
                // NullPointerException.
                Boolean refreshing = (Boolean)obj;
                if (refreshing != null)
                {
                    boolean value = refreshing;
                    SwipeRefreshLayout refreshLayout = fragment.binding.swipeRefreshLayout;
                    // setRefreshing is called only when the state differs, so an unchanged value
                    // causes no call.
                    if (refreshLayout.isRefreshing() != value)
                    {
                        refreshLayout.setRefreshing(value);
                    }
                }
                return;
            }

        case 1:
            {
                // Unlike type 0, this branch expects a WorkbenchListFragment, the class that
                // MultiCallback.onRefresh also uses.
                WorkbenchListFragment fragment = (WorkbenchListFragment)target;
                List list = (List)obj;
                if (list != null)
                {
                    HomeAdapter adapter = fragment.adapter;
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
                return;
            }

        case 2:
            {
                ProductClassFilterActivity activity = (ProductClassFilterActivity)target;
                Pair result = (Pair)obj;
                if (result != null)
                {
                    // getFirst and getSecond go to updateItems as its first and second lists.
                    activity.adapter.updateItems((List)result.getFirst(), (List)result.getSecond());
                }
                return;
            }

        default:
            {
                // This branch feeds groupAdapter, while MultiCallback type 3 feeds
                // itemAdapter of the same activity. Each observer must be registered with the
                // type matching its data.
                ProductClassFilterByGroupActivity activity = (ProductClassFilterByGroupActivity)target;
                Pair result = (Pair)obj;
                if (result != null)
                {
                    activity.groupAdapter.updateItems((List)result.getFirst(), (List)result.getSecond());
                }
                return;
            }
        }
    }

    public SwitchObserver(int i, Object obj)
    {
        type = i;
        target = obj;
    }
}
