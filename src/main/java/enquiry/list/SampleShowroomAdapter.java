/*
 * Binds sample-showroom entries to rows of the order list item layout, reusing recycled rows
 * through a view holder stored in each row's tag. The owning fragment clears and fills the items
 * list in place and then calls notifyDataSetChanged, so the adapter keeps the list passed to its
 * constructor by reference.
 */
package enquiry.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.network.VolleyManager;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SampleShowroomInfo;

import java.util.ArrayList;
import java.util.List;

public  final class SampleShowroomAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * Mutable backing list. Positions map one-to-one to rows, and item ids are those positions.
     */
    public  List<SampleShowroomInfo.SampleListBean> items;
    public ImageLoader imageLoader;

    public SampleShowroomAdapter(FragmentActivity activity, ArrayList<SampleShowroomInfo.SampleListBean> items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.imageLoader = VolleyManager.getInstance().imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_list_item, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SampleShowroomInfo.SampleListBean offer = items.get(position);
        // Recycled rows keep their last state, so the badge is made visible on every bind; it
        // shows the price type name.
        holder.badge.setVisibility(View.VISIBLE);
        //image load
        holder.image.setDefaultImageResId(R.drawable.ic_avatar_temp_page);
        holder.image.setErrorImageResId(R.drawable.ic_avatar_temp_page);
        // Because the placeholder and error images are set first, a recycled row shows the
        // placeholder while the new picture loads or if the load fails.
        holder.image.setImageUrl(offer.getMainPic(), imageLoader);
        holder.title.setText(offer.getName());
        holder.subtitle.setText(offer.getCraftName());
        holder.badge.setText(offer.getPriceTypeName());
        // The date and amount views show the price content and price unit, not a date or an
        // amount.
        holder.date.setText(offer.getPriceContent());
        holder.amount.setText(offer.getPriceUnit());

        return convertView;
    }

    /**
     * Caches the six child views once per inflated row, so getView makes no findViewById calls
     * when a row is reused.
     */
    public static final class ViewHolder {
        public NetworkImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView badge;
        public TextView date;
        public TextView amount;

        public ViewHolder(View rootView) {
            this.image = (NetworkImageView) rootView.findViewById(R.id.image);
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.subtitle = (TextView) rootView.findViewById(R.id.subtitle);
            this.badge = (TextView) rootView.findViewById(R.id.badge);
            this.date = (TextView) rootView.findViewById(R.id.date);
            this.amount = (TextView) rootView.findViewById(R.id.amount);
        }
    }
}
