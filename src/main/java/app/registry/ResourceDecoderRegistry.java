package app.registry;

import collection.KeyedLoaders;

import engine.DecoderChain;
import engine.LoaderGroup;

import key.LookupKey;

import resources.ViewBindingUtils;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceDecoderRegistry {
    public static final LoaderGroup<?, ?, ?> defaultLoader;
    public final KeyedLoaders<LookupKey, LoaderGroup<?, ?, ?>> loaders = new KeyedLoaders<>();
    public final AtomicReference<LookupKey> pendingKey = new AtomicReference<>();

    // Shared loader group over Object types with a single decoder chain.
    static {
        // This is built once at class load and shared by every instance. All three type slots are
        // Object.
        DecoderChain entry = new DecoderChain(Object.class, Object.class, Object.class, Collections.emptyList(), new ViewBindingUtils(), null);
        defaultLoader = new LoaderGroup(Object.class, Object.class, Object.class, Collections.singletonList(entry), null);
    }
}
