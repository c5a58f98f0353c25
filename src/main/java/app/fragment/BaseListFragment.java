/*
 * Base list screen with pull-to-refresh, a scroll header holding region, product-class and
 * process-type filter buttons, and a footer used for paging. onCreateView wires every view. Each
 * filter button opens a picker for a result, and onActivityResult stores the returned value
 * through the matching setter. Pull-to-refresh calls onFilterChanged. Scrolling to the end,
 * tapping the footer text, or a MSG_LOAD_DATA message that finds the list shorter than its height
 * each call onFilterRestored. Both calls take getRequestParams. Subclasses supply the header,
 * footer, adapter, params and both fetch methods, and they drive the loading flag and footer
 * visibility that gate paging.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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

import app.enquiry.processing.PublishedEnquiryListFragment.EnquiryAdapter;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.processtype.ProcessTypeFilterActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterActivity;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.webview.MultiSwipeRefreshLayout;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

public abstract class BaseListFragment<E extends EnquiryFilter> extends BaseFragment
        implements MultiSwipeRefreshLayout.CanChildScrollUpCallback, AbsListView.OnScrollListener {

    public static final String TAG = BaseListFragment.class.getSimpleName();

    public ScrollView scrollView;
    public MultiSwipeRefreshLayout refreshLayout;
    public OnlyOneVisibleViewGroup stateView;
    public ListView listView;
    public FrameLayout footerLayout;
    public View footerView;
    public TextView regionView;
    public TextView productView;
    public TextView processView;
    public ProgressBar progressBar;
    public TextView footerText;

    public ListAdapter adapter;

    public Drawable regionIcon;
    public Drawable productIcon;
    public Drawable processIcon;

    public boolean loading;

    public City region;

    public FilterParam productFilter;
    public FilterParam processFilter;

    public final FillHandler fillHandler;
    public final Handler mainHandler;

    public BaseListFragment() {
        // Both handlers run on the main looper, so their messages and runnables may touch the
        // views directly.
        fillHandler = new FillHandler(Looper.getMainLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_base_list, container, false);

        listView = view.findViewById(R.id.list_base_base);
        refreshLayout = view.findViewById(R.id.srl_base_refresh);
        stateView = view.findViewById(R.id.ovv_base_state);
        // The list starts as the visible state child, and canChildScrollUp checks whichever child
        // is visible.
        stateView.setVisibleViewId(listView.getId());

        regionView = view.findViewById(R.id.tv_enquiry_region);
        productView = view.findViewById(R.id.tv_enquiry_product);
        processView = view.findViewById(R.id.tv_enquiry_process);
        scrollView = view.findViewById(R.id.sv_base_container);

        View headerView = createScrollHeader(scrollView);
        // A subclass may return null here to get the default header layout.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_enquiry_default_header, scrollView, false);
        }

        regionIcon = getResources().getDrawable(R.drawable.ic_region_arrow);
        productIcon = getResources().getDrawable(R.drawable.ic_product_filter);
        // Compound drawables need bounds before they are drawn, so each icon's bounds are set to
        // its minimum size; a 24x24 icon gets (0, 0, 24, 24).
        productIcon.setBounds(0, 0, productIcon.getMinimumWidth(), productIcon.getMinimumHeight());
        regionIcon.setBounds(0, 0, regionIcon.getMinimumWidth(), regionIcon.getMinimumHeight());
        processIcon = getResources().getDrawable(R.drawable.ic_filter_process_type);
        processIcon.setBounds(0, 0, processIcon.getMinimumWidth(), processIcon.getMinimumHeight());

        scrollView.addView(headerView);

        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSingleRegionActivity.start(BaseListFragment.this, region);
            }
        });


        productView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = requireContext();
                Intent intent = new Intent(context, ProductClassFilterActivity.class);
                // The current filter goes out under "filter", possibly null. The picker's result
                // comes back under the same key with request code 102 and is handled in
                // onActivityResult.
                intent.putExtra("filter", productFilter);
                startActivityForResult(intent, 102);
            }
        });

        processView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = requireContext();
                Intent intent = new Intent(context, ProcessTypeFilterActivity.class);
                intent.putExtra("filter", processFilter);
                startActivityForResult(intent, 103);
            }
        });

        refreshLayout.setCanChildScrollUpCallback(BaseListFragment.this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from the current filter values through onFilterChanged rather
                // than fetching the next page.
                onFilterChanged(getRequestParams());
            }
        });

        // The footer is inflated against listView for its layout params but not attached. It is
        // added before setAdapter, which older ListView versions require.
        footerLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_enquiry_footer_default, listView, false);
        listView.addFooterView(footerLayout);
        progressBar = footerLayout.findViewById(R.id.progress_bar);
        footerText = footerLayout.findViewById(R.id.tv_footer_text);
        footerView = createFooterView(footerLayout);

        // The parent check covers a createFooterView that already added its view to footerLayout;
        // adding it a second time would throw.
        if (footerView != null && footerView.getParent() == null) {
            footerLayout.addView(footerView);
        }

        // Every footer child starts GONE, so isFooterHidden is true and paging can fire from the
        // start.
        progressBar.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }

        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer text requests the next page again with the current params.
                onFilterRestored(getRequestParams());
            }
        });

        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        return view;
    }

    @Override
    public final boolean canChildScrollUp() {
        final View firstView = stateView.getVisibleView();
        // -1 asks whether the view can scroll toward its top. While it can, the swipe scrolls the
        // child instead of starting a refresh.
        return firstView.canScrollVertically(-1);
    }

    public abstract View createScrollHeader(final ScrollView parent);

    public abstract View createFooterView(final FrameLayout parent);

    public abstract void onFilterRestored(E param);

    public abstract void onFilterChanged(E param);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs RESULT_OK and non-null data. A cancelled picker falls through to
        // super and leaves the filter unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            setRegion(data.<City>getParcelableExtra("EXTRA_CITY"));
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            setProductClass(data.<FilterParam>getParcelableExtra("filter"));
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            setProcessType(data.<FilterParam>getParcelableExtra("filter"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public abstract E getRequestParams();

    // True when every child of the footer is gone
    public final boolean isFooterHidden() {
        // Starts true, so a footer with no children counts as hidden. Only GONE counts as hidden;
        // an INVISIBLE child counts as shown.
        boolean showFooter = true;
        for (int i = 0; i < footerLayout.getChildCount(); i++) {
            if (footerLayout.getChildAt(i).getVisibility() != View.GONE) {
                showFooter = false;
                break;
            }
        }
        return showFooter;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10 + visible 6 >= total 16 means the last row is on screen. The condition
        // is checked on every scroll callback, so a subclass must set loading or show a footer
        // child to stop repeat fetches.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && isFooterHidden()
                && !loading) {
            Logger.log(TAG, "fetch triggered by onScroll");
            onFilterRestored(getRequestParams());
        }
    }

    public abstract EnquiryAdapter createAdapter();

    public void setRegion(City region) {
        this.region = region;
        // Null means no region filter. The label then shows the all-areas text, and
        // setSelected(false) marks the button as inactive.
        regionView.setText(region != null ? region.getName() : getString(R.string.all_area));
        regionView.setSelected(region != null);
    }

    public void setProcessType(FilterParam filter) {
        processFilter = filter;
        // Item names are joined with commas, so names "A" and "B" show as "A,B". The setters only
        // update the stored value and the label; they do not fetch.
        processView.setText(filter != null ? TextUtils.join(",", filter.getItemNames()) : getString(R.string.process_type_all));
        processView.setSelected(filter != null);
    }

    public void setProductClass(FilterParam filter) {
        productFilter = filter;
        productView.setText(filter != null ? TextUtils.join(",", filter.getItemNames()) : getString(R.string.product_filter_default));
        productView.setSelected(filter != null);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // HANDLER
    //////////////////////////////////////////////////////////////////////////////////////////

    // 加载下一页
    final static int MSG_LOAD_DATA = 100;

    // Fetches the next page when the list items do not reach the bottom of the list
    public final class FillHandler extends Handler {

        public FillHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Checks whether the loaded rows reach the bottom edge of the list, and fetches
            // another page when they do not.
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    boolean atBottom = false;
                    Logger.log(TAG, "ListView child count: " + listView.getChildCount());
                    // An empty list keeps atBottom false, so it fetches whenever the footer is
                    // hidden.
                    if (listView.getChildCount() != 0) {
                        final View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                        final int childBottom = lastChild.getBottom();
                        final int parentHeight = listView.getHeight();
                        Logger.log(TAG, "childBottom: " + childBottom + ", parent height: " + parentHeight);
                        // Example: last child bottom 800 with a list height of 1200 gives false,
                        // so the rows leave a gap and another page is requested.
                        atBottom = childBottom >= parentHeight;
                    }
                    if (!atBottom && isFooterHidden()) {
                        onFilterRestored(getRequestParams());
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
