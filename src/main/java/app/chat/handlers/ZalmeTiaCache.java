package app.chat.handlers;

import android.util.LruCache;

import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.utils.gson.GsonSingleton;

/**
 * Keyed by the JSON string, up to 30 entries; a miss parses the key into a ZalmeTia.
 */
public final class ZalmeTiaCache extends LruCache {

    public ZalmeTiaCache() {
        super(30);
    }

    @Override
    public final Object create(Object key) {
        return GsonSingleton.getGson().fromJson((String) key, ZalmeTia.class);
    }
}
