/*
 * Shows processing enquiries in a ListView, one row per ProcessingEnquiryItem, which pairs an
 * enquiry with a User. The owner replaces or appends to the public items list and then calls
 * notifyDataSetChanged. getView inflates each row once, keeps its ProcessingEnquiryViewHolder in
 * the view tag and fills it from the enquiry, loading images through the shared Volley image
 * loader.
 */
package app.enquiry.processing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;

import app.network.VolleyManager;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;

import java.util.ArrayList;
import java.util.List;

public final class EnquiryListAdapter extends BaseAdapter {
        public final Context context;
        /**
         * ProcessingEnquiriesFragment replaces or appends to this list directly, and row positions
         * index into it.
         */
        public List<ProcessingEnquiryItem> items;

        public EnquiryListAdapter(FragmentActivity activity) {
            context = activity;
            items = new ArrayList<>();
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int pos) {
            // Out-of-range positions give null (for example -1 when a header row is clicked), so
            // callers can skip them.
            if (pos >= 0 && pos < this.items.size())
                return this.items.get(pos);
            return null;
        }

        @Override
        public final long getItemId(int pos) {
            return (long) pos;
        }

        @Override
        public final View getView(int pos, View view, ViewGroup v) {
            ProcessingEnquiryViewHolder vh;
            // Recycled rows reuse the holder stored in the tag, so only new rows pay for inflation
            // and the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.processing_enquiry_list_item, v, false);
                vh = new ProcessingEnquiryViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ProcessingEnquiryViewHolder) view.getTag();
            }

            ProcessingEnquiryItem item = items.get(pos);
            // The placeholder image shows while the image loads and also when loading fails.
            vh.image.setDefaultImageResId(R.drawable.im_factory_list_base_item_default_pic);
            vh.image.setErrorImageResId(R.drawable.im_factory_list_base_item_default_pic);
            vh.image.setImageUrl(item.enquiry.mMainPic, VolleyManager.getInstance().imageLoader);

            if (!TextUtils.isEmpty(item.enquiry.vipUrl)) {
                vh.vipLayout.setVisibility(View.VISIBLE);
                // The number of split URLs sets how many images the layout gets, and image view i
                // loads URL i.
                String[] vipUrls = CommonUtils.splitCommaList(item.enquiry.vipUrl);
                List<NetworkImageView> imageviews = new ArrayList<>();
                if(vipUrls != null && vipUrls.length > 0) {
                    vh.vipLayout.addImageViews(vipUrls.length, true, 5.0F);
                    imageviews = vh.vipLayout.getImageViews();
                    if(imageviews != null) {
                        for(int i = 0; i < imageviews.size(); i++) {
                            imageviews.get(i).setDefaultImageResId(R.drawable.im_factory_list_base_item_default_pic);
                            imageviews.get(i).setErrorImageResId(R.drawable.im_factory_list_base_item_default_pic);
                            String url = vipUrls[i];
                            imageviews.get(i).setImageUrl(url, VolleyManager.getInstance().imageLoader);
                        }
                    }
                }
                imageviews.clear();
            } else {
                // An empty vipUrl sets the image count to 0 and hides the layout with INVISIBLE,
                // so it still takes up its space.
                vh.vipLayout.addImageViews(0, true, 5.0F);
                vh.vipLayout.setVisibility(View.INVISIBLE);
            }
            vh.description.setText(item.enquiry.mDescription);
            vh.deliveryDate.setText(context.getString(R.string.delivery_date, DateFormats.formatDate(item.enquiry.mDeliveryDate)));
            // The leading empty string makes this string concatenation, so 12 and "kg" give
            // "12kg".
            vh.quantity.setText("" + item.enquiry.mOrderQuantity + item.enquiry.mQuantityUnit);
            vh.orderType.setText(item.enquiry.mOrderTypeName);
            vh.processType.setText(item.enquiry.mProcessTypeName);
            vh.useType.setText(item.enquiry.getOrderUseTypeName());
            // Any nonzero flag shows the badge, and 0 removes it from the layout with GONE.
            vh.urgentBadge.setVisibility(item.enquiry.mIsUrgent == 0 ? View.GONE : View.VISIBLE);
            vh.restrictedBadge.setVisibility(item.enquiry.mIsRestricted == 0 ? View.GONE : View.VISIBLE);
            vh.summary.setText(item.enquiry.getCompanyAreaAndType());
            return view;
        }

        public static final class ProcessingEnquiryItem {
            public ProcessingEnquiry enquiry;
            public User user;

            public ProcessingEnquiryItem(ProcessingEnquiry enquiry, User user) {
                this.enquiry = enquiry;
                this.user = user;
            }
        }
    }
