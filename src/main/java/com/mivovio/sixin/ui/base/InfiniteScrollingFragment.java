/*
 * Shows rows from a cursor loader in a list and fetches more rows through a worker child fragment,
 * both as a refresh from the top and as paging from the bottom. A subclass supplies the adapter,
 * the worker, the token extraction and the toast texts. Pull-to-refresh, onResume and each load
 * finish before the first refresh all reach fetchItems with a null token through onRefresh.
 * Scrolling to the end or tapping the load-more footer fetches with a token read from the
 * adapter's cursor. The worker reports through onFetchStart, onFetchFinish and onFetchError, which
 * toggle the swipe indicator, the footer views and whether the list or the empty view is shown.
 */
package com.mivovio.sixin.ui.base;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.MultiSwipeRefreshLayout;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

/**
 * Registers itself as each listener it implements: swipe refresh, the child scroll-up check,
 * cursor loading, worker fetch events, list scrolling and item clicks.
 */
public abstract class InfiniteScrollingFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, BaseWorkerFragment.Callback,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener ,
        MultiSwipeRefreshLayout.CanChildScrollUpCallback{
    /**
     * Id under which the items loader is started; onLoadFinished ignores loaders with any other
     * id.
     */
    public static final int LOADER_ID_ITEMS = 1;

    protected MultiSwipeRefreshLayout mSwipeRefreshLayout;

    protected FrameLayout mContainer;

    private static final String TAG = InfiniteScrollingFragment.class.getSimpleName();



    /**
     * Tag used to look up an existing worker in the child fragment manager, so that a recreated
     * view reuses it rather than adding a second one.
     */
    private static final String TAG_WORKER_FRAGMENT = "worker_fragment";
    /**
     * Saved key for mAutoRefreshed; its presence also decides whether EXTRA_VISIBLE_VIEW_ID is
     * read back.
     */
    private static final String EXTRA_AUTO_REFRESHED =
            "EXTRA_AUTO_REFRESHED";
    private static final String EXTRA_VISIBLE_VIEW_ID =
            "EXTRA_VISIBLE_VIEW_ID";
    private ScrollView mScrollViewAsEmptyViewParent;
    protected ListView mListView;
    private OnlyOneVisibleViewGroup mContentContainer;
    private TextView mLoadMoreTextView;
    private ProgressBar mProgressBar;
    private View mReachedEndFootView;
    /**
     * Becomes true after the first top fetch finishes or fails. Until then each load finish calls
     * onRefresh, and the no-new-items toast is shown only once it is true.
     */
    private boolean mAutoRefreshed = false;
    /**
     * Id of the child the content container shows, restored from saved state; -1 means nothing was
     * saved, and the list is shown.
     */
    private int mVisibleViewId = -1;
    private boolean mLoaderFinished;
    protected CursorAdapter mAdapter;
    private BaseWorkerFragment mWorkerFragment;
    /**
     * True once a bottom fetch reports nothing older or fails; it stops onScroll from paging again
     * until a top fetch resets it.
     */
    private boolean mNoMoreOldStuff = false;
    /**
     * Records whether the list's last row reached the container bottom when scrolling triggered
     * the last page fetch; the reached-end toast and footer appear only when it is true.
     */
    private boolean mBottomScrollTriggeredByUser;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Both values are restored only when the auto-refresh key was saved, and
        // onSaveInstanceState writes it together with the visible view id.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_AUTO_REFRESHED)) {
                mAutoRefreshed = savedInstanceState.getBoolean(EXTRA_AUTO_REFRESHED);
                mVisibleViewId = savedInstanceState.getInt(
                        EXTRA_VISIBLE_VIEW_ID, -1);
            }
        }
        return inflater.inflate(R.layout.fragment_infinite_scrolling, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mContainer = (FrameLayout) view.findViewById(R.id.container);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.explore_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setCanChildScrollUpCallback(this);

        mListView = (ListView) view.findViewById(R.id.listView);

        // The footer holds the load-more text, the progress bar and an optional reached-end view.
        // It is inflated with the list as parent for layout params but is not attached, because
        // addFooterView attaches it.
        final ViewGroup footer = (ViewGroup)
                LayoutInflater.from(getContext()).inflate(R.layout.fragment_load_more_footer, mListView, false);
        // Header and footer are added before setAdapter below, so the list wraps the adapter with
        // them.
        if (createHeadView()!=null){
            mListView.addHeaderView(createHeadView());
        }
        mListView.addFooterView(footer);

        mContentContainer = (OnlyOneVisibleViewGroup) view.findViewById(
                R.id.content_container);
        mScrollViewAsEmptyViewParent = (ScrollView) view.findViewById(R.id.scroll_view);
        View emptyView = view.findViewById(R.id.empty_view);
        View customEmptyView = createEmptyView(mScrollViewAsEmptyViewParent);
        // The custom empty view replaces the layout's default one inside the scroll view. The
        // saved visible id is applied only in this branch, falling back to the list when none was
        // saved.
        if (customEmptyView != null) {
            mScrollViewAsEmptyViewParent.removeView(emptyView);
            mScrollViewAsEmptyViewParent.addView(customEmptyView);
            mContentContainer.setVisibleViewId(mVisibleViewId == -1 ?
                    mListView.getId() :
                    mVisibleViewId);
        }
        mLoadMoreTextView = (TextView) footer.findViewById(R.id.load_more_text_view);
        mProgressBar = (ProgressBar) footer.findViewById(R.id.progress_bar_sending);
        // Both footer controls start hidden; the fetch callbacks show them as paging proceeds.
        mLoadMoreTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        mReachedEndFootView = createReachedEndFooterView(getActivity(), footer);
        // The subclass's reached-end view goes into the footer and stays hidden until a
        // user-driven bottom fetch reports nothing older.
        if (mReachedEndFootView != null) {
            footer.addView(mReachedEndFootView);
            mReachedEndFootView.setVisibility(View.GONE);
        } else {
            // so we don't need to check null everywhere
            mReachedEndFootView = new View(getActivity());
        }
        // Tapping load-more retries paging from the current cursor's token; onFetchError shows
        // this text after a failed bottom fetch.
        mLoadMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchItemsFromBottom();
            }
        });

        mAdapter = makeAdapter();
        mListView.setEmptyView(mScrollViewAsEmptyViewParent);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        // Clicks pass through a filter, so header and footer rows never reach the subclass's
        // onItemClick.
        mListView.setOnItemClickListener(filterHeaderFooterItemClickListener);

            // get worker fragment
        mWorkerFragment = (BaseWorkerFragment)
                getChildFragmentManager().findFragmentByTag(TAG_WORKER_FRAGMENT);
        // A worker is created and added only when none with the tag exists yet, so only one is
        // attached under this tag.
        if (mWorkerFragment == null) {
            mWorkerFragment = makeWorkerFragment();
            getChildFragmentManager().beginTransaction()
                    .add(mWorkerFragment, TAG_WORKER_FRAGMENT)
                    .commit();
        }

        // initLoader reuses an existing loader with this id if there is one; its results arrive in
        // onLoadFinished.
        getLoaderManager().initLoader(LOADER_ID_ITEMS, null, this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_AUTO_REFRESHED, mAutoRefreshed);
        // When the view was never created, the container is null and -1 is stored, which restores
        // to showing the list.
        outState.putInt(EXTRA_VISIBLE_VIEW_ID, mContentContainer != null ? mContentContainer.getVisibleViewId(): -1);
    }
    @Override
    public void onRefresh() {
        Logg.d(TAG,"onRefresh");
        // A top fetch (null token) starts only when TimeUtils.isFastDoubleClick() returns true;
        // otherwise this call starts no fetch.
        if (TimeUtils.isFastDoubleClick()){
            fetchItems(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a top refresh, subject to the same check in onRefresh.
        onRefresh();
    }

    /**
     * A null or empty token means refresh from the top, and a token means load items older than
     * it. A request is dropped while the worker is busy, so fetches never overlap.
     */
    private void fetchItems(String token) {
        Logg.d(TAG, "token: " + token + ", class: " + this.getClass().getSimpleName());
        if (mWorkerFragment.isWorking()) {
            Logg.d(TAG, "already working, not calling again");
        } else {
            mWorkerFragment.fetchItems(token);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor hands back the old cursor without closing it, leaving it to the loader that
        // owns it.
        if (loader.getId() == LOADER_ID_ITEMS) {
            mAdapter.swapCursor(data);
            mLoaderFinished = true;
            mProgressBar.setVisibility(View.GONE);
            Logg.d(TAG, "onLoadFinished");
            Logg.i("TabTest",this.getClass().getSimpleName());
            if (data != null && data.getCount() > 0) {
            } else {
                if (mWorkerFragment.isWorking()) {
                }
            }
            // Until the first top fetch has finished or failed, every load result triggers another
            // refresh attempt. For example, the first cursor after the view is created starts the
            // initial fetch.
            if (!mAutoRefreshed) {
                onRefresh();
            }
        }
    }





    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Logg.d(TAG, "onLoaderReset");
    }

    /**
     * An empty token marks a top fetch: the swipe indicator spins and all footer views hide.
     * Otherwise it is a bottom page, and the footer progress bar shows instead. Swipe stays
     * disabled in both cases until finish or error re-enables it.
     */
    @Override
    public void onFetchStart(String olderThanToken) {
        if (TextUtils.isEmpty(olderThanToken)) {
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
            mProgressBar.setVisibility(View.GONE);
            mLoadMoreTextView.setVisibility(View.GONE);
            mReachedEndFootView.setVisibility(View.GONE);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setVisibility(View.GONE);
            mReachedEndFootView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFetchFinish(String olderThanToken, Object data) {

        // The worker's result must be a Bundle. EXTRA_HAS_NEW says whether this fetch brought rows
        // and counts as false when absent.
        final Bundle bundle = (Bundle) data;
        final boolean hasNew = bundle.getBoolean("EXTRA_HAS_NEW", false);
        Logg.d(TAG, "onFetch finish: " + olderThanToken + ", hasNew: "+ hasNew);

        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        // Only a top fetch can switch to the empty view, and only when the worker sets
        // EXTRA_HAS_CONTENT_AT_ALL to false; a missing key counts as having content. Every other
        // result shows the list.
        final boolean noContentAtAll = TextUtils.isEmpty(olderThanToken) &&
                !bundle.getBoolean("EXTRA_HAS_CONTENT_AT_ALL", true);
        if (noContentAtAll) {
            mContentContainer.setVisibleViewId(
                    mScrollViewAsEmptyViewParent.getId());
        } else {
            mContentContainer.setVisibleViewId(mListView.getId());
        }

        // A top fetch clears the no-more-older flag so paging can resume. The no-new-items toast
        // appears only when the fragment is user-visible and an earlier top fetch has already
        // completed, so the first automatic refresh stays silent; mAutoRefreshed is set after that
        // check.
        if (TextUtils.isEmpty(olderThanToken)) {
            resetBottomFlag();
            if (!hasNew) {
                if (getUserVisibleHint()) {
                    if (mAutoRefreshed) {
                        makeToast(makeNoNewItemsToast());
                        Logg.d(TAG, "we did make this toast");
                    }
                }
            }
            mAutoRefreshed = true;
        } else {

            Logg.d(TAG, "token not null: " + olderThanToken);
            // For a bottom page, no new rows means the end was reached. For example, a page with
            // hasNew false sets mNoMoreOldStuff to true, so onScroll stops calling
            // fetchItemsFromBottom until the next top fetch.
            mNoMoreOldStuff = !hasNew;
            if (hasNew) {
                mLoadMoreTextView.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.GONE);
                // The end toast and footer appear only when the scroll that triggered paging had
                // the last row at the container bottom.
                if (getUserVisibleHint() && mBottomScrollTriggeredByUser) {
                    makeToast(makeReachedEndToast());
                    mReachedEndFootView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Called for each finished or failed top fetch, so bottom paging is re-armed.
     */
    private void resetBottomFlag() {
        mNoMoreOldStuff = false;
    }

    protected String makeReachedEndToast() {
        return getString(R.string.toast_reached_list_end);
    }

    /**
     * A failed top fetch still counts as the first refresh, so load finishes stop retriggering it.
     * A failed bottom page blocks scroll paging and shows the load-more text for a manual retry.
     * The failure toast appears only when a throwable is passed.
     */
    @Override
    public void onFetchError(String olderThanToken, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);

        if (TextUtils.isEmpty(olderThanToken)) {
            resetBottomFlag();
            mAutoRefreshed = true;
            if (mLoaderFinished && mAdapter != null) {
                mAdapter.getCount();

            }
        } else {
            mNoMoreOldStuff = true;
            mLoadMoreTextView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        if (t != null) {
            makeToast(makeFetchFailedToast());
        }
        Logg.w(TAG, "loading items error: ", t);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        Logg.i("ScrollTest",!mNoMoreOldStuff+":"+this.getClass().getSimpleName());

        // Pages only when rows other than the footer are visible, the last visible position
        // reaches the total, no fetch is running and older items are not known to be exhausted.
        // For example, with one footer and no rows, visibleItemCount 1 equals the footer count, so
        // no page is requested.
        if (visibleItemCount != mListView.getFooterViewsCount()
                && hasReachedEnd(firstVisibleItem,
                visibleItemCount, totalItemCount)
                && !mWorkerFragment.isWorking()
                && !mNoMoreOldStuff) {
            Logg.d(TAG, String.format(
                    "firstVisibleItem: %d, visibleItemCount: %d, " +
                            "totalItemCount: %d", firstVisibleItem, visibleItemCount,
                    totalItemCount));
            mBottomScrollTriggeredByUser = isListAtScreenBottom();
            fetchItemsFromBottom();

        }

    }

    /**
     * Compares the bottom of the last attached child, shifted by the list's top, with the
     * container height; no attached children counts as at the bottom. For example, a last row
     * ending at 900 in a list at top 0 inside a 1000-high container gives false.
     */
    private boolean isListAtScreenBottom() {
        ListView listView = mListView;
        boolean result;
        View view = listView.getChildAt(listView.getChildCount() - 1);
        if (view == null) {
            result = true;
        } else {
            int viewBottom = view.getBottom() + listView.getTop();
            int containerHeight = mContainer.getHeight();
            Logg.d(TAG, "view bottom: " + viewBottom
                    + ", container height: " + containerHeight
                    + ", list top should be 0: " + listView.getTop());
            result = viewBottom >= containerHeight;
        }
        return result;
    }

    /**
     * True only when the load-more text, the progress bar and the reached-end view are all gone; a
     * null reached-end view counts as gone.
     */
    private boolean footerViewNotVisible() {
        boolean result;
        if (mLoadMoreTextView.getVisibility() == View.GONE) {
            if (mProgressBar.getVisibility() == View.GONE) {
                if (mReachedEndFootView == null || mReachedEndFootView.getVisibility() == View.GONE) {
                    result = true;
                    return result;
                }
            }
        }
        result = false;
        return result;
    }

    /**
     * The subclass derives the token from the adapter's current cursor, which is null before the
     * loader delivers one.
     */
    private void fetchItemsFromBottom() {
        fetchItems(extractToken(mAdapter.getCursor()));
    }

    /**
     * Positions here include headers and footers. For example, first 10 plus 6 visible against a
     * total of 16 gives true.
     */
    private boolean hasReachedEnd(int firstVisibleItem, int visibleItemCount,
                                  int totalItemCount) {
        return firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    private AdapterView.OnItemClickListener filterHeaderFooterItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions include header rows, so adapter rows occupy headers up to headers plus
            // count, exclusive. For example, with one header and 5 rows, positions 1 to 5 pass,
            // while 0 (header) and 6 (footer) are dropped.
            int firstPosition = mListView.getHeaderViewsCount();
            int lastPosition = firstPosition + mAdapter.getCount();
            if (position >= firstPosition && position < lastPosition)  {
                InfiniteScrollingFragment.this.onItemClick(parent, view, position, id);
            }
        }
    };

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Reports whether the currently shown child, the list or the empty scroll view, can still
        // scroll upward; -1 selects the upward direction.
        return ViewCompat.canScrollVertically(mContentContainer.getVisibleView(), -1);
    }


    // Subclasses provide own empty view to watch.
    protected View createEmptyView(ViewGroup container) {
        return null;
    }

    /**
     * Called only when no worker with the tag exists yet.
     */
    protected abstract BaseWorkerFragment makeWorkerFragment();

    protected abstract CursorAdapter makeAdapter();

    /**
     * Receives the adapter's current cursor and returns the token for the next older page; an
     * empty result makes the callbacks treat the fetch as a top refresh.
     */
    protected abstract String extractToken(Cursor cursor);

    protected abstract String makeNoNewItemsToast();

    protected abstract String makeFetchFailedToast();
    /**
     * A non-null result is added as a list header before the adapter is set.
     */
    public View createHeadView(){return null;}

    /**
     * The returned view is added into the load-more footer; null leaves a detached placeholder in
     * its place.
     */
    protected View createReachedEndFooterView(Context context, ViewGroup parent) {
        return null;
    }
}
