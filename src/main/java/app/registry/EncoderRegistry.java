/*
 * Keeps each encoder paired with the resource class it handles and looks an encoder up by class.
 */
package app.registry;

import image.codec.ResourceEncoder;

import java.util.ArrayList;

public final class EncoderRegistry {
    public final ArrayList entries = new ArrayList();

    // Returns the first registered encoder whose type accepts the given class, or null.
    public final synchronized <Z> ResourceEncoder<Z> getEncoder(Class<Z> cls) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry encoderEntry = (EncoderEntry) entries.get(i);
            // isAssignableFrom also matches subclasses, so an entry for a supertype serves a
            // subtype request, and the earliest matching entry in list order wins.
            if (encoderEntry.type.isAssignableFrom(cls)) {
                return encoderEntry.encoder;
            }
        }
        return null;
    }

    public static final class EncoderEntry<T> {
        public final ResourceEncoder<T> encoder;
        public final Class<T> type;

        public EncoderEntry(Class<T> type, ResourceEncoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }
    }
}
