/*
 * Base fragment for a list that shows rows from a cursor loader and fetches more through a
 * headless worker fragment, keyed by a token. Loader id 1 feeds the CursorAdapter. Fetch results
 * come back through the Callback methods onWarning, onSuccess and onFailure, which set the swipe
 * spinner, the footer progress and retry text, and the reached-end placeholder. An empty token
 * means a refresh from the top, and a token from tokenFrom(cursor) means the next page. Scrolling
 * to the end requests that page unless the worker is pending or fetchFailed is set.
 * initialLoadDone and the visible view id are kept across recreation in the saved state.
 */
package app.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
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

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.policy.Logger;
import app.sixin.util.DateFormats;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.MultiSwipeRefreshLayout;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

public abstract class BaseLoaderListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        BaseCallbackFragment.Callback,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        MultiSwipeRefreshLayout.CanChildScrollUpCallback {

    public static final String TAG = BaseLoaderListFragment.class.getSimpleName();

    public ListView listView;
    public FrameLayout container;

    public MultiSwipeRefreshLayout swipeRefresh;
    public OnlyOneVisibleViewGroup visibleGroup;
    public CursorAdapter adapter;
    public ScrollView emptyScroll;
    public ProgressBar progressBar;
    public BaseCallbackFragment workerFragment;

    /**
     * this is initial loading, updated after fetch finish and
     * restored when re-construct fragment
     */
    public boolean initialLoadDone = false;
    /**
     * Set once the loader has delivered a cursor.
     */
    public boolean hasLoaded;

