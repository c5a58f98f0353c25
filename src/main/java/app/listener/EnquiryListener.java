package app.listener;

import com.android.volley.Response;
import com.mivovio.sixin.model.Enquiry;

/**
 * Hands the fetched item to the loader thread waiting on the lock (missing from the first commit;
 * written from its caller in com.mivovio.sixin.ui.business).
 */
public final class EnquiryListener implements Response.Listener<Enquiry> {

    public final Enquiry[] container;
    public final Object lock;

    public EnquiryListener(Enquiry[] container, Object lock) {
        this.container = container;
        this.lock = lock;
    }

    @Override
    public void onResponse(Enquiry response) {
        container[0] = response;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
