/*
 * Binds rows of a joined enquiry and chat-session cursor to list item views. newView inflates the
 * row layout once and stores an ApplyEnquiryViewHolder in the view's tag. bindView reads that tag
 * back and builds an Enquiry and a ChatSession from the same cursor row. It then fills in the text
 * fields, the main picture, a strip of VIP images and an unread-message badge. The adapter is
 * created with no cursor, so rows appear only once a cursor is supplied later.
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

import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.ui.enquiry.VipViewLayout;

import java.util.ArrayList;
import java.util.List;

public final class ApplyEnquiryAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    public Context context;
    /**
     * Built once from the constructor's context and reused by every newView call.
     */
    public LayoutInflater inflater;


    /**
     * A null cursor with flags 0 registers no auto-requery or content observer; the context is
     * kept so each view holder can create its badge view.
     */
    public ApplyEnquiryAdapter(ContextWrapper context) {
        super(context, null, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // Creates a row view and attaches its view holder.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_apply_enquiry, parent, false);
        // The holder gets the adapter's stored context, not the one passed to newView, to build
        // its BadgeView.
        ApplyEnquiryViewHolder holder = new ApplyEnquiryViewHolder(this.context,root);
        // bindView casts this tag back, so every row it binds must have been created here.
        root.setTag(holder);
        return root;
    }

    // Fills a row view with the enquiry at the cursor's current position.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Logger.debug("applieTest","bindView");
        ApplyEnquiryViewHolder holder = (ApplyEnquiryViewHolder) view.getTag();
        // Both objects come from the current row, so the cursor must carry enquiry and
        // chat_session columns together, as the list fragment's projection requests.
        Enquiry enquiry = Enquiry.fromCursor(cursor);
        ChatSession chatSession= ChatSession.fromCursor(cursor);

        holder.titleView.setText(enquiry.getDescription());
        // Quantity and unit are joined with no separator, e.g. 500 and a unit string show as 500
        // directly followed by the unit.
        holder.quantityView.setText(Integer.toString(enquiry.getOrderQuantity()) + enquiry.getQuantityUnit());
        holder.detailView.setText(enquiry.getOrderTypeName());
        holder.statusView.setText(enquiry.getProcessTypeName());
        holder.priceView.setText(new StringBuilder("预计交货:").append(DateFormats.format(enquiry.getDeliveryDate())).toString());
        // Stored so a row click can read the enquiry id and description of the tapped row.
        holder.enquiry = enquiry;


        ImageLoader imageLoader = VolleyManager.getInstance().imageLoader;
        // Default and error images are both the company icon, so a missing or failing picture
        // still shows a placeholder.
        holder.avatarImage.setDefaultImageResId(R.drawable.default_company_icon);
        holder.avatarImage.setErrorImageResId(R.drawable.default_company_icon);
        // loads the image from the given url through the shared loader
        holder.avatarImage.setImageUrl(enquiry.getMainPic(), imageLoader);

        // With no VIP URLs the layout is given zero image views and made INVISIBLE, which keeps
        // its space in the row instead of collapsing it.
        if (TextUtils.isEmpty(enquiry.getVipUrl())){
            holder.vipLayout.addImageViews(0, true, 5);
            holder.vipLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.vipLayout.setVisibility(View.VISIBLE);
            // The comma-separated field gives one URL per image view, e.g. a value with two
            // entries asks the layout for two views.
            String[] urls = CommonUtils.splitCommaList(enquiry.getVipUrl());
            List<NetworkImageView> imageViews = new ArrayList<>();
            if (!(urls == null || urls.length < 1)) {
                holder.vipLayout.addImageViews(urls.length, true, 5);
                if ((imageViews = holder.vipLayout.getImageViews()) != null ) {
                    // Each returned view at position i is loaded with urls[i], using the same
                    // placeholder icons as the avatar.
                    for (int i = 0; i < imageViews.size(); i++) {
                        imageViews.get(i).setDefaultImageResId(R.drawable.default_company_icon);
                        imageViews.get(i).setErrorImageResId(R.drawable.default_company_icon);
                        imageViews.get(i).setImageUrl(urls[i], imageLoader);
                    }
                }
            }
            imageViews.clear();
        }
        // The unread count from the session half of the row drives the badge drawn over the
        // avatar.
        holder.badgeView.setBadgeCount(chatSession.getUnreadMessageCount());
    }

    /**
     * Caches one row's child views and the bound enquiry, so bindView and item clicks avoid
     * repeated view lookups.
     */
    public static final class ApplyEnquiryViewHolder {

        public NetworkImageView avatarImage;
        public TextView titleView;
        public TextView quantityView;
        public TextView detailView;
        public TextView statusView;
        public TextView priceView;
        public com.jauker.widget.BadgeView badgeView;
        public Enquiry enquiry;
        public VipViewLayout vipLayout;

        public ApplyEnquiryViewHolder(Context context,View root) {
            this.avatarImage = (NetworkImageView) root.findViewById(R.id.avatar_image);
            this.titleView = (TextView) root.findViewById(R.id.title);
            this.quantityView = (TextView) root.findViewById(R.id.purchase_quantity);
            this.detailView = (TextView) root.findViewById(R.id.detail);
            this.statusView = (TextView) root.findViewById(R.id.status);
            this.priceView = (TextView) root.findViewById(R.id.price);
            this.vipLayout = (VipViewLayout)root.findViewById(R.id.vip_layout);
            // badge shown over the avatar
            this.badgeView=new com.jauker.widget.BadgeView(context);
            badgeView.setBadgeMargin(0,2,2,0);
            // Must come after avatarImage is looked up above, since the badge attaches to that
            // view.
            badgeView.setTargetView(avatarImage);
        }

    }
}
