/*
 * Shows a PureLinkItemMode's title, description and image in the trade order list item layout,
 * using the name slot for the title and the price slot for the description. The constructor
 * inflates the item and keeps those views. setPureLinkView logs and parses JSON with the shared
 * Gson instance, and setPureLinkItemMode writes the model into the views.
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
import com.mivovio.sixin.ui.microservice.model.PureLinkItemMode;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.input.widgets.MaxWidthFrameLayout;

import app.network.VolleyManager;

import app.policy.Logger;

public class PureLinkView extends MaxWidthFrameLayout {

    public NetworkImageView imageView;
    public TextView titleView;
    public TextView descriptionView;
    public PureLinkItemMode pureLinkItem;

    public PureLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This local shadows the field of the same name; it holds the inflated item view, not the
        // model.
        View pureLinkItem = LayoutInflater.from(getContext()).inflate(R.layout.down_trade_oder_listview_item, this, false);
        addView(pureLinkItem);

        // Lookups search the whole subtree, so they reach views inside the added item.
        imageView = (NetworkImageView) findViewById(R.id.down_order_listview_item_image);
        titleView = (TextView) findViewById(R.id.down_order_listview_item_name);
        TextView productDetailView = (TextView) findViewById(R.id.down_order_listview_item_product_detail);
        TextView labelView = (TextView) findViewById(2131297121);
        TextView tagView = (TextView) findViewById(2131297120);
        descriptionView = (TextView) findViewById(R.id.down_order_listview_item_specialoffer_price);
        TextView unitView = (TextView) findViewById(R.id.down_order_listview_item_specialoffer_unit);
        TextView extraView = (TextView) findViewById(2131297119);
        LinearLayout itemLayout = (LinearLayout) findViewById(2131296754);
    }

    public void setPureLinkItemMode(PureLinkItemMode pureLinkItemMode){
        if (pureLinkItemMode == null) {
            pureLinkItemMode = new PureLinkItemMode();
        }
        // The substitute for null is stored, so getPureLinkItemMode returns a non-null value once
        // a setter has run; the lines below read the field just assigned.
        this.pureLinkItem = pureLinkItemMode;
        titleView.setText(pureLinkItem.getTitle());
        descriptionView.setText(pureLinkItem.getDescription());
        // The same placeholder covers both loading and failure.
        imageView.setDefaultImageResId(R.drawable.head_default);
        imageView.setErrorImageResId(R.drawable.head_default);
        imageView.setImageUrl(pureLinkItem.getMainPic(), VolleyManager.getInstance().imageLoader);
    }

    public void setPureLinkView(String json) {
        Logger.log("分享结果", "PureLinkView>>>" + json);
        // A null parse result is turned into an empty model by setPureLinkItemMode.
        PureLinkItemMode pureLinkItemMode = GsonSingleton.getGson().fromJson(json, PureLinkItemMode.class);
        setPureLinkItemMode(pureLinkItemMode);
    }

    public PureLinkItemMode getPureLinkItemMode() {
        return pureLinkItem;
    }
}
