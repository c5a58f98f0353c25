/*
 * Base fragment for a paged list with pull-to-refresh, where subclasses supply the adapter, the
 * header and footer views, and the two fetch operations. The list footer holds a progress bar, a
 * tappable retry text and an optional subclass view. Scroll callbacks call fetchNextPage near the
 * end of the list. Subclasses report progress and outcomes through setRefreshingState,
 * showFetchResult and onLoadError, which switch footer visibility, the fetching flag and which of
 * the list or the scroll view is shown. The swipe spinner is only changed through delayHandler,
 * and each of those methods clears its pending tasks first, so at most one spinner update is
 * waiting at a time.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.policy.Logger;
import app.sixin.util.ApiException;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.MultiSwipeRefreshLayout;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

public abstract class BaseListFragment2 extends BaseFragment implements
        MultiSwipeRefreshLayout.CanChildScrollUpCallback, AbsListView.OnScrollListener {

    public static final String TAG = BaseListFragment2.class.getSimpleName();

    public ListAdapter adapter;
    public View contentView;
    public ListView listView;

    public TextView emptyText;
    /**
     * True blocks onScroll from starting a fetch; showFetchResult sets it to true when the page
     * was not the last one and to false on the last page.
     */
    public boolean fetching;
    public ProgressBar progressBar;
    public MultiSwipeRefreshLayout swipeRefresh;
    public FrameLayout footerLayout;
    public ScrollHandler handler = new ScrollHandler(Looper.getMainLooper());
    public View extraView;
    public OnlyOneVisibleViewGroup visibleGroup;
    public ScrollView scrollView;
    /**
     * Only runs swipe spinner updates; every user calls removeCallbacksAndMessages(null) before
     * posting, so a newer state replaces a pending older one.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Initial data is loaded only on first creation, not when the fragment is restored;
        // posting runs refreshData after onViewCreated returns, once the views built in
        // onCreateView are in place.
        if (savedInstanceState == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swiperefresh, container, false);
        // initViews must run first because visibleGroup, swipeRefresh and listView are assigned
        // there and used just below.
        initViews(view);
        visibleGroup.setVisibleViewId(listView.getId());
        swipeRefresh.setCanChildScrollUpCallback(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        footerLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, listView, false);
        listView.addFooterView(footerLayout);
        progressBar = footerLayout.findViewById(R.id.progressBar);
        emptyText = footerLayout.findViewById(R.id.text);

        extraView = createFooterView(footerLayout);
        // A view that already has a parent is not added again, since addView would throw for it.
        if (extraView != null && extraView.getParent() == null) {
            footerLayout.addView(extraView);
        }

        // The footer starts fully hidden, so areAllChildrenHidden is true and scroll-triggered
        // fetching is allowed.
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        // The text works as a retry button for the next page after onLoadError shows it.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchNextPage();
            }
        });

        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        return view;
    }

    public void initViews(View view) {
        contentView = view.findViewById(R.id.container);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        listView = view.findViewById(R.id.list);
        visibleGroup = view.findViewById(R.id.visibleGroup);

        scrollView = view.findViewById(R.id.emptyView);
        // The scroll view is the alternative child of visibleGroup, shown instead of the list; a
        // default header layout is used when the subclass returns null.
        View headerView = createHeaderView(scrollView);
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.scrollview_header, scrollView, false);
        }
        scrollView.addView(headerView);
    }

    public abstract ListAdapter createAdapter();

    public abstract View createHeaderView(ScrollView scrollView);

    public abstract View createFooterView(FrameLayout footerLayout);

    public abstract void fetchNextPage();

    public abstract void refreshData();

    @Override
    public final boolean canChildScrollUp() {
        // Asks whichever child visibleGroup currently shows, so pull-to-refresh only starts when
        // that view, list or scroll view, is at its top.
        return visibleGroup.getVisibleView().canScrollVertically(-1);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, visible 5, total 15 gives 15 >= 15, so the end is visible; the total
        // includes the footer row.
        boolean isLast = firstVisibleItem + visibleItemCount >= totalItemCount;
        // A fetch starts only when no footer child is visible (no progress, retry or extra view)
        // and fetching is false.
        if (isLast && areAllChildrenHidden() && !fetching) {
            Logger.d(TAG, "fetch triggered by onScroll");
            fetchNextPage();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Unlike onScroll, this check ignores the fetching flag and the footer state. getCount
        // includes the footer, so the footer must be the last visible row.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            fetchNextPage();
        }
    }

    public final void showFetchResult(boolean success, boolean hasNew, boolean isLastPage) {
        if (success) {
            // With new data that is not the last page the scroll view is shown; in every other
            // successful case the list is shown. Failures leave the visible view unchanged.
            OnlyOneVisibleViewGroup target = hasNew && !isLastPage ? visibleGroup : visibleGroup;
            View view = hasNew && !isLastPage ? scrollView : listView;
            target.setVisibleViewId(view.getId());
        }
        // removeCallbacksAndMessages(null) will remove all types pending delay messages.
        delayHandler.removeCallbacksAndMessages(null);
        // The spinner stops and swipe is re-enabled one second later, undoing the disabled state
        // set by setRefreshingState(false).
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
            }
        }, 1000);
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        if (isLastPage) {
            fetching = false;
            if (extraView != null) {
                extraView.setVisibility(View.GONE);
            }
            // Queued on the main looper so ScrollHandler measures the list after the current work
            // has run.
            handler.obtainMessage(ScrollHandler.WHAT_SHOW_EXTRA).sendToTarget();
        } else {
            fetching = true;
            if (!success) {
                // The toast is shown only for a failure on a non-last page, with rows already in
                // the list and the fragment still attached to an activity.
                if (adapter.getCount() != 0 && getActivity() != null) {
                    showToast(getString(R.string.fetch_success));
                }
            }
            if (extraView != null) {
                extraView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A footer with no children counts as hidden; INVISIBLE children count as visible, and only
     * GONE counts as hidden.
     */
    private boolean areAllChildrenHidden() {
        for (int i = 0; i < footerLayout.getChildCount(); i++) {
            if (footerLayout.getChildAt(i).getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    public final void setRefreshingState(boolean swipeRefreshOn) {
        // True means a top refresh: the spinner is turned on in a posted task and the footer
        // progress is hidden. False means footer paging: the progress bar is shown, and after one
        // second the swipe spinner stops and swipe is disabled.
        if (swipeRefreshOn) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            progressBar.setVisibility(View.GONE);
        } else {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(false);
                }
            }, 1000);
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            if (extraView != null) {
                extraView.setVisibility(View.GONE);
            }
        }
    }

    public final void onLoadError(boolean isRefresh, Exception exception) {
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
            }
        }, 1000);
        // For a failed page load, as opposed to a refresh, the footer switches to the retry text
        // so the user can tap to call fetchNextPage again.
        if (!isRefresh) {
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            if (extraView != null) {
                extraView.setVisibility(View.GONE);
            }
        }
        // An ApiException switches the visible view to the scroll view; other exceptions leave it
        // unchanged.
        if (exception instanceof ApiException) {
            visibleGroup.setVisibleViewId(scrollView.getId());
        }
    }

    /**
     * Static access to the private footer check, used by ScrollHandler.
     */
    public static boolean isContentEmpty(BaseListFragment2 listFragment) {
        return listFragment.areAllChildrenHidden();
    }

    /**
     * Main-thread handler that, after the last page, fetches again if the rows do not fill the
     * content area.
     */
    public final class ScrollHandler extends Handler {
        private static final int WHAT_SHOW_EXTRA = 100;

        public ScrollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_EXTRA:
                    Logger.d(TAG, "ListView child count: " + listView.getChildCount());
                    boolean isLastChildFullyVisible = true;
                    // With no children the rows count as not filling the screen. Otherwise the
                    // last child's bottom is shifted by the list's top. Example: top 0, bottom 800
                    // and content height 1200 gives 800 < 1200, so a fetch follows if the footer
                    // is empty.
                    if (listView.getChildCount() != 0) {
                        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                        int childBottom = listView.getTop() + lastChild.getBottom();
                        int parentHeight = contentView.getHeight();
                        Logger.d(TAG, "childBottom: " + childBottom + ", parent height: " + parentHeight);
                        isLastChildFullyVisible = childBottom < parentHeight;
                    }
                    if (isLastChildFullyVisible && isContentEmpty(BaseListFragment2.this)) {
                        fetchNextPage();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
