/*
 * Builds a filterable list screen with pull-to-refresh, a load-more footer, an empty view and a
 * side drawer that holds the filter fragment. Subclasses supply the adapter, the filter fragment,
 * the current filter and the two fetch methods, and report progress back through onFetchStart,
 * onFetchFinish and onFetchError. A swipe calls fetchFromTop, while reaching the list end or
 * tapping the load-more text calls fetchFromBottom. Footer visibility doubles as a busy flag: the
 * scroll and auto-fill paths start a bottom fetch only when every footer child is GONE. After a
 * finished fetch with more pages, a posted message keeps loading while the list is shorter than
 * the visible area.
 */
package com.mivovio.sixin.ui.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.MultiSwipeRefreshLayout;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

import app.fragment.BaseFragment;
import app.policy.Logger;
import app.sixin.util.ApiException;

public abstract class FilterInfiniteScrollingFragment<E extends BaseFilter>
        extends BaseFragment
        implements MultiSwipeRefreshLayout.CanChildScrollUpCallback,
        AbsListView.OnScrollListener, FilterCallBack<E> {

    private static final String TAG = FilterInfiniteScrollingFragment.class.getSimpleName();

    public DrawerLayout mDrawerLayout;
    protected FrameLayout mFooterView;
    protected MultiSwipeRefreshLayout mMultiSwipeRefreshLayout;
    protected OnlyOneVisibleViewGroup mContentContainer;

    protected ProgressBar mProgressBar;
    protected TextView mLoadMoreTextView;
    protected View mReachedEndView;

    protected ScrollView mEmptyView;

    private FrameLayout drawer_content;
    public TextView location;

    private TextView filter2Selection;

    private Drawable pics,pics_clicked_up,pics_clicked_down;


    /**
     * Set from hasNextPage in onFetchFinish; while true, reaching the end of the list no longer
     * triggers a bottom fetch.
     */
    protected boolean mHasReachedEnd;

    /**
     * Handles the auto-fill message; mAnimationHandler only schedules swipe-spinner changes, and
     * every caller clears its queue first so only the latest spinner state takes effect.
     */
    protected Handler mHandler = new SimpleHandler(Looper.getMainLooper());
    private Handler mAnimationHandler = new Handler(Looper.getMainLooper());

    private static final int MESSAGE_LOAD_MORE_IF_LIST_IS_TOO_SHORT = 100;

    /**
     * Milliseconds before the swipe spinner is stopped or disabled, so short fetches don't make it
     * flicker.
     */
    private static final long REFRESH_ANIMATION_DELAY = 1000;

    public ListAdapter mAdapter;

    public ListView mListView;

    protected LinearLayout selectionLayout;

    private E e;

    public final int TYPE_CITY = 1;

    public final int TYPE_PRODUCT_CLASS = 2;

    public final int TYPE_NORMAL = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.layout_filter_list_view_fragment, null);

        findViews(contentView);

        // set the click event for location
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(drawer_content);
            }
        });

        // set the click event for sort
        filter2Selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap cycles the sort order 0 → 1 → 2 → 0, switching colour and arrow
                // drawable, then hands the same filter object to onResult so the list reloads with
                // it; any other order value leaves everything unchanged.
                if(getFilter() != null) {
                    BaseFilter filter = getFilter();
                    int order = filter.getOrder();
                    if(order == 0 ) {
                        filter2Selection.setTextColor(Color.parseColor("#3f51b5"));
                        filter2Selection.setCompoundDrawablesWithIntrinsicBounds(null, null, pics_clicked_down, null);
                        filter.setOrder(1);
                        onResult((E)filter);
                    } else if (order ==1) {
                        filter2Selection.setTextColor(Color.parseColor("#3f51b5"));
                        filter2Selection.setCompoundDrawablesWithIntrinsicBounds(null, null, pics_clicked_up, null);
                        filter.setOrder(2);
                        onResult((E) filter);
                    } else if (order ==2) {
                        filter2Selection.setTextColor(Color.parseColor("#747474"));
                        filter2Selection.setCompoundDrawablesWithIntrinsicBounds(null, null, pics, null);
                        filter.setOrder(0);
                        onResult((E) filter);
                    }
                }
            }
        });

        // The swipe gesture only starts a refresh when the currently visible child of the content
        // container can't scroll further up.
        mMultiSwipeRefreshLayout.setCanChildScrollUpCallback(this);

        mMultiSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchFromTop((E) getFilter());
            }
        });

        // Inflated against mListView for its layout params but not attached; it is added as a
        // footer before setAdapter, which older platform versions require.
        mFooterView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_load_more_footer, mListView, false);
        mListView.addFooterView(mFooterView);

        // Set up views in mFooterView
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress_bar_sending);
        mLoadMoreTextView = (TextView) mFooterView.findViewById(R.id.load_more_text_view);
        // The subclass may return null or a view that already has a parent; only a parentless view
        // is added to the footer.
        mReachedEndView = createReachedEndView(mFooterView);
        if (mReachedEndView != null && mReachedEndView.getParent() == null) {
            mFooterView.addView(mReachedEndView);
        }

        // Every footer child starts GONE so isFooterViewsGone is true and the first scroll to the
        // end can trigger a fetch.
        mProgressBar.setVisibility(View.GONE);
        mLoadMoreTextView.setVisibility(View.GONE);
        if (mReachedEndView != null) {
            mReachedEndView.setVisibility(View.GONE);
        }

        // Shown only after a failed bottom fetch, so tapping it is the retry path.
        mLoadMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchFromBottom((E) getFilter());
            }
        });

        mAdapter = makeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        // put the filter fragment into the drawer
        getChildFragmentManager().beginTransaction().replace(R.id.drawer_content, makeFilterFragment()).commit();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing before the views are found or when the drawer is already closed.
     */
    public void closeFilterIfOpen() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(drawer_content)) {
            mDrawerLayout.closeDrawer(drawer_content);
        }
    }

    private void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.listView_filter);

        location = (TextView) view.findViewById(R.id.title_3_filter);
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        drawer_content = (FrameLayout) view.findViewById(R.id.drawer_content);
        selectionLayout = (LinearLayout) view.findViewById(R.id.tab_selection);

        mMultiSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mContentContainer = (OnlyOneVisibleViewGroup) view.findViewById(R.id.content_container);
        // The list is the initially visible child; onFetchFinish and onFetchError later switch
        // between it and the empty view.
        mContentContainer.setVisibleViewId(mListView.getId());

        filter2Selection = (TextView) view.findViewById(R.id.title_2_filter);

        mEmptyView = (ScrollView) view.findViewById(R.id.empty_view);
        // Locking the drawer closed stops users from swiping it open; the location click still
        // opens it through openDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A null result from the subclass falls back to the default empty layout.
        View emptyViewToAdd = createEmptyView(mEmptyView);
        if (emptyViewToAdd == null) {
            emptyViewToAdd = createDefaultEmptyView(mEmptyView);
        }

        pics_clicked_up = getResources().getDrawable(R.drawable.tab_up_clicked);
        pics = getResources().getDrawable(R.drawable.tab_down);
        pics.setBounds(0, 0, pics.getMinimumWidth(), pics.getMinimumHeight());
        pics_clicked_up.setBounds(0, 0, pics_clicked_up.getMinimumWidth(), pics_clicked_up.getMinimumHeight());
        pics_clicked_down = getResources().getDrawable(R.drawable.tab_down_clicked);
        pics_clicked_down.setBounds(0, 0, pics_clicked_down.getMinimumWidth(), pics_clicked_down.getMinimumHeight());
        mEmptyView.addView(emptyViewToAdd);
    }

    private View createDefaultEmptyView(ViewGroup parentView) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_infinite_scrolling_two, parentView, false);
    }

    /**
     * Runs on the main looper so fetches it triggers start on the UI thread like the scroll and
     * click paths.
     */
    protected class SimpleHandler extends Handler {

        public SimpleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_MORE_IF_LIST_IS_TOO_SHORT:
                    // keep loading while the list does not fill the screen
                    if (isListViewTooShort()) {
                        if (isFooterViewsGone()) {
                            fetchFromBottom((E) getFilter());
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Compares the bottom of the last visible row with the space under the selection bar. Example:
     * last child bottom 800 plus list top 100 gives 900; drawer height 1200 minus bar height 150
     * gives 1050; 900 < 1050, so it is too short. An empty list counts as too short.
     */
    private boolean isListViewTooShort() {
        Logger.d(TAG, "ListView child count: " + mListView.getChildCount());

        if (mListView.getChildCount() == 0) {
            return true;
        }

        int childBottom = mListView.getChildAt(mListView.getChildCount() - 1).getBottom()
                + mListView.getTop();
        int parentHeight = mDrawerLayout.getHeight()
                - selectionLayout.getHeight();

        Logger.d(TAG, "childBottom: " + childBottom + ", parent height: " + parentHeight);

        return (childBottom < parentHeight);
    }

    @Override
    public boolean canChildScrollUp() {
        // Direction -1 asks whether the view can scroll toward its top.
        return ViewCompat.canScrollVertically(mContentContainer.getVisibleView(), -1);
    }

    /**
     * A first fetch shows the swipe spinner at once. A bottom fetch shows the footer progress bar,
     * which makes isFooterViewsGone false and blocks repeat triggers, and after the delay stops
     * and disables the swipe spinner so a pull can't start mid-load; a quick finish cancels that
     * pending step.
     */
    protected void onFetchStart(boolean isFirstFetch) {
        if (isFirstFetch) {
            mAnimationHandler.removeCallbacksAndMessages(null);
            mAnimationHandler.post(new Runnable() {
                @Override public void run() {
                    mMultiSwipeRefreshLayout.setRefreshing(true);
                }
            });

            mProgressBar.setVisibility(View.GONE);

        } else {/* when fetch from bottom */
            mAnimationHandler.removeCallbacksAndMessages(null);
            mAnimationHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    mMultiSwipeRefreshLayout.setRefreshing(false);
                    mMultiSwipeRefreshLayout.setEnabled(false);
                }
            }, REFRESH_ANIMATION_DELAY);

            mProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setVisibility(View.GONE);

            if (mReachedEndView != null) {
                mReachedEndView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: isEmpty true but hasNextPage true keeps the list visible, because only an empty
     * result with no further page shows the empty view, and only on a first fetch.
     */
    protected void onFetchFinish(boolean isFirstFetch,
                                 boolean isEmpty, boolean hasNextPage) {

        if (isFirstFetch) {
            if (isEmpty && !hasNextPage) {
                mContentContainer.setVisibleViewId(mEmptyView.getId());
            } else {
                mContentContainer.setVisibleViewId(mListView.getId());
            }
        }

        mAnimationHandler.removeCallbacksAndMessages(null);
        mAnimationHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mMultiSwipeRefreshLayout.setRefreshing(false);
                mMultiSwipeRefreshLayout.setEnabled(true);
            }
        }, REFRESH_ANIMATION_DELAY);

        mProgressBar.setVisibility(View.GONE);
        mLoadMoreTextView.setVisibility(View.GONE);

        if (!hasNextPage) {
            mHasReachedEnd = true;

            // The toast is only for bottom loads that ended with items present and while the
            // fragment is attached, since getString needs an activity.
            if (!isFirstFetch && mAdapter.getCount() != 0 && getActivity() != null) {
                showToast(getString(R.string.toast_reached_list_end));
            }

            if (mReachedEndView != null) {
                mReachedEndView.setVisibility(View.VISIBLE);
            }
        } else {
            mHasReachedEnd = false;

            if (mReachedEndView != null) {
                mReachedEndView.setVisibility(View.GONE);
            }
            // Posted rather than checked inline, so the short-list check runs later on the main
            // thread after this call returns.
            mHandler.obtainMessage(MESSAGE_LOAD_MORE_IF_LIST_IS_TOO_SHORT).sendToTarget();
        }
    }

    /**
     * A failed bottom fetch hides the spinner and shows the load-more text; that leaves the footer
     * not GONE, so scrolling won't refetch until the text is tapped. An ApiException shows the
     * empty view whether or not it was a first fetch.
     */
    protected void onFetchError(boolean isFirstFetch, Exception exception) {

        mAnimationHandler.removeCallbacksAndMessages(null);
        mAnimationHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mMultiSwipeRefreshLayout.setRefreshing(false);
                mMultiSwipeRefreshLayout.setEnabled(true);
            }
        }, REFRESH_ANIMATION_DELAY);

        if (!isFirstFetch) {
            mProgressBar.setVisibility(View.GONE);
            mLoadMoreTextView.setVisibility(View.VISIBLE);
            if (mReachedEndView != null) {
                mReachedEndView.setVisibility(View.GONE);
            }
        }

        if (exception instanceof ApiException) {
            mContentContainer.setVisibleViewId(mEmptyView.getId());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // do nothing
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, visible 5, total 15 gives 15 >= 15, so the fetch fires;
        // totalItemCount includes the footer row.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount)
                && isFooterViewsGone()
                && !mHasReachedEnd) {

            Logger.d(TAG, "fetch triggered by onScroll");
            fetchFromBottom((E)getFilter());
        }
    }

    /**
     * Also true when the footer has no children.
     */
    private boolean isFooterViewsGone() {
        for (int index = 0; index < mFooterView.getChildCount(); index++) {
            if (mFooterView.getChildAt(index).getVisibility() != View.GONE) {
                return false;
            }
        }

        return true;
    }

    public abstract ListAdapter makeAdapter();
    public abstract Fragment makeFilterFragment();
    /**
     * Callers cast the returned filter to E without a check before passing it to the fetch methods
     * or onResult.
     */
    protected abstract BaseFilter getFilter();

    protected abstract void fetchFromTop(E filter);
    protected abstract void fetchFromBottom(E filter);

    public abstract View createReachedEndView(ViewGroup parent);
    public abstract View createEmptyView(ViewGroup parent);
}
