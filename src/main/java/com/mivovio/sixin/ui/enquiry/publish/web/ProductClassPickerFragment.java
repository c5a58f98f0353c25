/*
 * Shows one product class group as a list and lets the user toggle up to three of its items.
 * onCreate reads the group from the arguments. onCreateView builds the adapter from that group
 * plus a preselected list from the same arguments. Each row click comes back through onClick by
 * way of the row's view holder tag. After each accepted toggle, the host activity, held as
 * callback between attach and detach, gets the group id, the current selection and a flag that is
 * true when the group's sxy_id is positive.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.fragment.BaseFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassItem;

import java.util.ArrayList;

public class ProductClassPickerFragment extends BaseFragment implements View.OnClickListener {

    public static final int UNSET_VALUE = 0;

    @Override
    public void onClick(View v) {
        final ProductClassAdapter.ProductClassViewHolder viewHolder = (ProductClassAdapter.ProductClassViewHolder) v.getTag();
        // An item that is not yet selected is refused once three are selected, but a selected item
        // can always be removed. For example, with three chosen, tapping a fourth only shows the
        // toast, while tapping one of the three leaves two.
        if (!adapter.selectedItems.contains(adapter.items.get(viewHolder.position)) && adapter.selectedItems.size() >= 3) {
            showToast(getString(R.string.text_product_class_max_count, 3));
        } else {
            // 切换该项的选中状态
            ProductClassItem item = adapter.items.get(viewHolder.position);
            if (adapter.selectedItems.contains(item)) {
                adapter.selectedItems.remove(item);
            } else {
                adapter.selectedItems.add(item);
            }
            adapter.notifyDataSetChanged();
            if (callback != null) {
                // Passes the adapter's own list, which later toggles change in place, rather than
                // a copy.
                callback.onProductClassSelectionChanged(productGroup.id, adapter.selectedItems, productGroup.sxy_id > 0);
            }
        }
    }

    public ListView listView;
    public ProductClassAdapter adapter;
    public ProductClassGroup productGroup;

    public ProductClassSelectionListener callback;

    public interface ProductClassSelectionListener {
        public void onProductClassSelectionChanged(String productGroupId, ArrayList<ProductClassItem> selectedItems, boolean isSxyChosen);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ProductClassSelectionListener, or this cast throws
        // ClassCastException.
        callback = (ProductClassSelectionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        productGroup = (ProductClassGroup) bundle.getSerializable("EXTRA_GROUP");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_class_picker, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        ArrayList<ProductClassItem> selectedItems = getArguments().getParcelableArrayList("EXTRA_SELECTED_ITEMS");
        // productGroup must already be set here; onCreate runs before onCreateView, so it is.
        adapter = new ProductClassAdapter(this.getActivity(), productGroup, selectedItems, this);
        listView.setAdapter(adapter);
        return view;
    }
}
