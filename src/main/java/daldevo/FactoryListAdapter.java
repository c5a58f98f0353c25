/*
 * Adapts a list of FactoryItem rows, plus optional header and footer ad lists, for a ListView.
 * refresh flattens them into rows, and the three view types come from each row's class and item
 * type. Type 0 is a factory card bound inline for item type 1 or through FactoryItemBinder for
 * type 2. Type 1 is a single type-9 item shown with a layout carrying two buttons wired to
 * clickListener. Type 2 is an ad list shown as an auto-playing banner. The constructor does not
 * build rows, so the list is empty until refresh is called, and refresh must be called again after
 * factoryItems or the ad lists change.
 */
package daldevo;

import com.mivovio.sixin.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.binding.CardItemBinding;

import app.enquiry.processing.PublishedEnquiryListFragment;

import app.network.VolleyManager;

import com.android.volley.toolbox.ImageLoader;

import app.support.SellerSession;

import com.mivovio.sixin.ui.mivovio.model.AdModel;
import com.mivovio.sixin.ui.search_factory.model.FactoryItem;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public final class FactoryListAdapter extends BaseAdapter {

    public Context context;
    public List<FactoryItem> factoryItems;
    public View.OnClickListener clickListener;
    public List<AdModel> headerAds;
    public List<AdModel> footerAds;
    /**
     * Mixed list of FactoryItem objects and List<AdModel> ad blocks; getItemViewType tells them
     * apart by class.
     */
    public ArrayList rows = new ArrayList();

    public final void refresh() {
        rows.clear();
        // A list holding exactly one type-9 item counts as no real data, and then both ad blocks
        // are left out. The size check runs first, so an empty list never reaches get(0).
        boolean hasRealData = !(factoryItems.size() == 1 && factoryItems.get(0).getType() == 9);
        if(hasRealData){
            if(headerAds != null && !headerAds.isEmpty()){
                rows.add(headerAds);
            }
        }
        rows.addAll(factoryItems);
        if(hasRealData){
            if(footerAds != null && !footerAds.isEmpty()){
                // With more than 5 items the footer is inserted at row index 6, which is always
                // within bounds. With a header and 8 items it lands after the fifth item; without
                // a header, after the sixth. Shorter lists get the footer at the end.
                if(factoryItems.size() > 5){
                    rows.add(6, footerAds);
                }else{
                    rows.add(footerAds);
                }
            }
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        return rows.size();
    }

    public final Object getItem(int position) {
        return rows.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * The ListView recycles views per type, so this must match the three values, 0 to 2, that
     * getItemViewType returns.
     */
    public final int getViewTypeCount() {
        return 3;
    }

    public final int getItemViewType(int position) {
        Object row = rows.get(position);
        // Only ad blocks are not FactoryItem rows, so every non-item row is drawn as a banner.
        if(!(row instanceof FactoryItem)){
            return 2;
        }
        return ((FactoryItem) row).getType() == 9 ? 1 : 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if(viewType == 0){
            FactoryItem fi = (FactoryItem) rows.get(position);
            CardItemBinding holder;
            FactoryItemBinder binder;
            // A recycled type-0 view already carries its FactoryItemBinder as its tag, so no new
            // lookup is needed.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(2131493109, parent, false);
                holder = CardItemBinding.bind(convertView);
                binder = new FactoryItemBinder(holder);
                convertView.setTag(binder);
            } else {
                binder = (FactoryItemBinder) convertView.getTag();
            }
            ImageLoader imgLoader = VolleyManager.getInstance().imageLoader;
            // Type-1 items get a simplified card: badges, price and seller name are hidden, and
            // the description, contact and tag texts are shown instead.
            if(fi.getType() == 1){
                binder.holder.productImageView.setDefaultImageResId(2131230931);
                binder.holder.productImageView.setImageUrl(fi.getCoverPic(), imgLoader);
                binder.holder.productNameText.setText(fi.getName());
                binder.holder.sellCountText.setText(fi.getTag());
                binder.holder.sellCountText.setTextColor(Color.parseColor("#ffff981e"));

                binder.holder.sellerImageView.setVisibility(View.GONE);
                binder.holder.sellerStatusImageView.setVisibility(View.GONE);
                binder.holder.productPriceText.setVisibility(View.GONE);
                binder.holder.sellerNameText.setVisibility(View.GONE);
                binder.holder.sellerDescriptionText.setText(fi.getDescription());
                binder.holder.tradeCountText.setVisibility(View.VISIBLE);
                binder.holder.tradeCountText.setText(fi.getContact());
                binder.holder.tradeCountText.setTextColor(Color.parseColor("#b2b2b2"));
                binder.holder.productUpdateDateText.setVisibility(View.GONE);
            }else if(fi.getType() == 2){
                FactoryItemBinder.bind(binder.holder, fi, imgLoader);
            }
        }else if(viewType == 1){
            // The button listeners are set once when the view is inflated, and a recycled view
            // keeps them.
            if(convertView == null){
                convertView = LayoutInflater.from(context)
                        .inflate(2131493045, parent, false);
                ((TextView) convertView.findViewById(R.id.product_class_filter_container)).setOnClickListener(clickListener);
                ((TextView) convertView.findViewById(R.id.publish_enquiry_button)).setOnClickListener(clickListener);
            }
        }else{
            List<AdModel> bannerList = (List<AdModel>) rows.get(position);
            PublishedEnquiryListFragment.BannerHolder holder;
            // A new banner gets a BannerAttachListener so auto-play follows window attachment;
            // recycled banners already have one.
            if (convertView == null) {
                SellerSession session = SellerSession.inflate(
                        LayoutInflater.from(context), parent);
                convertView = (Banner) session.delegate;
                holder = new PublishedEnquiryListFragment.BannerHolder(session);
                convertView.setTag(holder);
                convertView.addOnAttachStateChangeListener(new BannerAttachListener(session));
            } else {
                holder = (PublishedEnquiryListFragment.BannerHolder) convertView.getTag();
            }
            Banner banner = holder.banner;
            // The images are set again and the banner restarted on each bind, because a recycled
            // banner may have shown a different ad list.
            banner.setImages(bannerList);
            holder.banner.start();
        }
        return convertView;
    }

    public FactoryListAdapter(Context context, ArrayList factoryItems, View.OnClickListener clickListener) {
        this.context = context;
        // A null list becomes an empty one so refresh can check its size without a null check.
        this.factoryItems = factoryItems == null ? new ArrayList<FactoryItem>() : factoryItems;
        this.clickListener = clickListener;
    }
}