    /**
     * visible view id restored from the saved state, -1 if there is none
     */
    public int savedVisibleViewId = -1;
    /**
     * Either the subclass's reached-end footer view or an unattached dummy View, so it is never
     * null after onViewCreated.
     */
    public View placeholderView;
    public TextView emptyText;
    /**
     * Blocks scroll-triggered page fetches after a page fetch fails or returns nothing new; a
     * refresh result clears it.
     */
    public boolean fetchFailed = false;
    /**
     * Set in onScroll to whether the rows fill the container; onSuccess uses it to decide whether
     * an empty page shows the toast and the placeholder.
     */
    public boolean lastFetchWasEmpty;

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCount = listView.getHeaderViewsCount();
            // Example: one header and 10 adapter rows gives valid positions 1 to 10; the header at
            // 0 and the footer at 11 are ignored, and other positions go to the subclass's
            // onItemClick.
            boolean validPosition = position < adapter.getCount() + headerCount && position >= headerCount;
            if (validPosition) {
                BaseLoaderListFragment.this.onItemClick(parent, view, position, id);
            }
        }
    };

    public abstract BaseCallbackFragment createWorkerFragment();

    public abstract CursorAdapter createAdapter();

    public String fetchSuccessMessage() {
        return getString(R.string.fetch_success);
    }

    public abstract String emptyFetchMessage();

    public abstract String errorToastMessage();

    public abstract String tokenFrom(Cursor cursor);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Both values are restored only when the refresh flag was saved; otherwise they keep
            // their defaults of false and -1.
            if (savedInstanceState.containsKey("EXTRA_AUTO_REFRESHED")) {
                initialLoadDone = savedInstanceState.getBoolean("EXTRA_AUTO_REFRESHED");
                savedVisibleViewId = savedInstanceState.getInt("EXTRA_VISIBLE_VIEW_ID", -1);
            }
        }
        return inflater.inflate(R.layout.fragment_loaderlist_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        container = view.findViewById(R.id.container);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setCanChildScrollUpCallback(this);
        listView = view.findViewById(R.id.listView);

        ViewGroup footerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, listView, false);
        // List headers and the footer are added before setAdapter is called below.
        if (createHeadView() != null) {
            listView.addHeaderView(createHeadView());
        }
        listView.addFooterView(footerView);

        visibleGroup = view.findViewById(R.id.visibleGroup);
        emptyScroll = view.findViewById(R.id.emptyScroll);
        View placeHolderView = view.findViewById(R.id.emptyView);
        View headerView = createHeaderView(emptyScroll);
        // A custom header replaces the placeholder inside the empty scroll view. Only in this case
        // is the visible view set here, to the saved id or else the list.
        if (headerView != null) {
            emptyScroll.removeView(placeHolderView);
            emptyScroll.addView(headerView);
            visibleGroup.setVisibleViewId(savedVisibleViewId == -1 ? listView.getId() : savedVisibleViewId);
        }
        emptyText = footerView.findViewById(R.id.text);
        progressBar = footerView.findViewById(R.id.progressBar);

        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        placeholderView = createReachedEndFooterView(getActivity(), footerView);
        if (placeholderView != null) {
            footerView.addView(placeholderView);
            placeholderView.setVisibility(View.GONE);
        } else {
            // so we don't need to check null everywhere
            placeholderView = new View(getActivity());
        }

        // Retries the next page using the token of the cursor currently in the adapter.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchWithToken(tokenFrom(adapter.getCursor()));
            }
        });

        adapter = createAdapter();
        listView.setEmptyView(emptyScroll);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(itemClickListener);

        FragmentManager fragmentManager = getChildFragmentManager();
        // Looked up by tag so that a recreated fragment reuses the existing worker instead of
        // adding a second one; the commit is asynchronous.
        workerFragment = (BaseCallbackFragment) fragmentManager.findFragmentByTag("worker_fragment");
        if (workerFragment == null) {
            workerFragment = createWorkerFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(workerFragment, "worker_fragment");
            transaction.commit();
        }

        // With this fragment as callbacks, a recreated fragment reconnects to the existing loader
        // rather than starting a new one.
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume checks again whether a refresh is due.
        onRefresh();
    }

    @Override
    public final void onRefresh() {
        Logger.d(TAG, "onRefresh");
        // DateFormats.shouldRefresh decides whether a refresh from the top (null token) runs. If
        // not, the spinner from a pull is stopped unless the worker is still busy.
        if (DateFormats.shouldRefresh()) {
            fetchWithToken(null);
        } else if (!workerFragment.pending) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Hook for a view that replaces the placeholder in the empty scroll view; null keeps the
     * placeholder.
     */
    public View createHeaderView(ScrollView parent) {
        return null;
    }

    /**
     * Hook for a list header row; null adds none.
     */
    public View createHeadView() {
        return null;
    }

    /**
     * Hook for the footer view shown when a page fetch finds nothing new; null makes onViewCreated
     * use a dummy view.
     */
    public View createReachedEndFooterView(Context context, ViewGroup parent) {
        return null;
    }

    public final void fetchWithToken(String token) {
        Logger.d(TAG, "token: " + token + ", class: " + getClass().getSimpleName());
        // While the worker is pending, a second request is dropped, so calls from onResume,
        // onLoadFinished, pull and scroll do not stack up.
        if (workerFragment.pending) {
            Logger.d(TAG, "already working, not calling again");
        } else {
            workerFragment.showMessage(token);
        }
    }

    @Override
    public void onSuccess(Bundle bundle, String fetchedToken) {
        boolean hasNew = bundle.getBoolean("EXTRA_HAS_NEW", false);
        Logger.d(TAG, "onFetch finish: " + fetchedToken + ", hasNew: " + hasNew);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
        // Empty only for a refresh that reports no content at all. A missing flag defaults to
        // having content. Example: empty token with EXTRA_HAS_CONTENT_AT_ALL false shows the empty
        // scroll view.
        boolean empty = TextUtils.isEmpty(fetchedToken) && !bundle.getBoolean("EXTRA_HAS_CONTENT_AT_ALL", true);
        OnlyOneVisibleViewGroup target = empty ? visibleGroup : visibleGroup;
        View view = empty ? emptyScroll : listView;
        target.setVisibleViewId(view.getId());
        if (TextUtils.isEmpty(fetchedToken)) {
            fetchFailed = false;
            // For a refresh, the nothing-new toast is skipped on the first load and while the
            // fragment is not user visible.
            if (!hasNew && getUserVisibleHint() && initialLoadDone) {
                showToast(emptyFetchMessage());
                Logger.d(TAG, "we did make this toast");
            }
            initialLoadDone = true;
        } else {
            Logger.d(TAG, "token not null: " + fetchedToken);
            // A page with nothing new sets fetchFailed, which stops further scroll-triggered
            // paging until a refresh clears it.
            fetchFailed = !hasNew;
            if (hasNew) {
                emptyText.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                if (getUserVisibleHint() && lastFetchWasEmpty) {
                    showToast(fetchSuccessMessage());
                    placeholderView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void onFailure(String fetchedToken, Throwable throwable) {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);

        if (TextUtils.isEmpty(fetchedToken)) {
            fetchFailed = false;
            initialLoadDone = true;
            // A failed refresh still sets initialLoadDone, so onLoadFinished does not start the
            // refresh again.
            if (hasLoaded && adapter != null) {
                adapter.getCount();
            }
        } else {
            // A failed page shows the tappable retry text and blocks scroll fetching.
            fetchFailed = true;
            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        if (throwable != null) {
            showToast(errorToastMessage());
        }
        Logger.e(TAG, "loading items error: ", throwable);
    }

    @Override
    public final void onWarning(String fetchedToken) {
        // Puts the fragment into a loading state: the swipe spinner for a refresh, the footer
        // progress for a page. Swipe is disabled in both cases until onSuccess or onFailure
        // enables it.
        if (TextUtils.isEmpty(fetchedToken)) {
            swipeRefresh.setRefreshing(true);
            swipeRefresh.setEnabled(false);
            progressBar.setVisibility(View.GONE);
        } else {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }
        emptyText.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("EXTRA_AUTO_REFRESHED", initialLoadDone);
        // Stores -1 when the views were never created, which onViewCreated reads as "show the
        // list".
        outState.putInt("EXTRA_VISIBLE_VIEW_ID", visibleGroup != null ? visibleGroup.getVisibleViewId() : -1);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1) {
            // The adapter takes the loader's cursor; swapCursor does not close the previous one,
            // which the loader owns.
            adapter.swapCursor(cursor);
            hasLoaded = true;

            progressBar.setVisibility(View.GONE);
            Logger.d(TAG, "onLoadFinished");
            Logger.v("TabTest", getClass().getSimpleName());

            // Until a refresh has completed, each cursor delivery starts one; fetchWithToken drops
            // it if a fetch is already pending.
            if (!initialLoadDone) {
                onRefresh();
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        Logger.d(TAG, "onLoaderReset");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.v("ScrollTest", !fetchFailed + ":" + getClass().getSimpleName());
        // Nothing to page when only the footer rows are on screen, for example with an empty
        // adapter.
        if (visibleItemCount == listView.getFooterViewsCount()) {
            return;
        }
        boolean isLast = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (isLast && !workerFragment.pending && !fetchFailed) {
            Logger.d(TAG, String.format("firstVisibleItem: %d, visibleItemCount: %d, totalItemCount: %d",
                    firstVisibleItem, visibleItemCount, totalItemCount));
            View lastChild = listView.getChildAt(listView.getChildCount() - 1);
            boolean scrollReachedBottom = true;
            if (lastChild != null) {
                int childBottom = lastChild.getBottom();
                int lastChildPosition = listView.getTop() + childBottom;
                int parentHeight = container.getHeight();
                Logger.d(TAG, "view bottom: " + lastChildPosition + ", container height: "
                        + parentHeight + ", list top should be 0: " + listView.getTop());
                // True when the last child's bottom, shifted by the list's top, reaches the
                // container height. Example: top 0, bottom 1250 and height 1200 gives true. With
                // no child it stays true.
                scrollReachedBottom = lastChildPosition >= parentHeight;
            }
            lastFetchWasEmpty = scrollReachedBottom;
            fetchWithToken(tokenFrom(adapter.getCursor()));
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final boolean canChildScrollUp() {
        // Checks whichever child visibleGroup currently shows, so pull-to-refresh starts only when
        // that view is scrolled to its top.
        return visibleGroup.getVisibleView().canScrollVertically(-1);
    }
}
