/*
 * Shows every product item of one group in a single flat list and tracks which ones are selected.
 * The constructor appends the items of each section in order, then the group's loose items. It
 * records each section's first item id so getView can show that section's title above it.
 * Selection lives in a list supplied by the caller and is changed in place, so getSelectedItems
 * hands back that same list. Each row's container carries its ViewHolder as a tag, so the click
 * listener can read the row position back.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassItem;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductItemAdapter extends BaseAdapter {

    private Context mContext;
    private ProductClassGroup mGroup;
    private ArrayList<ProductClassItem> mSelectedItems;
    private View.OnClickListener mListener;
    private List<ProductClassItem> mAllItems;
    /**
     * Maps the id of each section's first item to the section name; only rows whose item id is a
     * key get a visible section header.
     */
    private Map<String, String> mSectionFirstItemToTitleMap;

    public ProductItemAdapter(Context context, ProductClassGroup group, ArrayList<ProductClassItem> selectedItems, View.OnClickListener listener) {
        mContext = context;
        mGroup = group;
        mSelectedItems = selectedItems;
        mListener = listener;
        mAllItems = new ArrayList<>();
        mSectionFirstItemToTitleMap = new HashMap<>();
        // Each section needs at least one item, since its first item keys the header. Example:
        // sections [Fruit: a, b] and [Veg: c] plus loose item d give rows a, b, c, d, with headers
        // above a and c.
        if (group.sections != null) {
            for (ProductClassSection section : group.sections) {
                mAllItems.addAll(section.items);
                mSectionFirstItemToTitleMap.put(section.items.get(0).id, section.name);
            }
        }
        if (group.items != null) {
            mAllItems.addAll(group.items);
        }
    }

    @Override
    public int getCount() {
        return mAllItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<ProductClassItem> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Membership goes through List.contains, so it depends on ProductClassItem equality rather
     * than identity.
     */
    public boolean isItemAtPositionSelected(int index) {
        return mSelectedItems.contains(mAllItems.get(index));
    }

    /**
     * Adds or removes without any limit; callers that cap the selection must check before calling.
     */
    public void selectOrDeselectItemAtPosition(int index) {
        ProductClassItem item = mAllItems.get(index);
        if (mSelectedItems.contains(item)) {
            mSelectedItems.remove(item);
        } else {
            mSelectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.product_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView, mListener);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Set again on every bind because recycled views move between positions, and click
        // handling reads this value.
        viewHolder.mPosition = position;
        ProductClassItem item = mAllItems.get(position);
        boolean checked = mSelectedItems.contains(item);
        viewHolder.mTitleTextView.setText(item.name);
        viewHolder.mContainer.setActivated(checked);
        if (mSectionFirstItemToTitleMap.containsKey(item.id)) {
            viewHolder.mSectionTitleTextView.setText(mSectionFirstItemToTitleMap.get(item.id));
            viewHolder.mSectionTitleTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSectionTitleTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void clearSelection() {
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so later toggles and clears act on the new list, not the one
     * given to the constructor.
     */
    public void setSelectedItems(ArrayList<ProductClassItem> selectedItems) {
        mSelectedItems = selectedItems;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public View mContainer;
        public TextView mSectionTitleTextView;
        public TextView mTitleTextView;
        public int mPosition;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            mContainer = itemView.findViewById(R.id.container);
            mTitleTextView = (TextView) itemView.findViewById(R.id.text_view_title);
            mSectionTitleTextView = (TextView) itemView.findViewById(R.id.text_view_section_title);
            mContainer.setOnClickListener(listener);
            // The clicked view is the container, so the holder is tagged here as well as on the
            // row view.
            mContainer.setTag(this);
        }
    }
}
