/*
 * Wraps a non-null File as a resource whose value is the file itself, with nothing to release on
 * recycle and a fixed size.
 */
package app.file.model;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import java.io.File;

public final class FileResource implements Resource {
    public final Object file;

    @Override
    public final void recycle() {
    }

    public FileResource(File file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final Object get() {
        return this.file;
    }

    @Override
    public final Class getResourceClass() {
        return this.file.getClass();
    }

    @Override
    public final int getSize() {
        // The size is a constant 1, not the file length, so every wrapped file counts the same
        // wherever sizes are summed.
        return 1;
    }
}
