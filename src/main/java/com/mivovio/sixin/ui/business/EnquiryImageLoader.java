/*
 * Supplies enquiry data for type-6 rows. getCached reads EnquiryDao by id. fetchRemote requests
 * the enquiry by id over Volley with the signed-in user's id and sign key, then blocks the worker
 * thread until a listener wakes it. bindValue writes the image, description, quantity, order and
 * process type names and the delivery date into the holder, and createDefault builds the
 * placeholder shown while loading.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Enquiry;

import app.db.EnquiryDao;
import app.db2.ApiUrls;
import app.listener.EnquiryErrorListener;
import app.listener.EnquiryListener;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.sixin.util.DateFormats;

public final class EnquiryImageLoader extends AsyncImageLoader<Enquiry> {

    public EnquiryImageLoader(Context context) {
        super(context);
    }

    @Override
    public final Enquiry getCached(Object key) {
        return EnquiryDao.getInstance().getById((Integer) key);
    }

    @Override
    public final Enquiry fetchRemote(Object key) {

        // A one-slot array lets the response listener hand the result back to this thread; the
        // error listener gets only the lock, so on error the slot stays null.
        final Enquiry[] container = new Enquiry[1];

        final Object lock = new Object();

        final int userId = SixinApplication.instance.getUserId();
        final String signKey = SixinApplication.instance.getSignKey();
        final String url = ApiUrls.enquiryByIdUrl(userId, (Integer) key, signKey);

        final GsonRequest<Enquiry> request = new GsonRequest<Enquiry>(
                url, Enquiry.class, new EnquiryListener(container, lock), new EnquiryErrorListener(lock));

        // The request is added while holding lock, and wait releases it; a listener that
        // synchronizes on lock before notifying therefore cannot notify before this thread is
        // waiting.
        synchronized (lock) {
            VolleyManager.getInstance().requestQueue.add(request);
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }
        }

        // Null if the error listener woke the thread or the wait was interrupted.
        return container[0];
    }

    @Override
    public final void bindValue(BusinessAdapter.ViewHolder holder, Enquiry item) {
        final Enquiry enquiry = item;

        NetworkImageView avatarView = holder.avatarView;
        String url = enquiry.getMainPic();
        avatarView.setImageUrl(url, imageLoader);

        holder.nameView.setText(enquiry.getDescription());
        holder.subjectView.setText(enquiry.getQuantityText());
        holder.priceView.setText(enquiry.getOrderTypeName());
        holder.quantityView.setText(enquiry.getProcessTypeName());
        // The fixed Chinese label is followed by the formatted delivery date.
        holder.deliveryDateView.setText("预计交货:" + DateFormats.format(enquiry.getDeliveryDate()));
    }

    @Override
    public final Enquiry createDefault() {
        // The default label fills every text field and both dates are set to now, so the
        // placeholder binds without null text.
        final Enquiry enquiry = new Enquiry();

        final String defaultName = context.getString(R.string.default_name);
        enquiry.setDescription(defaultName);
        enquiry.setOrderTypeName(defaultName);
        enquiry.setProcessTypeName(defaultName);
        enquiry.setDeliveryDate(System.currentTimeMillis());
        enquiry.setReleaseTime(System.currentTimeMillis());

        return enquiry;
    }
}
