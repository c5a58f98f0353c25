/*
 * Holds the views of one enquiry list row, looked up by id once when EnquiryListAdapter inflates
 * the row, so recycled rows skip findViewById. The adapter stores it as the row's tag and fills
 * these fields on every bind.
 */
package app.enquiry.processing;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.VipViewLayout;

import app.binding.VipItemBinding;

public final class ProcessingEnquiryViewHolder {

    public NetworkImageView image;
    public TextView description;
    public TextView deliveryDate;
    public TextView quantity;
    public VipItemBinding loader;
    public TextView orderType;
    public TextView processType;
    public TextView useType;
    public View urgentBadge;
    public VipViewLayout vipLayout;
    public View restrictedBadge;
    public TextView summary;

    /**
     * Each id must exist in the row layout, because a missing one leaves its field null.
     */
    public ProcessingEnquiryViewHolder(View root) {
        image = root.findViewById(R.id.thumb);
        description = root.findViewById(R.id.description);
        deliveryDate = root.findViewById(R.id.delivery_date);
        quantity = root.findViewById(R.id.quantity);
        orderType = root.findViewById(R.id.order_type);
        processType = root.findViewById(R.id.process_type);
        useType = root.findViewById(R.id.order_use_type);
        urgentBadge = root.findViewById(R.id.urgent_badge);
        // The adapter sizes this layout for each row with addImageViews.
        vipLayout = root.findViewById(R.id.vip_view_layout);
        restrictedBadge = root.findViewById(R.id.restricted_badge);
        summary = root.findViewById(R.id.summary);
    }
}
