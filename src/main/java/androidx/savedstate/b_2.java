/*
 * Restores and saves the owner's saved-state registry. a(Bundle) must run while the owner's
 * lifecycle is still INITIALIZED and only once per registry. It attaches a Recreator and a
 * registry observer to that lifecycle and loads the nested bundle stored under the registry key.
 * b(Bundle) later builds a new bundle from any restored state plus one bundle from each registered
 * provider, and writes it back under that same key.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.f_2;
import androidx.lifecycle.k_2;

import java.util.Map;

public final class b_2 {
    public final c_2 a;
    public final a_2 b;

    public final void a(Bundle bundle) {
        k_2 lifecycle = a.b0();
        if (lifecycle.b != f_2.c_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(a));
        a_2 registry = b;
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        if (bundle != null) {
            registry.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        // The restored flag is set only after the observer is added, so a second call fails at the
        // check above.
        lifecycle.a(new SavedStateRegistry$1(registry));
        registry.c = true;
    }

    public final void b(Bundle outBundle) {
        a_2 registry = b;
        Bundle bundle = new Bundle();
        Bundle restoredState = registry.b;
        if (restoredState != null) {
            // Restored entries are copied first, so a provider registered under the same key
            // overwrites its old entry.
            bundle.putAll(restoredState);
        }
        m.b_2 components = registry.a;
        m.b_2.d iteratorWithAdditions = components.new d();
        components.c.put(iteratorWithAdditions, Boolean.FALSE);
        while (iteratorWithAdditions.hasNext()) {
            Map.Entry entry = (Map.Entry) iteratorWithAdditions.next();
            bundle.putBundle((String) entry.getKey(), ((a_2.b_2) entry.getValue()).a());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle);
    }

    public b_2(c_2 owner) {
        a = owner;
        b = new a_2();
    }
}
