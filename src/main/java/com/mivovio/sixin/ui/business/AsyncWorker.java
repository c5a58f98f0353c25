/*
 * Loads an item for a list row in the background and writes it into the row's ViewHolder, with an
 * in-memory cache in front. loadItem writes a cached item at once; otherwise it drops any older
 * task still bound to the row, binds a loading placeholder that carries a weak reference to a new
 * ItemTask, and starts that task on the thread pool. The task tries the subclass's database
 * lookup, falls back to processItem, caches a non-null result by the string form of the data, and
 * writes it only if the row is still bound to that same task. The ViewHolder's mItemWrapper is the
 * shared link between a row and its running task.
 */
package com.mivovio.sixin.ui.business;

import android.content.Context;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.VolleySingleton;

import java.lang.ref.WeakReference;

public abstract class AsyncWorker<T> {

    private static final String TAG = AsyncWorker.class.getSimpleName();

    /**
     * LruCache counts each entry as size 1 by default, so this holds up to 30 items.
     */
    private static final int CACHE_SIZE = 30;

    protected Context mContext;
    protected ImageLoader mImageLoader;
    private T mLoadingItem;
    private boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    private final LruCache<String, ItemWrapper> mLruCache;

    public AsyncWorker(Context context) {
        mContext = context.getApplicationContext();
        mLoadingItem = makeLoadingItem();
        mImageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
        // Keys are String.valueOf(data), so Integer 42 and the string "42" share one entry.
        mLruCache = new LruCache<>(CACHE_SIZE);
    }

    protected abstract T processItem(Object data);

    protected abstract T makeLoadingItem();

    protected abstract T getItemFromDatabase(Object data);

    protected abstract void writeItem(BusinessListWithContactAdapter.ViewHolder viewHolder,
                                      T item);

    public void loadItem(Object data, View view) {
        String key = String.valueOf(data);

        // A hit skips the task entirely and replaces whatever wrapper the row held, including a
        // loading placeholder.
        ItemWrapper cached = mLruCache.get(key);
        if (cached != null) {
            // item already exists, we just write it
            writeItem(view, cached);
        } else if (cancelPotentialWork(data, view)) {
            ItemTask task = new ItemTask(data, view);
            // The placeholder shows the makeLoadingItem value and lets later calls find this task
            // through the row's holder.
            ItemWrapper wrapper = new AsyncWrapper(mLoadingItem, task);
            writeItem(view, wrapper);

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns false only when the row already has a task for equal, non-null data, so the same
     * request is not started twice; any other running task on the row is cancelled and true is
     * returned.
     */
    private boolean cancelPotentialWork(Object data, View view) {
        ItemTask existingItemTask = getTaskFromView(view);

        if (existingItemTask == null) {
            return true;
        }

        if (data == null || !data.equals(existingItemTask.mData)) {
            existingItemTask.cancel(true);
        } else {
            return false;
        }

        return true;
    }

    /**
     * The view's tag must be a BusinessListWithContactAdapter.ViewHolder. A row holding a finished
     * ItemWrapper has no task, so null is returned; the task can also be null once its weak
     * reference is cleared.
     */
    private ItemTask getTaskFromView(View view) {
        BusinessListWithContactAdapter.ViewHolder viewHolder =
                (BusinessListWithContactAdapter.ViewHolder) view.getTag();
        if (viewHolder.mItemWrapper == null) return null;

        ItemTask result = null;
        if (AsyncWrapper.class.isAssignableFrom(viewHolder.mItemWrapper.getClass())) {
            result = ((AsyncWrapper) viewHolder.mItemWrapper).getItemTask();
        } else {
            Logg.w(TAG, "no? : " + viewHolder.mItemWrapper);
        }

        return result;
    }

    /**
     * Recording the wrapper in the holder before drawing is what lets getTaskFromView and
     * getAttachedView tell which task owns the row.
     */
    public void writeItem(View view, ItemWrapper wrapper) {
        BusinessListWithContactAdapter.ViewHolder viewHolder =
                (BusinessListWithContactAdapter.ViewHolder) view.getTag();
        T item = wrapper.getItem();
        viewHolder.mItemWrapper = wrapper;
        writeItem(viewHolder, item);
    }


    public class AsyncWrapper extends ItemWrapper {

        /**
         * Weak, so a placeholder held by a row does not keep a finished task reachable.
         */
        private WeakReference<ItemTask> mItemTaskWeakReference;

        public AsyncWrapper(T item, ItemTask itemTask) {
            super(item);
            mItemTaskWeakReference = new WeakReference<>(itemTask);
        }

        public ItemTask getItemTask() {
            return mItemTaskWeakReference.get();
        }
    }


    public class ItemWrapper {
        private T mItem;

        public ItemWrapper(T item) {
            mItem = item;
        }

        public T getItem() {
            return mItem;
        }
    }


    public class ItemTask extends AsyncTask<Void, Void, ItemWrapper> {

        private Object mData;
        private WeakReference<View> mViewWeakReference;

        public ItemTask(Object data, View view) {
            mData = data;
            mViewWeakReference = new WeakReference<>(view);
        }

        /**
         * Returns the view only while it still points back to this task; a recycled row bound to
         * other data yields null, so a late result is never drawn into the wrong row.
         */
        private View getAttachedView() {
            View view = mViewWeakReference.get();
            if (view != null) {
                ItemTask task = getTaskFromView(view);
                if (this == task) {
                    return view;
                }
            }

            return null;
        }

        @Override
        protected ItemWrapper doInBackground(Void... params) {
            String key = String.valueOf(mData);

            // Blocks while the subclass sets mPauseWork, waking on notifyAll from this lock;
            // cancellation also ends the wait loop.
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            int id = -1;
            T result = null;

            if (!isCancelled() && getAttachedView() != null && !mExitTasksEarly) {
                // The data's string form must parse as an int here, otherwise a
                // NumberFormatException ends the task.
                id = Integer.parseInt(key);
                result = getItemFromDatabase(mData);
            }

            // processItem runs only when the database gave nothing and the task is still wanted
            // and attached.
            if (result == null && !isCancelled() && getAttachedView() != null && !mExitTasksEarly) {
                Logg.d(TAG, "calling process");
                result = processItem(mData);
            } else {
                Logg.d(TAG, "not calling process, item: " + result
                        + ", isCancelled: " + isCancelled() + ", attchedView: " + getAttachedView()
                        + ", exitEarly: " + mExitTasksEarly);
            }

            ItemWrapper itemWrapper = null;
            if (result != null) {
                itemWrapper = new ItemWrapper(result);

                // The cache is locked because several pool threads can finish tasks at once.
                synchronized (mLruCache) {
                    mLruCache.put(key, itemWrapper);
                }
            }

            return itemWrapper;
        }

        @Override
        protected void onPostExecute(ItemWrapper result) {
            Logg.d(TAG, "onPost of data: " + mData + ", result: "
                    + (result != null ? result.getItem() : null));

            // Discards the result when the task was cancelled or early exit was requested, so
            // nothing is drawn; the cached copy stays.
            if (isCancelled() || mExitTasksEarly) {
                result = null;
            }

            View view = getAttachedView();
            if (result != null && view != null) {
                writeItem(view, result);
            }
        }

        @Override
        protected void onCancelled(ItemWrapper result) {
            super.onCancelled(result);

            // Wakes any thread waiting on the pause lock.
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }
    }
}
