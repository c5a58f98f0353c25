/*
 * Adapts a list of custom orders to list rows. Each row shows the other party's role and name, the
 * release time and one sub-view per offer in the order. Users are looked up by id in a map passed
 * along with the orders, and addData and setData extend or replace both together. getView reuses
 * rows through a ViewHolder tag, grows or hides the offer sub-views with ensureOfferViewCount,
 * then fills them in bindViewHolder. One click listener is shared by the user row, the detail
 * button, the bottom container and every offer view, and the holders stored as tags carry the row
 * position.
 */
package com.mivovio.sixin.ui.enquiry.customorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.List;
import java.util.Map;

public class CustomOrdersListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CustomOrder> mCustomOrders;
    /**
     * Users keyed by user id; each bound order's contact id needs an entry here, because binding
     * calls getDisplayName on the result.
     */
    private Map<Integer, User> mRelatedUsers;
    /**
     * Attached to several views in each row and to every offer view.
     */
    private View.OnClickListener mListener;

    public CustomOrdersListAdapter(
            Context context,
            List<CustomOrder> customOrders,
            Map<Integer, User> relatedUsers,
            View.OnClickListener listener
    ) {
        mContext = context;
        mCustomOrders = customOrders;
        mRelatedUsers = relatedUsers;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mCustomOrders.size();
    }

    @Override
    public CustomOrder getItem(int position) {
        // Positions out of range, including negative ones, return null instead of throwing.
        return position >= 0 && position < mCustomOrders.size() ? mCustomOrders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its ViewHolder; only fresh rows are inflated and get a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_order_item_view, parent, false);
            convertView.setTag(new ViewHolder(convertView, mListener));
        }

        CustomOrder customOrder = getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Updated on every bind because a recycled holder may have served another row.
        viewHolder.mPosition = position;
        // Must run before binding, since bindViewHolder fills only as many offer views as the
        // container holds.
        ensureOfferViewCount(viewHolder.mOffersView, customOrder.mOffers.size(), position);
        bindViewHolder(viewHolder, customOrder);
        return convertView;
    }

    private void bindViewHolder(ViewHolder viewHolder, CustomOrder customOrder) {
        // True when the current user is the buyer, in which case the contact shown is the seller,
        // with the seller label. For example, with buyerId 7 and current user 7, the row shows
        // user sellerId; otherwise it shows the buyer with the buyer label.
        boolean isSeller = customOrder.mBuyerId == SixinApplication.getInstance().getmUserId();
        int contactUserId = isSeller ? customOrder.mSellerId : customOrder.mBuyerId;
        User contact = mRelatedUsers.get(contactUserId);
        String contactRole = isSeller ? mContext.getString(R.string.seller) : mContext.getString(R.string.buyer);
        viewHolder.mUserTextView.setText(mContext.getString(
                R.string.custom_order_contact_name, contactRole, contact.getDisplayName()
        ));
        viewHolder.mReleaseTimeView.setText(mContext.getString(
                R.string.custom_order_release_time,
                TimeUtils.getSimpleDateFormatDot(customOrder.mReleaseTime)
        ));

        // After ensureOfferViewCount the container has at least as many children as there are
        // offers, so the min limits the loop to the offer count.
        for (int i = 0; i < Math.min(customOrder.mOffers.size(), viewHolder.mOffersView.getChildCount()); i++) {
            CustomOrder.Offer offer = customOrder.mOffers.get(i);
            View offerItemView = viewHolder.mOffersView.getChildAt(i);
            OfferItemViewHolder offerItemViewHolder = (OfferItemViewHolder) offerItemView.getTag();
            offerItemViewHolder.mMainPicImageView.setErrorImageResId(R.drawable.error);
            offerItemViewHolder.mMainPicImageView.setDefaultImageResId(R.drawable.error);
            // Uses the first image key, or null when the offer has none; the error drawable serves
            // as both the error and the default image.
            String key = offer.mImageKeys.size() > 0 ? offer.mImageKeys.get(0) : null;
            offerItemViewHolder.mMainPicImageView.setImageUrl(
                    SixinApi.buildPhotoUrl(key), VolleySingleton.getInstance(mContext).getImageLoader()
            );
            offerItemViewHolder.mTitleView.setText(offer.mName);
            offerItemViewHolder.mPriceView.setText(mContext.getString(
                    R.string.offer_item_price, offer.mTotalPrice
            ));
            // Shows only the first colour and first size, so each offer needs at least one of
            // each; more than one colour switches to the plural format.
            String colorSizeText = mContext.getString(R.string.offer_color_size,
                    offer.mColors.get(0).mName, offer.mSizes.get(0).mName);
            if (offer.mColors.size() > 1) {
                colorSizeText = mContext.getString(R.string.offer_color_size_plural,
                        offer.mColors.get(0).mName, offer.mSizes.get(0).mName);
            }
            offerItemViewHolder.mColorView.setText(colorSizeText);
            String quantityText = mContext.getString(R.string.offer_item_quantity, offer.mTotalQuantity, offer.mUnit);
            // More than one size switches the quantity line to its plural format.
            if (offer.mSizes.size() > 1) {
                quantityText = mContext.getString(R.string.offer_item_quantity_plural, offer.mTotalQuantity, offer.mUnit);
            }
            offerItemViewHolder.mQuantityView.setText(quantityText);
        }
    }

    /**
     * Grows the container to at least the number of offers but never removes children; extra
     * children are set to GONE. For example, with 3 children and 1 offer, child 0 is shown and
     * children 1 and 2 are hidden, while 4 offers cause one more child to be inflated.
     */
    private void ensureOfferViewCount(LinearLayout offersContainer, int offers, int position) {
        if (offersContainer.getChildCount() < offers) {
            int needs = offers - offersContainer.getChildCount();
            for (int i = 0; i < needs; i++) {
                View view = LayoutInflater.from(offersContainer.getContext()).inflate(R.layout.custom_order_offer_item_view, offersContainer, false);
                offersContainer.addView(view);
                // Each new offer view gets its holder tag and the shared listener once, and reuse
                // keeps both.
                view.setTag(new OfferItemViewHolder(view));
                view.setOnClickListener(mListener);
            }
        }

        for (int i = 0; i < offersContainer.getChildCount(); i++) {
            View view = offersContainer.getChildAt(i);
            // Visible offer views record the row position, not the offer's index within the order.
            if (i < offers) {
                view.setVisibility(View.VISIBLE);
                ((OfferItemViewHolder)view.getTag()).mPosition = position;
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public User getUser(int contactUserId) {
        return mRelatedUsers.get(contactUserId);
    }

    /**
     * Appends to the current list and map in place; a user id that is already present is
     * overwritten by the new entry.
     */
    public void addData(List<CustomOrder> customOrders, Map<Integer, User> relatedUsers) {
        mCustomOrders.addAll(customOrders);
        mRelatedUsers.putAll(relatedUsers);
        notifyDataSetChanged();
    }

    /**
     * Replaces both references, so later addData calls change the objects passed in here.
     */
    public void setData(List<CustomOrder> customOrders, Map<Integer, User> relatedUsers) {
        mCustomOrders = customOrders;
        mRelatedUsers = relatedUsers;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public int mPosition;
        public LinearLayout mUserLinearLayout;
        public TextView mUserTextView;
        public LinearLayout mOffersView;
        public TextView mReleaseTimeView;
        public Button mViewDetailButton;

        public ViewHolder(View view, View.OnClickListener listener) {
            mUserLinearLayout = (LinearLayout)view.findViewById(R.id.linear_layout_user);
            mUserTextView = (TextView)view.findViewById(R.id.text_view_user);
            mOffersView = (LinearLayout)view.findViewById(R.id.offers_container);
            mReleaseTimeView = (TextView)view.findViewById(R.id.text_view_release_time);
            mViewDetailButton = (Button)view.findViewById(R.id.button_view_custom_order_detail);
            // The user row, detail button and offers container are tagged with this holder so that
            // a click handler can read mPosition; the bottom container gets the listener but no
            // tag.
            mUserLinearLayout.setOnClickListener(listener);
            mUserLinearLayout.setTag(this);
            mViewDetailButton.setOnClickListener(listener);
            mViewDetailButton.setTag(this);
            mOffersView.setTag(this);
            view.findViewById(R.id.bottom_container).setOnClickListener(listener);
        }
    }

    /**
     * Set as each offer view's tag; mPosition holds the row position written by
     * ensureOfferViewCount.
     */
    public class OfferItemViewHolder {
        public int mPosition;

        public NetworkImageView mMainPicImageView;
        public TextView mTitleView;
        public TextView mPriceView;


        public TextView mColorView;

        public TextView mQuantityView;

        public OfferItemViewHolder(View view) {
            mMainPicImageView = (NetworkImageView) view.findViewById(R.id.image_view_main_pic);
            mTitleView = (TextView) view.findViewById(R.id.text_view_offer_title);
            mPriceView = (TextView) view.findViewById(R.id.text_view_offer_total_price);
            mColorView = (TextView) view.findViewById(R.id.text_view_color_size);
            mQuantityView = (TextView) view.findViewById(R.id.text_view_total_quantity);
        }
    }
}
