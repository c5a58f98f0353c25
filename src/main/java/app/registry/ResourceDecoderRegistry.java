/*
 * Holds a map from class key to load path and an atomic pending key. It also has one static
 * fallback load path shared by all instances.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceDecoderRegistry {
    public static final LoadPath<?, ?, ?> defaultLoader;
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loaders = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> pendingKey = new AtomicReference<>();

    // Shared loader group over Object types with a single decoder chain.
    static {
        // The fallback decode path uses Object for every type and has an empty decoder list and a
        // unit transcoder. It is the only decode path in the default loader.
        DecodePath entry = new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null);
        defaultLoader = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(entry), null);
    }
}
