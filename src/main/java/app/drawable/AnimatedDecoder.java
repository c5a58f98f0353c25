/*
 * Decodes animated WebP, and from API 31 animated AVIF, into AnimatedImageDrawable resources using
 * the platform ImageDecoder, which exists only from API 28. Two nested ResourceDecoders, one for
 * ByteBuffer input and one for InputStream input, share the header parsers and array pool of the
 * outer instance. In each, handles classifies the image type, and decode assumes the data was
 * accepted: it builds an ImageDecoder.Source and calls the shared decodeAnimated. The result is
 * wrapped in a resource that stops the animation on recycle and estimates its size from the
 * intrinsic dimensions.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import image.codec.Options;
import image.codec.ResourceDecoder;

import engine.Resource;

import pool.ArrayPool;

import transform.DecodeListener;

import util.ByteBufferUtil;
import util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class AnimatedDecoder {
    public final ArrayPool arrayPool;
    public final List<ImageHeaderParser> parsers;

    public AnimatedDecoder(List<ImageHeaderParser> list, ArrayPool pool) {
        this.parsers = list;
        this.arrayPool = pool;
    }

    public static AnimatedDrawableResource decodeAnimated(ImageDecoder.Source source, int i, int i2, Options options) throws IOException {
        // The DecodeListener is given the target width, height and options, so any sizing applied
        // during decoding comes from there.
        Drawable decodeDrawable = ImageDecoder.decodeDrawable(source, new DecodeListener(i, i2, options));
        if (decodeDrawable instanceof AnimatedImageDrawable) {
            return new AnimatedDrawableResource((AnimatedImageDrawable) decodeDrawable);
        }
        // A non-animated result, for example a BitmapDrawable, is rejected with IOException rather
        // than wrapped.
        throw new IOException("Received unexpected drawable type for animated image, failing: " + decodeDrawable);
    }

    public static final class AnimatedByteBufferDecoder implements ResourceDecoder {
        public final AnimatedDecoder parent;

        @Override
        public final boolean handles(Object data, Options options) throws IOException {
            ByteBuffer buffer = (ByteBuffer) data;
            // The type is classified from the shared parser list for this buffer. Only
            // ANIMATED_WEBP always passes.
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.c(this.parent.parsers, buffer);
            // Animated AVIF is only accepted from API 31 on
            if (type != ImageHeaderParser.ImageType.ANIMATED_WEBP && (Build.VERSION.SDK_INT < 31 || type != ImageHeaderParser.ImageType.ANIMATED_AVIF)) {
                return false;
            }
            return true;
        }

        public AnimatedByteBufferDecoder(AnimatedDecoder animatedDecoder) {
            this.parent = animatedDecoder;
        }

        @Override
        public final Resource decode(Object data, int i, int i2, Options options) throws IOException {
            // Wraps the ByteBuffer as an ImageDecoder source and delegates to the shared decode
            // path.
            ImageDecoder.Source createSource = ImageDecoder.createSource((ByteBuffer) data);
            return AnimatedDecoder.decodeAnimated(createSource, i, i2, options);
        }
    }

    public static final class AnimatedStreamDecoder implements ResourceDecoder {
        public final AnimatedDecoder parent;

        @Override
        public final boolean handles(Object data, Options options) throws IOException {
            InputStream stream = (InputStream) data;
            AnimatedDecoder animatedDecoder = this.parent;
            // Same acceptance rule as the buffer decoder, but the type is taken from the stream,
            // with the shared array pool passed along.
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.b(animatedDecoder.arrayPool, stream, animatedDecoder.parsers);
            // Animated AVIF is only accepted from API 31 on
            if (type != ImageHeaderParser.ImageType.ANIMATED_WEBP && (Build.VERSION.SDK_INT < 31 || type != ImageHeaderParser.ImageType.ANIMATED_AVIF)) {
                return false;
            }
            return true;
        }

        public AnimatedStreamDecoder(AnimatedDecoder animatedDecoder) {
            this.parent = animatedDecoder;
        }

        @Override
        public final Resource decode(Object data, int i, int i2, Options options) throws IOException {
            // The stream is first converted to a ByteBuffer, and that buffer becomes the decode
            // source.
            ImageDecoder.Source createSource = ImageDecoder.createSource(ByteBufferUtil.fromStream((InputStream) data));
            return AnimatedDecoder.decodeAnimated(createSource, i, i2, options);
        }
    }

    public static final class AnimatedDrawableResource implements Resource {
        public final AnimatedImageDrawable drawable;

        @Override
        public final Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        public AnimatedDrawableResource(AnimatedImageDrawable animatedImageDrawable) {
            this.drawable = animatedImageDrawable;
        }

        @Override
        public final void recycle() {
            // Stops playback and drops the registered animation callbacks, so the drawable no
            // longer calls listeners after recycle.
            this.drawable.stop();
            this.drawable.clearAnimationCallbacks();
        }

        @Override
        public final Object get() {
            // Returns the same drawable instance on every call, unlike DrawableResource.get, which
            // can hand out a fresh copy.
            return this.drawable;
        }

        @Override
        public final int getSize() {
            AnimatedImageDrawable animatedImageDrawable = this.drawable;
            // Bytes per ARGB_8888 pixel times width times height, doubled. With 4 bytes per pixel,
            // a 100 by 100 image gives 4*100*100*2 = 80,000.
            return Util.getBytesPerPixel(Bitmap.Config.ARGB_8888) * animatedImageDrawable.getIntrinsicWidth() * animatedImageDrawable.getIntrinsicHeight() * 2;
        }
    }
}
