/*
 * Wraps one target object whose type depends on the constructor used: an asynchronous main-looper
 * Handler, an application Context, Resources or a byte ArrayPool. Each method casts target to the
 * type it needs, so an instance works only for the methods matching its constructor. For example,
 * encode works only on an instance built with an ArrayPool, and transcode only on one built with
 * Resources. Calling the wrong method throws ClassCastException. The Context form backs the shared
 * singleton and startImageDownload, which hands the actual download off to a service.
 */
package app.sixin.task;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivovio.sixin.service.ImageDownloadService;

import app.sixin.util.CommonUtils;
import app.sixin.util.ToastHelper;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public final class ImageHelper implements Encoder<InputStream>, ResourceTranscoder<Bitmap, BitmapDrawable> {
    public static ImageHelper instance;
    /**
     * The class never reassigns this after construction; its runtime type decides which methods
     * can be used.
     */
    public Object target;

    // Holds a main-looper handler whose messages are asynchronous
    public ImageHelper() {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler;
        // API 28 offers Handler.createAsync directly. Earlier versions reach the three-argument
        // constructor by reflection, with true as the async flag.
        if (Build.VERSION.SDK_INT >= 28) {
            handler = Handler.createAsync(mainLooper);
        } else {
            try {
                handler = Handler.class
                        .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                        .newInstance(mainLooper, null, Boolean.TRUE);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                // If that constructor can't be reached, a plain handler is used instead, and its
                // messages are not asynchronous.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                handler = new Handler(mainLooper);
            } catch (InvocationTargetException e) {
                // An exception thrown inside the constructor is unwrapped. Unchecked exceptions
                // and errors are rethrown as they are, and anything else is wrapped in a
                // RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
        this.target = handler;
    }

    public ImageHelper(Context context) {
        // Keeping the application context means the helper does not hold on to whichever component
        // created it.
        this.target = context.getApplicationContext();
    }

    public ImageHelper(Resources resources) {
        this.target = resources;
    }

    public ImageHelper(ArrayPool byteArrayPool) {
        this.target = byteArrayPool;
    }

    @Override
    public final Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {
        Resources resources = (Resources) this.target;
        // The BitmapDrawable is built lazily from the bitmap resource using the stored Resources.
        return LazyBitmapDrawableResource.obtain(resources, resource);
    }

    public final void startImageDownload(String url) {
        String path;
        // If no destination file can be created, a failure toast is shown and no service is
        // started.
        File createImageDownloadFilePath = CommonUtils.createImageDownloadFilePath((Context) this.target);
        if (createImageDownloadFilePath != null) {
            path = createImageDownloadFilePath.getAbsolutePath();
        } else {
            path = null;
        }
        if (path == null) {
            ToastHelper.getInstance().show((Context) this.target, "无法保存文件");
            return;
        }
        // The download service receives the URL and the destination path only through these
        // extras.
        Intent intent = new Intent((Context) this.target, ImageDownloadService.class);
        intent.putExtra("EXTRA_IMAGE_URL", url);
        intent.putExtra("EXTRA_FILE_PATH", path);
        ((Context) this.target).startService(intent);
    }

    /**
     * Creates the shared instance on the first call from that caller's context. Later calls return
     * the same instance, whatever context they pass.
     */
    public static synchronized ImageHelper getInstance(Context context) {
        ImageHelper imageHelper;
        synchronized (ImageHelper.class) {
            if (instance == null) {
                instance = new ImageHelper(context);
            }
            imageHelper = instance;
        }
        return imageHelper;
    }

    @Override
    public final boolean encode(InputStream data, File file, Options options) {
        ArrayPool byteArrayPool = (ArrayPool) this.target;
        // Borrows a 65536-byte buffer from the pool. The finally block always returns it, whether
        // copying succeeds or fails.
        byte[] buffer = byteArrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Copies in chunks until read returns -1. Each write uses only the bytes just read, so
            // a final read of 1000 bytes writes 1000 bytes, not the whole buffer.
            while (true) {
                int read = data.read(buffer);
                if (read == -1) {
                    break;
                }
                os.write(buffer, 0, read);
            }
            // Closing inside the try makes an error on close count as a failure. The second close
            // in finally then acts on an already-closed stream.
            os.close();
            success = true;
        } catch (IOException e) {
            // Errors are not thrown. They are logged at debug level (3) and reported only through
            // the false return value.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            byteArrayPool.put(buffer);
        }
        return success;
    }
}
