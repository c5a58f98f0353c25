/*
 * Shows one offer entry from SeeNewOrderInfo using the trade order list item layout. The
 * constructor inflates the layout and caches the name, detail, price, unit and image views, and
 * setOfferListBean copies the bean's fields into them. setLookUnderOrdersView parses JSON with the
 * shared Gson instance and hands the result to setOfferListBean, so both entry points end in the
 * same binding.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SeeNewOrderInfo;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.input.widgets.MaxWidthFrameLayout;

import app.network.VolleyManager;

public class LookUnderOrdersView extends MaxWidthFrameLayout {

    public NetworkImageView imageView;
    public TextView nameView;
    public TextView countView;
    public TextView priceView;
    public TextView statusView;
    public SeeNewOrderInfo.OfferListBean offerListBean;

    public LookUnderOrdersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The item is inflated unattached and then added, so it keeps its own XML layout params.
        View donwOrderItem = LayoutInflater.from(getContext()).inflate(R.layout.down_trade_oder_listview_item, this, false);
        addView(donwOrderItem);

        // findViewById searches the whole subtree, which is why ids inside the added item resolve
        // from this frame.
        imageView = (NetworkImageView) findViewById(R.id.down_order_listview_item_image);
        nameView = (TextView) findViewById(R.id.down_order_listview_item_name);
        countView = (TextView) findViewById(R.id.down_order_listview_item_product_detail);
        TextView labelView = (TextView) findViewById(2131297121);
        TextView tagView = (TextView) findViewById(2131297120);
        priceView = (TextView) findViewById(R.id.down_order_listview_item_specialoffer_price);
        statusView = (TextView) findViewById(R.id.down_order_listview_item_specialoffer_unit);
        TextView extraView = (TextView) findViewById(2131297119);
        LinearLayout itemLayout = (LinearLayout) findViewById(2131296754);
    }

    public void setLookUnderOrdersView(String json) {
        // A null parse result is replaced by an empty bean in setOfferListBean.
        SeeNewOrderInfo.OfferListBean list = GsonSingleton.getGson().fromJson(json, SeeNewOrderInfo.OfferListBean.class);
        setOfferListBean(list);
    }

    public void setOfferListBean(SeeNewOrderInfo.OfferListBean offerListBean){
        if (offerListBean == null) {
            offerListBean = new SeeNewOrderInfo.OfferListBean();
        }
        // The substitute is stored, so getOfferListBean never returns null once a setter has run.
        this.offerListBean = offerListBean;
        nameView.setText(offerListBean.getName());
        // The detail slot shows the offer type name, and the unit slot below shows the price unit.
        countView.setText(offerListBean.getOfferTypeName());
        priceView.setText(offerListBean.getPriceContent());
        // The price color is set from the red_field resource on every bind.
        priceView.setTextColor(getResources().getColor(R.color.red_field));
        statusView.setText(offerListBean.getPriceUnit());
        imageView.setDefaultImageResId(R.drawable.head_default);
        imageView.setErrorImageResId(R.drawable.head_default);
        imageView.setImageUrl(offerListBean.getMainPic(), VolleyManager.getInstance().imageLoader);
    }

    public SeeNewOrderInfo.OfferListBean getOfferListBean() {
        return offerListBean;
    }
}
