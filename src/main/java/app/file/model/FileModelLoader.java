/*
 * Turns a File source into a resource that wraps that same File. It accepts every source without
 * looking at it, and decodes nothing.
 */
package app.file.model;

import image.codec.Options;
import image.codec.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public final class FileModelLoader implements ResourceDecoder {
    @Override
    public final boolean handles(Object source, Options options) {
        File file = (File) source;
        return true;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        File file = (File) source;
        // Width, height and options are ignored, so the resource holds the file object itself
        // rather than any content read from it.
        return new FileResource(file);
    }
}
