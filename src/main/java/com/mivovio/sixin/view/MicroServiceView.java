/*
 * Shows a MicroServiceItemModelTwo in the trade order list item layout. The constructor inflates
 * the layout and keeps the image, title, subtitle, price and unit views, and
 * setMicroServiceItemModelTwo fills them. setMicroService parses JSON with
 * MicroServiceItemModelTwo.fromJson and passes the result to the same setter.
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
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModelTwo;

import app.input.widgets.MaxWidthFrameLayout;

import app.network.VolleyManager;

public class MicroServiceView extends MaxWidthFrameLayout {

    public NetworkImageView imageView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;
    public TextView statusView;
    public MicroServiceItemModelTwo microService;

    public MicroServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The item is inflated unattached, then added with its own XML layout params.
        View donwOrderItem = LayoutInflater.from(getContext()).inflate(R.layout.down_trade_oder_listview_item, this, false);
        addView(donwOrderItem);

        // Ids are searched across the whole subtree, so they resolve inside the added item.
        imageView = (NetworkImageView) findViewById(R.id.down_order_listview_item_image);
        titleView = (TextView) findViewById(R.id.down_order_listview_item_name);
        subtitleView = (TextView) findViewById(R.id.down_order_listview_item_product_detail);
        TextView labelView = (TextView) findViewById(2131297121);
        TextView tagView = (TextView) findViewById(2131297120);
        priceView = (TextView) findViewById(R.id.down_order_listview_item_specialoffer_price);
        statusView = (TextView) findViewById(R.id.down_order_listview_item_specialoffer_unit);
        TextView extraView = (TextView) findViewById(2131297119);
        LinearLayout itemLayout = (LinearLayout) findViewById(2131296754);
    }

    public void setMicroServiceItemModelTwo(MicroServiceItemModelTwo microService){
        if (microService == null) {
            // A null model is replaced by an empty one and stored, so getMicroService returns a
            // non-null value after any set.
            microService = new MicroServiceItemModelTwo();
        }
        this.microService = microService;
        titleView.setText(microService.getTitle());
        // The service type name is the format argument of the microService_type string.
        subtitleView.setText(getContext().getString(R.string.microService_type, microService.getServiceTypeName()));
        priceView.setText(microService.getPrice());
        priceView.setTextColor(getResources().getColor(R.color.red_field));
        // The unit line joins a fixed prefix with the micro unit by string concatenation, so a
        // null unit appears as the text "null".
        statusView.setText("元/" + microService.getMicroUnit());
        imageView.setDefaultImageResId(R.drawable.head_default);
        imageView.setImageUrl(microService.getMainImage(), VolleyManager.getInstance().imageLoader);
    }

    public MicroServiceItemModelTwo getMicroService() {
        return microService;
    }

    public void setMicroService(String json) {
        // A null result from fromJson falls back to the empty model in the setter.
        MicroServiceItemModelTwo micro = MicroServiceItemModelTwo.fromJson(json);
        setMicroServiceItemModelTwo(micro);
    }
}
