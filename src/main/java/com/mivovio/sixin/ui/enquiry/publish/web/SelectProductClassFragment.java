/*
 * Shows the items of one product group and lets the user pick at most MAX_ITEM_COUNT of them. The
 * group arrives serialized and the initial selection as a Parcelable list in the arguments.
 * onCreate restores the group, and onCreateView builds a ProductItemAdapter with both values,
 * passing this fragment as the row click listener. Each accepted click toggles one item and
 * reports the group id, the whole current selection and the group's isSxy flag to the host
 * activity. The host activity must implement SelectProductClassListener.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassItem;

import java.util.ArrayList;

public class SelectProductClassFragment extends BaseFragment implements View.OnClickListener {

    public static final int MAX_ITEM_COUNT = 3;
    private static final String EXTRA_GROUP = "EXTRA_GROUP";
    private static final String EXTRA_SELECTED_ITEMS = "EXTRA_SELECTED_ITEMS";
    private ListView mListView;
    private ProductItemAdapter mAdapter;
    private ProductClassGroup mProductClassGroup;
    private SelectProductClassListener mSelectProductClassListener;

    public static SelectProductClassFragment newInstance(ProductClassGroup group, ArrayList<ProductClassItem> selectedItems) {
        SelectProductClassFragment fragment = new SelectProductClassFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_GROUP, group);
        args.putParcelableArrayList(EXTRA_SELECTED_ITEMS, selectedItems);
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectProductClassFragment newInstance(ProductClassGroup group) {
        // Starts with an empty selection.
        return newInstance(group, new ArrayList<ProductClassItem>());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the listener; cleared again
        // in onDetach.
        mSelectProductClassListener = (SelectProductClassListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSelectProductClassListener = null;
    }

    @Override
    public void onClick(View v) {
        ProductItemAdapter.ViewHolder viewHolder = (ProductItemAdapter.ViewHolder) v.getTag();
        // Deselecting is always allowed; only adding an item is checked against the limit.
        // Example: with 3 items selected, tapping a fourth shows the toast and changes nothing,
        // while tapping one of the 3 removes it.
        boolean notSelected = !mAdapter.isItemAtPositionSelected(viewHolder.mPosition);
        if (notSelected) {
            int selectedItemCount = mAdapter.getSelectedItems().size();
            if (selectedItemCount >= MAX_ITEM_COUNT) {
                String message = getString(R.string.toast_cannot_select_more_than_max_items, MAX_ITEM_COUNT);
                makeToast(message);
                return;
            }
        }
        mAdapter.selectOrDeselectItemAtPosition(viewHolder.mPosition);
        if (mSelectProductClassListener != null) {
            // Passes the adapter's own list, so the listener sees later changes made through the
            // adapter too.
            mSelectProductClassListener.onSelectProductClassItems(mProductClassGroup.id, mAdapter.getSelectedItems(), mProductClassGroup.isSxy());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Restored here because both onCreateView and getGroupId read it.
        mProductClassGroup = (ProductClassGroup) args.getSerializable(EXTRA_GROUP);
    }

    public String getGroupId() {
        return mProductClassGroup.id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_product_class, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);

        Bundle args = getArguments();
        ArrayList<ProductClassItem> selectedItems = args.getParcelableArrayList(EXTRA_SELECTED_ITEMS);
        mAdapter = new ProductItemAdapter(getActivity(), mProductClassGroup, selectedItems, this);
        mListView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Needs onCreateView to have run, since the adapter is created there; the same holds for
     * setSelectedItems.
     */
    public void clearSelection() {
        mAdapter.clearSelection();
    }

    public void setSelectedItems(ArrayList<ProductClassItem> selectedItems) {
        mAdapter.setSelectedItems(selectedItems);
    }

    public interface SelectProductClassListener {
        void onSelectProductClassItems(String groupId, ArrayList<ProductClassItem> items, boolean isSxy);
    }
}
