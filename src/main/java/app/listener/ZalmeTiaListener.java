package app.listener;

import com.android.volley.Response;
import com.mivovio.sixin.model.ZalmeTia;

/**
 * Hands the fetched item to the loader thread waiting on the lock (missing from the first commit;
 * written from its caller in com.mivovio.sixin.ui.business).
 */
public final class ZalmeTiaListener implements Response.Listener<ZalmeTia> {

    public final ZalmeTia[] container;
    public final Object lock;

    public ZalmeTiaListener(ZalmeTia[] container, Object lock) {
        this.container = container;
        this.lock = lock;
    }

    @Override
    public void onResponse(ZalmeTia response) {
        container[0] = response;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
