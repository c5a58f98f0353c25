/*
 * Inflates the enquiry item layout into this width-capped frame and fills its views from an
 * Enquiry, given either directly or as JSON. The view holder keeps references to the layout's
 * child views, so each setEnquiry call only rewrites text, the image and badge visibility.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;

import app.sixin.util.DateFormats;

import app.input.widgets.MaxWidthFrameLayout;

import app.network.VolleyManager;

import app.db2.ApiUrls;

import app.enquiry.processing.ProcessingEnquiryViewHolder;

public class EnquiryPreviewView extends MaxWidthFrameLayout {

    public ProcessingEnquiryViewHolder viewHolder;
    public Enquiry enquiry;

    public EnquiryPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot false, inflate returns the layout's own root, and addView then adds it
        // with the layout params read from its XML.
        View enquiryLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.enquiry_processing_item, this, false);
        addView(enquiryLayout);
        viewHolder = new ProcessingEnquiryViewHolder(enquiryLayout);
    }

    public void setEnquiry(Enquiry enquiry) {
        // The argument is stored as passed, so getEnquiry returns null after setEnquiry(null),
        // while the views are filled from an empty Enquiry.
        this.enquiry = enquiry;
        if (enquiry == null) {
            enquiry = new Enquiry();
        }
        // The placeholder avatar is shown both while the image loads and when loading fails.
        viewHolder.image.setDefaultImageResId(R.drawable.head_default);
        viewHolder.image.setErrorImageResId(R.drawable.head_default);
        viewHolder.image.setImageUrl(ApiUrls.photoUrl(enquiry.getMainPic()),
                VolleyManager.getInstance().imageLoader);

        viewHolder.description.setText(enquiry.getDescription());

        viewHolder.deliveryDate.setText(getContext().getString(R.string.delivery_date_with_star_label,
                DateFormats.formatDate(enquiry.getDeliveryDate())));
        viewHolder.quantity.setText(getContext().getString(R.string.order_quantity_with_unreduceable_label,
                enquiry.getOrderQuantity(),
                enquiry.getQuantityUnit()));

        viewHolder.orderType.setText(enquiry.getOrderTypeName());
        viewHolder.processType.setText(enquiry.getProcessTypeName());

        // Any non-zero mIsInstancy shows the urgent badge; zero hides it and removes its space.
        boolean hasBadge = enquiry.mIsInstancy != 0;
        viewHolder.urgentBadge.setVisibility(hasBadge ? VISIBLE : GONE);

        boolean isRestricted = enquiry.mIsLock;
        viewHolder.restrictedBadge.setVisibility(isRestricted ? VISIBLE : GONE);
    }

    public Enquiry getEnquiry() {
        return enquiry;
    }

    public void setEnquiry(String json) {
        // The parsed result goes through the same null handling as a direct setEnquiry call.
        Enquiry enquiry = Enquiry.fromJson(json);
        setEnquiry(enquiry);
    }

}
