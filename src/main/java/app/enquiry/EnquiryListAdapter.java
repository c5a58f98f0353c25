/*
 * Binds enquiry rows from a cursor into list items. newView inflates a row and keeps an
 * EnquiryViewHolder in its tag. bindView builds an Enquiry from the current row, fills the text
 * views, loads the main picture and a strip of VIP icons through Volley, and sets an unread badge
 * from the total_unread_count column. The holder keeps the bound Enquiry so a click handler can
 * reach it from the row view.
 */
package app.enquiry;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import com.jauker.widget.BadgeView;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.ui.enquiry.VipViewLayout;

import java.util.ArrayList;
import java.util.List;

public final class EnquiryListAdapter extends CursorAdapter {
    /**
     * Kept from the constructor and used in newView to create each holder's BadgeView, in place of
     * the context newView receives.
     */
    public Context context;
    public LayoutInflater inflater;

    /**
     * Starts with no cursor; rows appear once a cursor is swapped in.
     */
    public EnquiryListAdapter(ContextWrapper context) {
        super(context, null, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemLayout = inflater.inflate(R.layout.view_enquiry_list_item, parent, false);
        EnquiryViewHolder vh = new EnquiryViewHolder(this.context, itemLayout);
        itemLayout.setTag(vh);
        return itemLayout;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        EnquiryViewHolder holder = (EnquiryViewHolder) view.getTag();
        Enquiry enquiry = Enquiry.fromCursor(cursor);

        // total_unread_count is an aggregate added by the loader's projection rather than an
        // enquiry column, so the cursor must carry it.
        int columnIndex = cursor.getColumnIndex("total_unread_count");
        final int unreadCount = cursor.getInt(columnIndex);
        holder.titleView.setText(enquiry.getDescription());
        // Count and unit are joined with no separator: 500 and "pcs" give "500pcs".
        holder.quantityView.setText(Integer.toString(enquiry.getOrderQuantity()) + enquiry.getQuantityUnit());
        // dateView shows the order type name, locationView the process type name, and priceView
        // the formatted delivery date after a fixed prefix.
        holder.dateView.setText(enquiry.getOrderTypeName());
        holder.locationView.setText(enquiry.getProcessTypeName());
        holder.priceView.setText(new StringBuilder("预计交货:").append(DateFormats.formatDate(enquiry.getDeliveryDate())).toString());
        holder.enquiry = enquiry;

        // The count goes to the total_quote format as a string; zero or fewer quotes show a fixed
        // no-quote text.
        if (enquiry.getApplyCount() > 0) {
            holder.quoteView.setText(context.getString(R.string.total_quote, enquiry.getApplyCount()+""));
        } else {
            holder.quoteView.setText("暂无报价");
        }

        final ImageLoader imageLoader = VolleyManager.getInstance().imageLoader;
        // The default head image serves as both placeholder and error image.
        holder.avatarView.setDefaultImageResId(R.drawable.default_head_man_38);
        holder.avatarView.setErrorImageResId(R.drawable.default_head_man_38);
        holder.avatarView.setImageUrl(enquiry.getMainPic().toString(), imageLoader);

        // The VIP URL field is a comma list. One image view is added per entry and each gets the
        // URL at the same index, so three URLs give three icons.
        if (!TextUtils.isEmpty(enquiry.getVipUrl())) {
            holder.vipLayout.setVisibility(VipViewLayout.VISIBLE);
            String[] imgs = CommonUtils.splitCommaList(enquiry.getVipUrl());
            List<NetworkImageView> list = new ArrayList<>();
            if (imgs != null && imgs.length > 0) {
                holder.vipLayout.addImageViews(imgs.length, true, 5.0F);
                list = holder.vipLayout.getImageViews();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setDefaultImageResId(R.drawable.default_head_man_38);
                        list.get(i).setErrorImageResId(R.drawable.default_head_man_38);
                        list.get(i).setImageUrl(imgs[i], imageLoader);
                    }
                }
            }
            list.clear();
        } else {
            // Zero image views and INVISIBLE, not GONE, clear the previous row's icons while
            // keeping the strip's space in the layout.
            holder.vipLayout.addImageViews(0, true, 5.0F);
            holder.vipLayout.setVisibility(VipViewLayout.INVISIBLE);
        }
        // Set on every bind, including zero, so a recycled row never keeps another enquiry's
        // count.
        holder.badgeView.setBadgeCount(unreadCount);
    }

    /**
     * Holds a row's views and the Enquiry last bound into it, which
     * EnquiryListFragment.onItemClick reads to open that enquiry's chat list.
     */
    public final static class EnquiryViewHolder {
        public Enquiry enquiry;
        public NetworkImageView avatarView;
        public TextView titleView;
        public TextView quantityView;
        public TextView dateView;
        public TextView locationView;
        public TextView priceView;
        public VipViewLayout vipLayout;
        public TextView quoteView;
        public BadgeView badgeView;

        public EnquiryViewHolder(Context context, View view){
            avatarView = (NetworkImageView)view.findViewById(R.id.avatar_image_view);
            titleView = (TextView)view.findViewById(R.id.title_text_view);
            quantityView = (TextView)view.findViewById(R.id.quantity_text_view);
            dateView = (TextView)view.findViewById(R.id.date_text_view);
            locationView = (TextView)view.findViewById(R.id.location_text_view);
            priceView = (TextView)view.findViewById(R.id.price_text_view);
            vipLayout = (VipViewLayout)view.findViewById(R.id.avatar_adds);
            quoteView = (TextView)view.findViewById(R.id.quote_text_view);
            // Made visible once at creation; bindView only changes its text.
            quoteView.setVisibility(View.VISIBLE);
            // The badge is attached to the avatar view once per holder, so bindView only updates
            // the count.
            badgeView = new BadgeView(context);
            badgeView.setTargetView(avatarView);
        }
    }
}
