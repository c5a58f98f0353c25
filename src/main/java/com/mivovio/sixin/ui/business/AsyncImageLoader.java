/*
 * Fills list rows asynchronously with per-item data of type T, keyed by an integer id, for rows
 * tagged with a BusinessAdapter.ViewHolder. load first checks a 30-entry in-memory LRU cache. On a
 * miss it binds a placeholder from createDefault, stores in the holder a PendingEntry that points
 * at a new LoadTask, and runs that task on the shared thread pool. The task tries the subclass's
 * getCached and then fetchRemote, caches any non-null result, and binds it on the main thread only
 * if the row's holder still points at that same task, so a recycled row does not get another
 * item's data.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;

import app.network.VolleyManager;
import app.policy.Logger;

import java.lang.ref.WeakReference;

public abstract class AsyncImageLoader<T> {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Placeholder entry whose value is the default; its weak task reference is how
     * getLoaderFromView learns which task owns the row.
     */
    public final class PendingEntry extends Entry {
        public WeakReference<LoadTask> taskRef;

        public PendingEntry(Object item, LoadTask task) {
            super(item);

            taskRef = new WeakReference<LoadTask>(task);
        }
    }

    /**
     * The value held both in the cache and in ViewHolder.loadResult; the unchecked cast relies on
     * callers passing a T.
     */
    public class Entry {
        public T value;

        public Entry(Object item) {
            value = (T) item;
        }
    }

    public ImageLoader imageLoader;
    /**
     * Keys are the id's decimal string, and the cache is capped at 30 entries by count.
     */
    public final LruCache<String, Entry> cache;
    public final Object lock = new Object();
    public T defaultValue;
    public Context context;

    public final class LoadTask extends AsyncTask<Void, Void, Entry> {

        public Object key; // item id
        /**
         * Weak so that a pending task does not keep a scrolled-away row alive.
         */
        public WeakReference<View> viewRef;

        public LoadTask(Object key, View v) {
            this.key = key;
            this.viewRef = new WeakReference<View>(v);
        }

        @Override
        public final Entry doInBackground(Void... params) {
            T t = null;

            String keyStr = String.valueOf(key);

            synchronized (lock) {
            }

            // Work is skipped once the task has been cancelled or its row has moved on to another
            // task.
            if (!isCancelled() && getAttachedView() != null) {
                // NOTE: databaseId implies the id is an integer
                final int databaseId = Integer.parseInt(keyStr);
                t = getCached(key);
            }

            // The remote fetch runs only when the local lookup found nothing and the row still
            // wants this result; fetchRemote blocks this worker thread.
            if (t == null && !isCancelled() && getAttachedView() != null) {
                Logger.debug("a", "calling process");

                t = fetchRemote(key);
            } else {
                Logger.debug("a", "not calling process, item: " + t + ", isCancelled: " + isCancelled() +
                                  ", attchedView: " + getAttachedView() + ", exitEarly: false");
            }

            Entry entry = null;
            // A null result is neither cached nor returned, so the row keeps its placeholder.
            if (t != null) {
                entry = new Entry(t);
                synchronized (cache) {
                    cache.put(keyStr, entry);
                }
            }

            return entry;
        }


        @Override
        public final void onCancelled(Entry result) {
            super.onCancelled(result);

            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public final void onPostExecute(Entry result) {
            Logger.debug("a", "onPost of data: " + key + ", result: " + ((result == null) ? null : result.value));

            if (isCancelled()) {
                result = null;
            }

            final View attachedView = getAttachedView();
            // Binds only when getAttachedView confirms the row still belongs to this task; storing
            // the finished Entry in loadResult also ends the task's ownership of the row.
            if (result != null && attachedView != null) {
                final BusinessAdapter.ViewHolder holder = (BusinessAdapter.ViewHolder) attachedView.getTag();
                final Entry entry = result;
                holder.loadResult = entry;
                bindValue(holder, entry.value);
            }
        }

        /**
         * Returns the view only if it still exists and its holder's PendingEntry points back at
         * this task; a recycled row that started another task gives null.
         */
        public final View getAttachedView() {
            final View view = viewRef.get();
            if (view != null) {
                // check if the view is now loading another task (because of recycling)
                if (this == getLoaderFromView(view)) {
                    return view;
                }
            }

            return null;
        }
    }

    public AsyncImageLoader(Context context) {
        // Keeps only the application context, so the loader holds no reference to the activity
        // that created it.
        this.context = context.getApplicationContext();
        // Called from this constructor, so subclass overrides run before their own fields are
        // initialised; they can rely only on context, which is assigned just above.
        defaultValue = createDefault();
        imageLoader = VolleyManager.getInstance().imageLoader;
        this.cache = new LruCache<String, Entry>(30);
    }

    public abstract T createDefault();

    public abstract T getCached(Object key);

    public abstract T fetchRemote(Object key);

    public abstract void bindValue(BusinessAdapter.ViewHolder holder, T value);

    /**
     * Returns null when the row has no entry, when it holds a finished Entry (logged as a
     * warning), or when the task has been garbage-collected.
     */
    public static AsyncImageLoader.LoadTask getLoaderFromView(View view) {
        final BusinessAdapter.ViewHolder viewHolder = (BusinessAdapter.ViewHolder) view.getTag();
        AsyncImageLoader.Entry entry = viewHolder.loadResult;

        if (entry == null) {
            return null;
        }

        final Class<? extends AsyncImageLoader.Entry> klass = entry.getClass();
        if (AsyncImageLoader.PendingEntry.class.isAssignableFrom(klass)) {
            return (AsyncImageLoader.LoadTask) ((AsyncImageLoader.PendingEntry) viewHolder.loadResult).taskRef.get();
        } else {
            Logger.warn("a", "no? : " + viewHolder.loadResult);
            return null;
        }
    }

    public final void load(View view, final Integer item) {
        String key = String.valueOf(item);
        // Cache hit: bind at once and store the plain Entry, which also detaches any task still
        // running for this row.
        Entry entry = cache.get(key);

        if (entry != null) {
            final BusinessAdapter.ViewHolder holder = (BusinessAdapter.ViewHolder) view.getTag();
            holder.loadResult = entry;

            final T data = entry.value;
            bindValue(holder, data);
        } else {
            LoadTask loader = getLoaderFromView(view);

            boolean createNew = true;
            if (loader != null) {
                final Object loaderItem = loader.key;

                // When the same id is already loading, that task is left to finish; a different id
                // cancels the old task with interruption, which can break a blocked remote wait.
                if (item != null && item.equals(loaderItem)) { // item remains identical
                    createNew = false;
                } else {
                    loader.cancel(true);
                }
            }

            if (createNew) {
                loader = new LoadTask(item, view);

                // The placeholder is installed before execute so that getAttachedView sees this
                // task as the row's owner from the start.
                entry = new PendingEntry(defaultValue, loader);
                final BusinessAdapter.ViewHolder holder = (BusinessAdapter.ViewHolder) view.getTag();
                holder.loadResult = entry;
                bindValue(holder, entry.value);

                // The thread-pool executor lets several rows load in parallel instead of queueing
                // on AsyncTask's serial default.
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } // else keep processing
        }
    }

}
