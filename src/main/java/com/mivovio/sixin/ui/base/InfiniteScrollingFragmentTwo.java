/*
 * A base fragment for a pull-to-refresh list that loads further pages as the user reaches the
 * bottom. Subclasses supply the adapter, the empty view, the reached-end view and the two fetch
 * methods, then report progress back through onFetchStart, onFetchFinish and onFetchError, which
 * drive the swipe spinner, the footer views and the choice between list and empty view. The
 * visibility of the footer's children works as a busy flag: an automatic bottom fetch starts only
 * when every footer child is GONE and mHasReachedEnd is false. After a successful page that has
 * more data, a queued message checks whether the list still fills the container and fetches again
 * if it does not.
 */
package com.mivovio.sixin.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.MultiSwipeRefreshLayout;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

public abstract class InfiniteScrollingFragmentTwo extends BaseFragment implements
    MultiSwipeRefreshLayout.CanChildScrollUpCallback,
    AbsListView.OnScrollListener {

  private static final String TAG = InfiniteScrollingFragmentTwo.class.getSimpleName();
  private static final int MESSAGE_LOAD_MORE_IF_LIST_IS_TOO_SHORT = 100;
  /**
   * Delay in milliseconds before queued spinner changes run, so a fetch that finishes within one
   * second cancels the pending change instead of flickering.
   */
  private static final long REFRESH_ANIMATION_DELAY = 1000;

  protected MultiSwipeRefreshLayout mMultiSwipeRefreshLayout;
  protected ListView mListView;
  protected ListAdapter mAdapter;
  protected OnlyOneVisibleViewGroup mContentContainer;
  /**
   * Set only by onFetchFinish from its hasMore argument; while true, scrolling to the bottom
   * starts no fetch.
   */
  protected boolean mHasReachedEnd;
  protected FrameLayout mFooterView;
  protected ProgressBar mProgressBar;
  protected TextView mLoadMoreTextView;
  /**
   * Handles the too-short check message and also posts the initial top fetch, both on the main
   * thread.
   */
  protected Handler mHandler = new SimpleHandler(Looper.getMainLooper());
  /**
   * Kept apart from mHandler so that removeCallbacksAndMessages(null) cancels only pending spinner
   * changes and never the too-short check.
   */
  private Handler mAnimationHandler = new Handler(Looper.getMainLooper());
  protected View mContainer;
  protected ScrollView mEmptyView;
  protected View mReachedEndView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    // Inflated with attachToRoot false because the fragment manager attaches the returned view
    // itself.
    View rootView = inflater.inflate(R.layout.fragment_infinite_scrolling_two,
        container,
        false);

    // view 初始化步骤 1、 找到views
    findViews(rootView);
    // 步骤 2 - 设置所有view的callback
    mContentContainer.setVisibleViewId(mListView.getId());
    // Lets the swipe layout ask canSwipeRefreshChildScrollUp before starting a pull, so pulling
    // down only refreshes when the visible content is already at its top.
    mMultiSwipeRefreshLayout.setCanChildScrollUpCallback(this);
    mMultiSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        fetchFromTop();
      }
    });

    // The list is passed as parent only for layout params; the footer is added before setAdapter
    // below, which older Android versions require for footers.
    mFooterView = (FrameLayout) LayoutInflater.from(getActivity()) // 添加footer view
        .inflate(R.layout.fragment_load_more_footer, mListView, false);
    mListView.addFooterView(mFooterView);

    mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress_bar_sending);
    mLoadMoreTextView = (TextView) mFooterView.findViewById(R.id.load_more_text_view);
    mReachedEndView = createReachedEndView(mFooterView);
    // A subclass may return a view it already attached to the container; adding a view that has a
    // parent throws, so it is added only when detached.
    if (mReachedEndView != null && mReachedEndView.getParent() == null) {
      mFooterView.addView(mReachedEndView);
    }


    // All footer children start hidden so isFooterViewsGone is true and the first scroll to the
    // bottom may load more.
    mProgressBar.setVisibility(View.GONE);
    mLoadMoreTextView.setVisibility(View.GONE);
    if (mReachedEndView != null) {
      mReachedEndView.setVisibility(View.GONE);
    }

    // The text appears only after a failed bottom fetch, and while visible it blocks automatic
    // loading, so a tap is the way to retry.
    mLoadMoreTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchFromBottom();
      }
    });
    // 步骤3 - 设置 adapter
    mAdapter = createAdapter();
    mListView.setAdapter(mAdapter);
    mListView.setOnScrollListener(this);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The initial top fetch runs only when there is no saved state, so a recreated fragment does
    // not fetch again by itself.
    super.onViewCreated(view, savedInstanceState);

    // 步骤 4 - 从顶部fetch数据
    if (savedInstanceState == null) {
      //这部分初始加载的代码提交到 Message queue 里面
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          fetchFromTop();
        }
      });
    }
  }

  /**
   * mEmptyView is a ScrollView and holds one child: the subclass view, or the default layout when
   * the subclass returns null.
   */
  protected void findViews(View rootView) {
    mContainer = rootView.findViewById(R.id.container);
    mMultiSwipeRefreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id
        .swipe_refresh_layout);
    mListView = (ListView) rootView.findViewById(R.id.list_view);
    mContentContainer = (OnlyOneVisibleViewGroup) rootView.findViewById(R.id.content_container);
    mEmptyView = (ScrollView) rootView.findViewById(R.id.empty_view);
    View emptyView = createEmptyView(mEmptyView);
    if (emptyView == null) {
      emptyView = createDefaultEmptyView(mEmptyView);
    }
    mEmptyView.addView(emptyView);
  }

  /**
   * 创建空页面 布局View，没有内容时展示；返回 null 时使用默认的空页面
   *
   * @param container 空页面的父容器
   * @return 提供的空页面 布局View对象
   */
  protected abstract View createEmptyView(ViewGroup container);

  private View createDefaultEmptyView(ViewGroup container) {
    return LayoutInflater.from(getActivity()).inflate(R.layout
            .empty_view_infinite_scrolling_two,
        container,
        false);
  }

  /**
   * 创建 "内容已加载到底部" 布局View，在滚动到了底部时候展示
   *
   * @param container footer 容器
   * @return "内容已加载到底部" 布局View对象
   */
  protected abstract View createReachedEndView(ViewGroup container);

  protected abstract void fetchFromTop();

  protected abstract void fetchFromBottom();

  protected abstract ListAdapter createAdapter();

  /* 当前可见的内容view是否还能向上滚动, 决定下拉刷新是否可用 */
  @Override
  public boolean canSwipeRefreshChildScrollUp() {
    // Direction -1 checks upward scrolling of whichever view the content container currently
    // shows, the list or the empty scroll view.
    return ViewCompat.canScrollVertically(mContentContainer.getVisibleView(), -1);
  }

  // 滚动状态, 监听滚动的callback
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The position count includes the footer, so this fires when the footer is in view. Like
    // onScroll, it checks mHasReachedEnd and the footer state.
    if (scrollState == SCROLL_STATE_IDLE) {
      // 滑到底部
      if (view.getLastVisiblePosition() == view.getCount() - 1 && isFooterViewsGone()
          && !mHasReachedEnd) {
        fetchFromBottom(); // 获取服务器端的数据.
      }
    }
  }

  @Override
  public void onScroll(
      AbsListView view,
      int firstVisibleItem,
      int visibleItemCount,
      int totalItemCount) {

    // Fires when the last visible position reaches the total; for example first 10 plus 5 visible
    // against a total of 15 gives 15 >= 15. onScroll repeats during a fling, so further calls are
    // held off only once a footer child becomes visible, as onFetchStart(false) does.
    if ((firstVisibleItem + visibleItemCount >= totalItemCount) &&
        isFooterViewsGone() &&
        !mHasReachedEnd) {
      Logg.d(TAG, "fetch triggered by onScroll");
      fetchFromBottom();
    }
  }

  /**
   * An empty list counts as too short. Otherwise the last child's bottom, shifted by the list's
   * top offset, is compared with the container height: a bottom of 600 plus a top of 100 gives
   * 700, which is below a height of 1200, so the list is too short.
   */
  private boolean isListViewTooShort() {
    Logg.d(TAG, "ListView child count: " + mListView.getChildCount());
    if (mListView.getChildCount() == 0) {
      return true;
    }
    int childBottom = mListView.getChildAt(mListView.getChildCount() - 1).getBottom() + mListView
        .getTop();
    int parentHeight = mContainer.getHeight();
    Logg.d(TAG, "childBottom: " + childBottom + ", parent height: " + parentHeight);
    return childBottom < parentHeight;
  }

  /**
   * True when the footer has no children or all are GONE, meaning no load spinner, retry text or
   * reached-end view is showing.
   */
  private boolean isFooterViewsGone() {
    for (int i = 0; i < mFooterView.getChildCount(); i++) {
      if (mFooterView.getChildAt(i).getVisibility() != View.GONE) {
        return false;
      }
    }
    return true;
  }

  // fetch 开始时更新刷新动画和 footer 状态
  protected void onFetchStart(boolean fromTop) {
    if (fromTop) {
      // Any pending spinner change is cancelled first so a delayed stop left by an earlier fetch
      // cannot hide this spinner.
      mAnimationHandler.removeCallbacksAndMessages(null);
      mAnimationHandler.post(new Runnable() {
        @Override
        public void run() {
          mMultiSwipeRefreshLayout.setRefreshing(true);
        }
      });
      mProgressBar.setVisibility(View.GONE);
    } else {
      // For a bottom fetch the swipe spinner is stopped and pull-to-refresh disabled after the
      // delay, so a top refresh cannot start during a page load; onFetchFinish or onFetchError
      // cancel this if they come sooner and re-enable it.
      mAnimationHandler.removeCallbacksAndMessages(null);
      mAnimationHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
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
   * @param fromTop  是否从顶部开始加载
   * @param isEmpty  数据是否为空
   * @param hasMore  是否还有更多
   */
  protected void onFetchFinish(boolean fromTop, boolean isEmpty, boolean hasMore) {
    // Only a top fetch switches between list and empty view, and the empty view is chosen only
    // when the result is empty and no more data follows.
    if (fromTop) {
      if (isEmpty && !hasMore) {
        mContentContainer.setVisibleViewId(mEmptyView.getId());
      } else {
        mContentContainer.setVisibleViewId(mListView.getId());
      }
    }

    mAnimationHandler.removeCallbacksAndMessages(null);
    mAnimationHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mMultiSwipeRefreshLayout.setRefreshing(false);
        mMultiSwipeRefreshLayout.setEnabled(true);
      }
    }, REFRESH_ANIMATION_DELAY);

    mProgressBar.setVisibility(View.GONE);
    mLoadMoreTextView.setVisibility(View.GONE);
    if (!hasMore) {
      mHasReachedEnd = true;
      // The toast is shown only for a bottom fetch on a non-empty adapter while the fragment is
      // still attached to an activity; mAdapter's count excludes the footer.
      if (!fromTop && mAdapter.getCount() != 0 && getActivity() != null) {
        makeToast(getString(R.string.toast_reached_list_end));
      }
      if (mReachedEndView != null) {
        mReachedEndView.setVisibility(View.VISIBLE);
      }
    } else {
      // With more data available the end flag is cleared, so a later scroll may load again and the
      // too-short check below may fetch at once.
      mHasReachedEnd = false;
      if (mReachedEndView != null) {
        mReachedEndView.setVisibility(View.GONE);
      }
      // 列表还填不满屏幕时继续加载更多
      mHandler.obtainMessage(MESSAGE_LOAD_MORE_IF_LIST_IS_TOO_SHORT).sendToTarget();

    }
  }

  protected void onFetchError(boolean fromTop, Exception e) {
    mAnimationHandler.removeCallbacksAndMessages(null);
    mAnimationHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mMultiSwipeRefreshLayout.setRefreshing(false);
        mMultiSwipeRefreshLayout.setEnabled(true);
      }
    }, REFRESH_ANIMATION_DELAY);

    // A failed bottom fetch shows the retry text in place of the spinner; a failed top fetch
    // leaves the footer unchanged.
    if (!fromTop) {
      mProgressBar.setVisibility(View.GONE);
      mLoadMoreTextView.setVisibility(View.VISIBLE);
      if (mReachedEndView != null) {
        mReachedEndView.setVisibility(View.GONE);
      }
    }

    // A server error shows the empty view for a top fetch, or for a bottom fetch on an empty list.
    if (e instanceof SixinServerException && (fromTop || mAdapter.getCount() == 0)) {
      mContentContainer.setVisibleViewId(mEmptyView.getId());
    }

  }

  /**
   * Runs on the main looper; the too-short message fetches again only when no footer child is
   * visible, so it does not start a second fetch while one is shown in progress.
   */
  protected class SimpleHandler extends Handler {

    public SimpleHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_LOAD_MORE_IF_LIST_IS_TOO_SHORT:
          if (isListViewTooShort() && isFooterViewsGone()) {
            fetchFromBottom();
          }
          break;
        default:
          super.handleMessage(msg);
      }
    }
  }
}
