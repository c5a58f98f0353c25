/*
 * Sends log calls to android.util.Log, and each method has a fixed level: log, debug, d, print,
 * trace, record, logDebug and logNetwork use Log.d; verbose and v use Log.v; info, i and logInfo
 * use Log.i; the warn group uses Log.w; the error group, logException and report use Log.e. Every
 * message goes through String.valueOf first, so a null message logs as "null" and any other object
 * logs as its toString. The remaining static helpers are unrelated and share no state: Gson
 * parsing, an array list view, a conditional sort, a null check and a Glide image load.
 */
package app.policy;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.imagepicker.ImageItem;

/**
 * The app's log helper (missing from the first commit; written from its callers): plain
 * android.util.Log wrappers under the names the code calls, plus the few small helpers that were
 * merged into this class (list, JSON and image helpers).
 */
public final class Logger {

    /**
     * The constructor is private, so the class is never instantiated and every member is static.
     */
    private Logger() {
    }

    public static void log(String tag, Object msg) {
        // String.valueOf lets callers pass any object without converting it first.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg, Throwable tr) {
        // The Throwable overloads let Log append the exception's stack trace after the message.
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void print(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void trace(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void record(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logNetwork(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, Object msg) {
        // Verbose level, the lowest, for the most detailed output.
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void warning(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, Object msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logError(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, Object msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logException(String tag, Object msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void report(String tag, Object msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /** Parses a JSON text into a tree (JsonObject, JsonArray, ...). */
    public static JsonElement parseJson(String json) {
        // Gson throws a JsonSyntaxException on malformed text, so callers get an exception rather
        // than null for bad input.
        return JsonParser.parseString(json);
    }

    /** A fixed-size list view of the array. */
    public static <T> List<T> asList(T[] array) {
        // The list is backed by the array, so a set on the list writes through to the array, and
        // add or remove throws UnsupportedOperationException.
        return Arrays.asList(array);
    }

    /** Sorts the list in its elements' natural order; elements with none (User) keep the query's order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void sort(List<T> list) {
        // Only the first element is checked, so an empty or single-element list, or one whose
        // first element is null or not Comparable, stays as it is; for example, Integers [3, 1, 2]
        // become [1, 2, 3].
        if (list.size() > 1 && list.get(0) instanceof Comparable) {
            Collections.sort((List) list);
        }
    }

    public static <T> T checkNotNull(T arg) {
        // A null argument fails fast with a fixed message, and any other value comes back
        // unchanged so that the check can wrap an assignment.
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }

    /** Shows the picked image (a local file) in the view. */
    public static void showImage(ImageItem item, ImageView view) {
        // The path is wrapped in a File so Glide reads it from local storage, and with(view) ties
        // the load to the view's lifecycle.
        Glide.with(view).load(new File(item.path)).into(view);
    }

    public static void loadImage(ImageItem item, ImageView view) {
        // Same as showImage, under the other name callers use.
        showImage(item, view);
    }
}
