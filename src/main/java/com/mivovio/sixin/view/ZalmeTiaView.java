/*
 * Binds a ZalmeTia's product name, quantity, image and description to views inside the quick item
 * layout, looking up each view by id on every bind rather than caching it.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;

import app.input.widgets.MaxWidthFrameLayout;

import app.network.VolleyManager;

/**
 * Shows a ZalmeTia using the enquiry_quick_item layout.
 */
public class ZalmeTiaView extends MaxWidthFrameLayout {

    public ZalmeTia zalmeTia;

    public ZalmeTiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated layout is added to this frame directly, so the ids
        // used below are found without a separate addView.
        LayoutInflater.from(getContext()).inflate(R.layout.enquiry_quick_item, this, true);
    }

    public void setZalmeTia(ZalmeTia zalmeTia) {
        // zalmeTia must not be null; unlike the other item views there is no empty substitute.
        this.zalmeTia = zalmeTia;

        TextView productName = (TextView) findViewById(R.id.enquiry_quick_item_name);
        productName.setText(zalmeTia.getProductName());

        TextView quantity = (TextView)findViewById(R.id.enquiry_quick_item_quantity);
        // A fixed label prefix is joined with the quantity by string concatenation.
        quantity.setText("数量：" + zalmeTia.getQuantity());

        final NetworkImageView imageView = (NetworkImageView)findViewById(R.id.enquiry_quick_item_image);
        // A null or empty URL hides the image entirely instead of showing a placeholder; otherwise
        // the image is shown and loaded.
        if (TextUtils.isEmpty(zalmeTia.getMainPicUrl())) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageUrl(zalmeTia.getMainPicUrl(), VolleyManager.getInstance().imageLoader);
        }

        TextView description = (TextView) findViewById(R.id.enquiry_quick_item_description);
        description.setText(zalmeTia.getDescription());
    }

    public ZalmeTia getZalmeTia() {
        return zalmeTia;
    }
}
