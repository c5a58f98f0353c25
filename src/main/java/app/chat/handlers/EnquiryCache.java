package app.chat.handlers;

import android.util.LruCache;

import com.mivovio.sixin.model.Enquiry;

/**
 * Same as ZalmeTiaCache: a JSON string key, 30 entries, built with Enquiry.fromJson on a miss.
 */
public final class EnquiryCache extends LruCache {

    public EnquiryCache() {
        super(30);
    }

    @Override
    public final Object create(Object key) {
        return Enquiry.fromJson((String) key);
    }
}
