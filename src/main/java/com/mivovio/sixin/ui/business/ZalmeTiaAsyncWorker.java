/*
 * Plugs product-specific steps into AsyncWorker for ZalmeTia items: a placeholder with loading
 * text, a lookup by integer id in ZalmeTiaTable, and a blocking network fetch by the same id. The
 * fetch builds a signed URL from the application's user id and sign key, queues a Gson request
 * through the shared Volley queue, and parks the calling thread on a local lock until the success
 * or error listener sets the done flag. writeItem then copies name, creation date, description and
 * main picture into a row's view holder, ignoring null items.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ZalmeTiaTable;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;

public class ZalmeTiaAsyncWorker extends AsyncWorker<ZalmeTia> {

    private static final String TAG = ZalmeTiaAsyncWorker.class.getSimpleName();

    public ZalmeTiaAsyncWorker(Context context) {
        super(context);
    }

    @Override
    protected ZalmeTia makeLoadingItem() {
        String loadingText = mContext.getString(R.string.placeholder_loading);
        // The placeholder has an empty picture list and the loading string in all three text
        // arguments.
        ZalmeTia zalmeTia = ZalmeTia.newInstance(new ArrayList<String>(), loadingText, loadingText, loadingText);
        // Creation date is set to now so the date field holds a valid timestamp while loading.
        zalmeTia.setCreateDate(System.currentTimeMillis());
        return zalmeTia;
    }

    @Override
    protected void writeItem(BusinessListWithContactAdapter.ViewHolder viewHolder, ZalmeTia item) {
        // A null item leaves the row unchanged; processItem yields null whenever the request
        // fails.
        if(null == item){
            return;
        }

        viewHolder.titleView.setText(item.getProductName());
        viewHolder.createDateView.setText(TimeUtils.getSimpleDateFormatSlash(item.getCreateDate()));

        viewHolder.descView.setText(item.getDescription());

        viewHolder.previewImageView.setImageUrl(item.getMainPicUrl(), mImageLoader);

        viewHolder.zalmeTia = item;
    }

    @Override
    protected ZalmeTia getItemFromDatabase(Object target) {
        // The target must be an Integer id, otherwise the cast throws ClassCastException.
        return ZalmeTiaTable.getInstance().getZalmeTiaById((Integer)target);
    }

    @Override
    protected ZalmeTia processItem(Object target) {
        Logg.d(TAG, "processing item: " + target);

        // Arrays of length one act as mutable holders the anonymous listeners can write; lock
        // guards the done flag shared with them.
        final ZalmeTia[] result = new ZalmeTia[1];
        final Object lock = new Object();
        final boolean[] done = new boolean[1];

        String url = SixinApi.buildGetZalmeTiaByIdUrl(SixinApplication.getInstance().getmUserId(), SixinApplication.getInstance().getSignKey(),
                (Integer) target);
        GsonRequest<ZalmeTia> request = new GsonRequest<>(url, ZalmeTia.class, new Response.Listener<ZalmeTia>() {
            @Override
            public void onResponse(ZalmeTia response) {
                Logg.d(TAG, "response: " + response);
                // Set before taking the lock, so the monitor release publishes it to the waiting
                // thread.
                result[0] = response;

                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is logged and completion signalled without a result, so processItem
                // returns null.
                Logg.e(TAG, "bad", error);
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        VolleySingleton.getInstance(SixinApplication.getInstance()).addToRequestQueue(request);

        synchronized (lock) {
            try {
                // The while loop re-checks the flag after each wake, handling spurious wakeups and
                // a callback that finished before waiting started.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) { }
        }

        return result[0];
    }
}
