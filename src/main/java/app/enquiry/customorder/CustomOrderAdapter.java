/*
 * Feeds a ListView with custom orders, one row per order, showing the other party's role and name,
 * a release date and a stack of offer cards. Rows are recycled: an OrderHolder caches the row's
 * views and is set as the tag on the row and its clickable parts, so the shared click listener can
 * read holder.position back. Offer card views inside a row are added when needed and hidden when
 * unused, each tagged with an OfferHolder. The owning fragment swaps or extends orders and
 * usersById and then calls notifyDataSetChanged.
 */
package app.enquiry.customorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;

import app.db2.ApiUrls;
import app.network.VolleyManager;
import app.sixin.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CustomOrderAdapter extends BaseAdapter {

    public Context context;
    /**
     * Held by reference; the owning fragment replaces this list or appends to it directly.
     */
    public List<CustomOrder> orders;
    /**
     * Must hold the other party of every order shown, since getView calls a method on the
     * looked-up user.
     */
    public Map<Integer, User> usersById;
    public View.OnClickListener clickListener;

    /**
     * The raw-typed collections are assigned to the generic fields without a check or a copy, so
     * later changes by the caller show up in the adapter.
     */
    public CustomOrderAdapter(FragmentActivity context, ArrayList orders, HashMap usersById, View.OnClickListener clickListener) {
        this.context = context;
        this.orders = orders;
        this.usersById = usersById;
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        return orders.size();
    }

    @Override
    public final CustomOrder getItem(int position) {
        // An out-of-range position yields null rather than an exception.
        if (position >= 0 && position < orders.size()) {
            return orders.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int itemId) {
        // The position itself serves as the row id.
        return itemId;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the list's layout
            // params; ListView attaches it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_custom_order, parent, false);
            convertView.setTag(new OrderHolder(convertView, this.clickListener));
        }

        // ListView only asks for positions below getCount, so order is non-null here.
        CustomOrder order = getItem(position);
        OrderHolder holder = (OrderHolder) convertView.getTag();
        // Set on every bind, because a recycled row may have shown another position before.
        holder.position = position;


        // layout offers
        LinearLayout offersLayout = holder.offersLayout;
        int totalCount = order.mOffers.size();
        // Offer views are only ever added, never removed. For example, a recycled row with 3 offer
        // views bound to an order with 4 offers inflates 1 more; bound to an order with 2, it
        // keeps 3 and hides the third below.
        if (offersLayout.getChildCount() < totalCount) {
            int diffCount = totalCount - offersLayout.getChildCount();
            for (int i = 0; i < diffCount; i++) {
                View offerView = LayoutInflater.from(offersLayout.getContext()).inflate(R.layout.listview_item_order_offer, offersLayout, false);
                offersLayout.addView(offerView);
                offerView.setTag(new OfferHolder(offerView));
                // Offer views get the listener but no OrderHolder tag; the fragment finds the
                // holder on their parent offers layout.
                offerView.setOnClickListener(this.clickListener);
            }
        }

        for (int i = 0; i < offersLayout.getChildCount(); i++) {
            View offerView = offersLayout.getChildAt(i);

            if (i < totalCount) {

                offerView.setVisibility(View.VISIBLE);

                OfferHolder offerHolder = (OfferHolder) offerView.getTag();
            } else {
                offerView.setVisibility(View.GONE);
            }
        }


        // The side the current user is on decides whose name and role appear: a buyer sees the
        // seller, and anyone else sees the buyer.
        int userId = SixinApplication.instance.getUserId();
        boolean isBuyer = order.mBuyerId == userId;

        int otherUserId = isBuyer ? order.mSellerId : order.mBuyerId;

        User user = usersById.get(otherUserId);
        String otherUserRole = isBuyer ? context.getString(R.string.role_seller) : context.getString(R.string.role_buyer);

        holder.roleView.setText(context.getString(R.string.msg_role_name, otherUserRole, user.getRemarksOrName()));
        // The release time is converted to milliseconds by DateFormats.toMillis and formatted with
        // its shared dateFormat.
        holder.dateView.setText(context.getString(R.string.release_on,
                DateFormats.dateFormat.format(new Date(DateFormats.toMillis(order.mReleaseTime)))));


        // After the growth step the child count is at least the offer count, so this bound equals
        // the number of offers.
        for (int i = 0; i < Math.min(order.mOffers.size(), holder.offersLayout.getChildCount()); i++) {
            CustomOrder.Offer offer = order.mOffers.get(i);

            View offerView = holder.offersLayout.getChildAt(i);
            OfferHolder offerHolder = (OfferHolder) offerView.getTag();

            // The thumbnail resource is shown while the image loads and when loading fails.
            offerHolder.imageView.setErrorImageResId(R.drawable.image_offer_thumb);
            offerHolder.imageView.setDefaultImageResId(R.drawable.image_offer_thumb);

            String imageKey = null;
            // With no image keys, null is passed to ApiUrls.photoUrl.
            if (offer.mImageKeys.size() > 0) {
                imageKey = offer.mImageKeys.get(0);
            }
            offerHolder.imageView.setImageUrl(ApiUrls.photoUrl(imageKey), VolleyManager.getInstance().imageLoader);
            offerHolder.nameView.setText(offer.mName);
            offerHolder.priceView.setText(context.getString(R.string.price_range_with_currency, offer.mTotalPrice));
            // Only the first colour and the first size are shown, so both lists must be non-empty
            // or get(0) throws; the "more" format is chosen when there are several colours.
            String colorValue = context.getString(R.string.fmt_color_and_size_value, offer.mColors.get(0).mName, offer.mSizes.get(0).mName);
            if (offer.mColors.size() > 1) {
                colorValue = context.getString(R.string.fmt_color_and_size_value_more, offer.mColors.get(0).mName, offer.mSizes.get(0).mName);
            }
            offerHolder.colorSizeView.setText(colorValue);

            String quantityText = context.getString(R.string.offer_quantity, offer.mTotalQuantity, offer.mUnit);
            // The quantity text picks its "more" format from the size count, independent of the
            // colour count.
            if (offer.mSizes.size() > 1) {
                quantityText = context.getString(R.string.offer_quantity_more, offer.mTotalQuantity, offer.mUnit);
            }
            offerHolder.quantityView.setText(quantityText);
        }


        return convertView;
    }

    /**
     * Caches one row's views; its position field is how click handlers find the order behind a
     * tapped part.
     */
    public final class OrderHolder {

        public int position;
        public LinearLayout userLayout;
        public TextView roleView;
        public LinearLayout offersLayout;
        public TextView dateView;
        public Button actionButton;

        public OrderHolder(View convertView, View.OnClickListener clickListener) {

            userLayout = (LinearLayout) convertView.findViewById(R.id.user_name_bar_layout);
            roleView = (TextView) convertView.findViewById(R.id.role);
            offersLayout = (LinearLayout) convertView.findViewById(R.id.offers_layout);
            dateView = (TextView) convertView.findViewById(R.id.date);
            actionButton = (Button) convertView.findViewById(R.id.action_button);

            // Tagging the clickable parts with this holder lets the listener get back to it from
            // the clicked view.
            userLayout.setOnClickListener(clickListener);
            userLayout.setTag(this);

            actionButton.setOnClickListener(clickListener);
            actionButton.setTag(this);

            offersLayout.setTag(this);

            // This view gets the shared listener but no holder tag.
            convertView.findViewById(R.id.update_offer_container_view).setOnClickListener(clickListener);
        }
    }


    /**
     * Caches the views of one offer card so rebinding skips findViewById.
     */
    public final class OfferHolder {

        public NetworkImageView imageView;
        public TextView nameView;
        public TextView priceView;
        public TextView colorSizeView;
        public TextView quantityView;

        public OfferHolder(View offerView) {
            imageView = (NetworkImageView) offerView.findViewById(R.id.image_view);
            nameView = (TextView) offerView.findViewById(R.id.name);
            priceView = (TextView) offerView.findViewById(R.id.price);
            colorSizeView = (TextView) offerView.findViewById(R.id.color_and_size_view);
            quantityView = (TextView) offerView.findViewById(R.id.quantity_view);
        }
    }
}
