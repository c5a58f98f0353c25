/*
 * Places fixed header views ahead of the cells of a wrapped list adapter, so a grid shows both as
 * one list. A position below the header count is a header; any other position is shifted down by
 * that count and passed to the wrapped adapter. Headers get one view type of their own, and the
 * observer registered in the constructor passes the wrapped adapter's change and invalidation
 * notices on to this adapter's observers.
 */
package widgets;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * A grid adapter that shows fixed header cells (the camera cell of the image picker) before the
 * cells of the wrapped adapter, and follows the wrapped adapter's changes.
 */
public final class HeaderGridAdapter extends BaseAdapter {

    /** One fixed cell. */
    public static final class HeaderItem {
        public final View view;

        public HeaderItem(View view) {
            this.view = view;
        }
    }

    public final List<HeaderItem> headers;
    public final ListAdapter adapter;

    public HeaderGridAdapter(List<HeaderItem> headers, ListAdapter adapter) {
        this.headers = headers;
        this.adapter = adapter;
        // Without this forwarding the grid would keep the old count after the wrapped list
        // changes, and the header offset would be applied to stale data.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getCount() {
        return headers.size() + adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position < headers.size() ? headers.get(position) : adapter.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        // Header ids are negative and count down from -1 (position 0 gives -1, position 1 gives
        // -2), so they stay apart from wrapped ids that are zero or positive.
        return position < headers.size() ? -1 - position : adapter.getItemId(position - headers.size());
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header type is the wrapped adapter's type count: with one wrapped type, cells use 0
        // and headers use 1, which stays below the count that getViewTypeCount returns.
        return position < headers.size() ? adapter.getViewTypeCount() : adapter.getItemViewType(position - headers.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            // convertView is ignored here, and the same header view object is returned on every
            // call.
            return headers.get(position).view;
        }
        // With one header, grid position 3 asks the wrapped adapter for its position 2.
        return adapter.getView(position - headers.size(), convertView, parent);
    }
}
