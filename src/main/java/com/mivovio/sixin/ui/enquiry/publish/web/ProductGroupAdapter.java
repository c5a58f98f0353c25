/*
 * Renders a list of product groups in which one group, chosen by id, is drawn as activated. A
 * caller sets that id through setActivatedGroupId, which redraws the list only when the id really
 * changes. getView then activates every view in the matching row and also the separator of the row
 * just above it, so the divider touching the active row is highlighted too. Rows are recycled
 * through a ViewHolder stored as the row view's tag.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;

import java.util.List;

class ProductGroupAdapter extends BaseAdapter {

    private static final String TAG = ProductGroupAdapter.class.getSimpleName();
    private final Context mContext;
    private List<ProductClassGroup> mAllGroups;
    private String mActivatedGroupId;

    public ProductGroupAdapter(Context context, List<ProductClassGroup> allGroups) {
        mContext = context;
        mAllGroups = allGroups;
    }

    /**
     * Stores the new active id and returns the one it replaced, which is null if none was set.
     * TextUtils.equals treats two nulls as equal, so passing the current id again triggers no
     * redraw.
     */
    public String setActivatedGroupId(String groupId) {
        String overwrittenGroupId = mActivatedGroupId;
        if (!TextUtils.equals(overwrittenGroupId, groupId)) {
            mActivatedGroupId = groupId;
            notifyDataSetChanged();
        }
        return overwrittenGroupId;
    }

    @Override
    public int getCount() {
        return mAllGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_group_item,
                    parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ProductClassGroup group = mAllGroups.get(position);
        viewHolder.mTitleView.setText(group.name);

        // Resets the whole row, separator included, on every bind so a recycled row that was
        // active keeps no stale highlight. This must run before the separator step below, which
        // can only switch the separator on.
        if (group.id.equals(mActivatedGroupId)) {
            setViewActivated(convertView, true);
        } else {
            setViewActivated(convertView, false);
        }

        // Example: with groups [A, B, C] and B active, row 0 gets its separator activated because
        // row 1 is B. Row 2 has no next row and keeps the state set above.
        int nextIndex = position + 1;
        boolean isNextItemActivated = nextIndex < mAllGroups.size()
                && mAllGroups.get(nextIndex).id.equals(mActivatedGroupId);
        if (isNextItemActivated) {
            viewHolder.mSeparatorView.setActivated(true);
        }

        return convertView;
    }

    /**
     * Walks the view tree depth first so every descendant follows the row's state; a null view is
     * ignored.
     */
    public static void setViewActivated(View v, boolean activated) {
        if (v == null) {
            return;
        }
        v.setActivated(activated);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setViewActivated(vg.getChildAt(i), activated);
            }
        }
    }

    public static class ViewHolder {
        public TextView mTitleView;
        public View mSeparatorView;

        public ViewHolder(View itemView) {
            mTitleView = (TextView) itemView.findViewById(R.id.text_view_title);
            mSeparatorView = itemView.findViewById(R.id.view_separator);
        }
    }
}
