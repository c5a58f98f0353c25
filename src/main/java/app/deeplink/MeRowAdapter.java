/*
 * Supplies menu rows to a list. Each position maps straight to an item in the list it was given,
 * and getView reuses recycled rows through a ViewHolder kept as the row's tag.
 */
package app.deeplink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.mivovio.model.MeRow;

import app.policy.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MeRowAdapter extends BaseAdapter {

    public final List<MeRow> items;
    public final Context context;
    public MeRowAdapter(FragmentActivity context, ArrayList<MeRow> data){
        // Keeps the caller's list itself, so later changes to it show up on the next getView.
        items = data;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Position doubles as the id, so row 2 has id 2.
        return position;
    }
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public static final class ViewHolder {
        public ImageView icon;
        public TextView title;
        public View divider;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MeRowAdapter.ViewHolder holder = null;
        MeRow item = items.get(position);
        Logger.debug("adapterLog","i am in getView,and data's size is "+items.size());
        // Only a null convertView inflates a new row and builds its holder; a recycled view
        // already carries one as its tag.
        if (convertView == null) {
            holder = new MeRowAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_me, null);
            RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.contents);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MeRowAdapter.ViewHolder) convertView.getTag();
        }

        // Both branches set the divider because a recycled row may still show the previous item's
        // state; the divider is visible only for rows whose isFirst is true.
        if (!item.isFirst) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.name);

        return view;

    }

}
