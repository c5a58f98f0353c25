package app.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Wakes the loader thread waiting on the lock when the fetch fails, leaving its result null
 * (missing from the first commit; written from its caller in com.mivovio.sixin.ui.business).
 */
public final class EnquiryErrorListener implements Response.ErrorListener {

    public final Object lock;

    public EnquiryErrorListener(Object lock) {
        this.lock = lock;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
