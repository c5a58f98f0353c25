/*
 * Binds new-order offers to rows of the order list item layout, reusing recycled rows through a
 * view holder stored in each row's tag. The fragment changes the offers list in place and then
 * notifies the adapter, so the list is held by reference.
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
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SeeNewOrderInfo;

import java.util.ArrayList;
import java.util.List;

public final class SeeNewOrderAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * Backing list; row ids are the positions in it.
     */
    public List<SeeNewOrderInfo.OfferListBean> offers;

    public SeeNewOrderAdapter(FragmentActivity activity, ArrayList<SeeNewOrderInfo.OfferListBean> offers) {
        this.offers = offers;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        return offers.get(position);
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
        SeeNewOrderInfo.OfferListBean offer = offers.get(position);
        // The badge is hidden on every bind, which keeps recycled rows consistent.
        holder.badge.setVisibility(View.GONE);
        //image load
        holder.image.setImageUrl(offer.getMainPic(), VolleyManager.getInstance().imageLoader);
        holder.title.setText(offer.getName());
        holder.subtitle.setText(offer.getOfferTypeName());
        // The date and amount views show the offer's price content and price unit.
        holder.date.setText(offer.getPriceContent());
        holder.amount.setText(offer.getPriceUnit());

        return convertView;
    }

    /**
     * Holds the row's six child views so each is looked up once per inflated row; the badge is
     * looked up even though this adapter only hides it.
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
