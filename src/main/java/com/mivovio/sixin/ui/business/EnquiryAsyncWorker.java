/*
 * Supplies AsyncWorker with the enquiry-specific steps: a placeholder enquiry built from the
 * loading string, a local database lookup by integer enquiry id, a blocking network fetch of the
 * same id, and the binding of an enquiry onto a list row's view holder. The fetch queues a Volley
 * request and then waits on a private lock until either listener signals. It must therefore run on
 * a thread other than the one that delivers those callbacks.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.EnquiryTable;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;

public class EnquiryAsyncWorker extends AsyncWorker<Enquiry> {

    public EnquiryAsyncWorker(Context context) {
        super(context);
    }

    @Override
    protected Enquiry makeLoadingItem() {
        // Both dates get the current time so the placeholder carries a real timestamp rather than
        // zero.
        Enquiry enquiry = new Enquiry();

        String loadingText = mContext.getString(R.string.placeholder_loading);
        enquiry.setDescription(loadingText);
        enquiry.setOrderTypeName(loadingText);
        enquiry.setProcessTypeName(loadingText);
        enquiry.setDeliveryDate(System.currentTimeMillis());
        enquiry.setReleaseTime(System.currentTimeMillis());

        return enquiry;
    }

    @Override
    protected void writeItem(BusinessListWithContactAdapter.ViewHolder viewHolder, Enquiry item) {
        // Keeps the bound enquiry with the row so code holding the view holder can reach the item
        // it shows.
        viewHolder.enquiry = item;
        viewHolder.previewImageView.setImageUrl(item.getMainPic(), mImageLoader);
        viewHolder.titleView.setText(item.getDescription());
        viewHolder.countView.setText(item.getQuantityString());
        viewHolder.marketView.setText(item.getOrderTypeName());
        viewHolder.typeView.setText(item.getProcessTypeName());
        // Prefixes a fixed label to the delivery date, which is formatted with slashes.
        viewHolder.releaseTimeView.setText("预计交货:"+TimeUtils.getSimpleDateFormatSlash(item.getDeliveryDate()));
    }

    @Override
    protected Enquiry getItemFromDatabase(Object target) {
        // The target must be an Integer enquiry id; any other type throws ClassCastException here
        // and in processItem.
        return EnquiryTable.getInstance().getByEnquiryId((Integer)target);
    }

    @Override
    protected Enquiry processItem(Object target) {
        // One-element arrays let the anonymous listeners hand back the result and completion flag
        // to this waiting thread; the done flag is only read or written while holding lock.
        final Enquiry[] result = new Enquiry[1];
        final Object lock = new Object();
        final boolean[] done = new boolean[1];

        String url = SixinApi.buildGetEnquiryByIdUrl(SixinApplication.getInstance().getmUserId(), SixinApplication.getInstance().getSignKey(),
                (Integer) target);
        GsonRequest<Enquiry> request = new GsonRequest<>(url, Enquiry.class, new Response.Listener<Enquiry>() {
            @Override
            public void onResponse(Enquiry response) {
                // The result is written before the synchronized block, so releasing the lock makes
                // it visible to the thread that wakes from wait.
                result[0] = response;
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error sets only the flag, leaving result null, so processItem returns null
                // for a failed request.
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        VolleySingleton.getInstance(SixinApplication.getInstance()).addToRequestQueue(request);

        synchronized (lock) {
            try {
                // Looping on the flag covers spurious wakeups and the case where the callback
                // already ran before this block, when wait is skipped entirely.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) { }
        }

        return result[0];
    }

}
