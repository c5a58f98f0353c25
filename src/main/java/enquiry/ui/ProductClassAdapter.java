/*
 * Lists ProductClassGroup names and highlights the group whose id equals selectedId by setting the
 * activated state on its whole row. Rows are recycled through convertView, with a ViewHolder kept
 * in the view's tag. The row just before the selected one also activates its indicator view.
 */
package enquiry.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.web.model.ProductClassGroup;

import java.util.List;

public final class ProductClassAdapter extends BaseAdapter {

    public final Context context;
    public List<ProductClassGroup> groups;
    /**
     * Compared with each group's id in getView; a null value matches no group, and a change shows
     * only when rows are rebuilt.
     */
    public String selectedId;

    public ProductClassAdapter(Context context, List<ProductClassGroup> groups) {
        super();
        this.context = context;
        this.groups = groups;
    }

    /**
     * Walks the view tree depth-first so every descendant, not just the row root, takes the same
     * activated state; a null view ends that branch.
     */
    public static void setActivatedRecursive(View v, boolean activated) {
        if (v == null) return;

        v.setActivated(activated);
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            // 子 view 亦需要修改
            for (int i = 0; i < parent.getChildCount(); ++i) {
                setActivatedRecursive(parent.getChildAt(i), activated);
            }
        }
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final Object getItem(int position) {

        return groups.get(position);
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_class, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        ProductClassGroup pg = groups.get(position);
        holder.nameView.setText(pg.name);

        // pg.id is dereferenced here, so every group needs a non-null id.
        if (pg.id.equals(this.selectedId)) {
            setActivatedRecursive(convertView, true);
        } else {
            setActivatedRecursive(convertView, false);
        }

        boolean hasActivatedChild = false;
        // Example: if selectedId matches groups[3], the row at position 2 activates its indicator;
        // the last row has no next group and skips the check.
        if ((position + 1) < groups.size()) {
            ProductClassGroup temp = groups.get(position + 1);
            if (temp.id.equals(selectedId)) {
                hasActivatedChild = true;
            }
        }
        // No else branch is needed, because the recursive call above has already reset this
        // descendant view to the row's own state.
        if (hasActivatedChild) {
            holder.indicatorView.setActivated(true);
        }

        return convertView;
    }

    public static final class ViewHolder {

        public TextView nameView;

        public View indicatorView;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.text1);
            indicatorView = convertView.findViewById(R.id.activated_indicator_view);
        }
    }
}
