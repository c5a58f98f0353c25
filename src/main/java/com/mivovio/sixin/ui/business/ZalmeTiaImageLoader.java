/*
 * Supplies quick-enquiry data for type-21 rows. getCached queries the quick_enquiry table by
 * quick_enquiry_id. fetchRemote builds a signed request URL from the simple enquiry URI and blocks
 * the worker thread until a listener wakes it. bindValue fills the name, creation time,
 * description and main picture, and createDefault builds a placeholder with the default label and
 * the current time.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;

import app.db.DbAccessBase;
import app.db.ZalmeTiaTable;
import app.db2.ApiUrls;
import app.listener.ZalmeTiaErrorListener;
import app.listener.ZalmeTiaListener;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.DateFormats;

import java.util.ArrayList;

public final class ZalmeTiaImageLoader extends AsyncImageLoader<ZalmeTia> {

    public static final int DEFAULT_FLAG = 0;

    public ZalmeTiaImageLoader(Context context) {
        super(context);
    }

    @Override
    public final ZalmeTia getCached(Object key) {
        // Makes sure the ZalmeTiaTable instance exists before the table is read.
        synchronized (ZalmeTiaTable.class) {
            // The check and the creation happen under the class lock, so two worker threads cannot
            // both create the instance.
            if (ZalmeTiaTable.instance == null) {
                ZalmeTiaTable.instance = new ZalmeTiaTable();
            }
        }
        final int id = (Integer) key;

        SQLiteDatabase database = DbAccessBase.getReadableDb();
        ZalmeTia enquiry = null;
        // With no readable database the result is null, and the task falls through to fetchRemote.
        if (database != null) {
            Cursor cursor = database.query("quick_enquiry", null, "quick_enquiry_id = ?",
                    new String[]{Integer.toString(id)}, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first matching row is used; if there is no row, null is returned.
                    if (cursor.moveToFirst()) {
                        enquiry = ZalmeTia.fromCursor(cursor);
                    }
                } finally {
                    // Closing in finally releases the cursor even if fromCursor throws.
                    cursor.close();
                }
            }
        }
        return enquiry;
    }

    @Override
    public final ZalmeTia fetchRemote(Object key) {

        Logger.debug("d", "processing item: " + key);
        final ZalmeTia[] container = new ZalmeTia[1];

        final Object lock = new Object();

        final int userId = SixinApplication.instance.getUserId();
        final String signKey = SixinApplication.instance.getSignKey();
        // Uri.Builder encodes each value as it appends user_id, sign_key and id, in that order.
        final String url = ApiUrls.simpleEnquiryByIdUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("id", Integer.toString((Integer) key)).build().toString();

        final GsonRequest<ZalmeTia> request = new GsonRequest<ZalmeTia>(
                url, ZalmeTia.class, new ZalmeTiaListener(container, lock), new ZalmeTiaErrorListener(lock));

        // As in the enquiry loader, the request is enqueued under lock so a notifying listener
        // cannot act before wait releases it.
        synchronized (lock) {
            VolleyManager.getInstance().requestQueue.add(request);
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }
        }

        // Null when the error listener woke the thread or the wait was interrupted.
        return container[0];
    }

    @Override
    public final void bindValue(BusinessAdapter.ViewHolder holder, ZalmeTia enquiry) {
        // A null value is skipped, so the row keeps whatever it last showed.
        if (enquiry != null) {
            holder.nameView.setText(enquiry.getProductName());
            holder.timeView.setText(DateFormats.format(enquiry.getCreateDate()));
            holder.messageView.setText(enquiry.getDescription());
            holder.avatarView.setImageUrl(enquiry.getMainPicUrl(), imageLoader);
        }

    }

    @Override
    public final ZalmeTia createDefault() {
        final String defaultMessage = context.getString(R.string.default_name);
        // Empty image list, with the default label in each text field.
        final ZalmeTia enquiry = ZalmeTia.fromLocalImages(new ArrayList<>(), defaultMessage, defaultMessage, defaultMessage);
        enquiry.setCreateDate(System.currentTimeMillis());

        return enquiry;
    }
}
