/*
 * Shows new orders as an infinitely scrolling list, with the same flow as SampleShowroomFragment.
 * The base class triggers top and bottom fetches, and the worker found under the tag sends the
 * paged requests. The callbacks parse the reply and update both the adapter and a parallel list
 * that item clicks read from. The offset recorded in the worker tells a refresh (start 0) from an
 * appended page. The list is also styled with side padding and white dividers.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragmentTwo;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.ArrayList;
import java.util.List;

public class SeeNewOrderFragment extends InfiniteScrollingFragmentTwo implements
        BaseWorker.BaseWorkerCallback, AdapterView.OnItemClickListener {

    private static final String TAG_GET_PRODUCT_LIST_WORKER = "TAG_GET_PRODUCT_LIST_WORKER";
    private GetProductListWorker mGetProductListWorker;
    private SeeNewOrderAdapter adapter;
    /**
     * Set by a cast in onViewCreated, so the host activity must be a ProductListActivity or that
     * cast throws.
     */
    private ProductListActivity mActivity;

    /**
     * Last parsed reply, read in onFinish for its has_more flag.
     */
    private SeeNewOrderInfo mSeeNewOrderInfo;
    /**
     * Mirror of every loaded offer, kept in the same order as the adapter's list, so a click
     * position can index into it.
     */
    private List<SeeNewOrderInfo.OfferListBean> mOfferList = new ArrayList<>();
    /**
     * Holds only the most recent page received from the server.
     */
    private List<SeeNewOrderInfo.OfferListBean> Offer_list = new ArrayList<>();

    /**
     * Page size sent with every request.
     */
    private int limit = 10;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareWorkers();
    }

    /**
     * Reuses a worker already held by the fragment manager, or adds a new one, then points its
     * target fragment at this instance.
     */
    private void prepareWorkers() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        mGetProductListWorker = (GetProductListWorker) fm.findFragmentByTag(TAG_GET_PRODUCT_LIST_WORKER);
        if (mGetProductListWorker == null) {
            mGetProductListWorker = new GetProductListWorker();
            fm.beginTransaction().add(mGetProductListWorker, TAG_GET_PRODUCT_LIST_WORKER).commit();
        }
        mGetProductListWorker.setTargetFragment(this, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Equal side padding of margin_small on the left and right, with no padding at the top or
        // bottom.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.margin_small);
        mListView.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        // The divider height is set after the drawable, because setDivider replaces the height
        // with the drawable's intrinsic height.
        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.enquiry_list_separator_size));
        mActivity = (ProductListActivity) getActivity();
        mListView.setFocusable(true);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new SeeNewOrderAdapter(getActivity(), new ArrayList<>());
        return adapter;
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_view_infinite_scrolling_two, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.text_view_no_items);
        textView.setText("暂无数据");
        return view;
    }

    @Override
    protected View createReachedEndView(ViewGroup parent) {
        return null;
    }

    @Override
    protected void fetchFromBottom() {
        // The next page starts at the count already loaded. For example, after one page of 10, the
        // request asks for start 10 and limit 10.
        mGetProductListWorker.setSeeNewOrderWorker(adapter.getCount(), limit);
    }

    @Override
    protected void fetchFromTop() {
        // Start 0 is what the callbacks read as a refresh.
        mGetProductListWorker.setSeeNewOrderWorker(0, limit);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mOfferList, which onFinish keeps in step with the adapter's list by
        // applying every refresh and every append to both.
        String detail_url = mOfferList.get(position).getDetail_url();
        SimpleWebViewActivityTwo.start(getActivity(), detail_url, false, true);
    }

    @Override
    public void onStart(BaseWorker worker, Request request) {
        if (worker == mGetProductListWorker) {
            // Tells the base class whether a top refresh or a bottom load is starting.
            onFetchStart(mGetProductListWorker.getCurrentStart() == 0);
        }
    }

    @Override
    public void onFinish(BaseWorker worker, Object optionalResult) {
        if (worker == mGetProductListWorker) {
            // Gson fills SeeNewOrderInfo from the raw reply string by matching keys to field
            // names.
            mSeeNewOrderInfo = new Gson().fromJson(String.valueOf(optionalResult), SeeNewOrderInfo.class);
            Offer_list = mSeeNewOrderInfo.getOffer_list();
            // A reply without offer_list counts as an empty page.
            if (Offer_list == null) {
                Offer_list = new ArrayList<>();
            }
            boolean isRefresh = (mGetProductListWorker.getCurrentStart() == 0);
            if (isRefresh) {
                // The click list and the adapter are both cleared and refilled from the same page,
                // so their positions stay aligned.
                mOfferList.clear();
                mOfferList.addAll(Offer_list);
                adapter.setData(Offer_list);
                adapter.notifyDataSetChanged();
            } else {
                // Appending to both lists in the same order keeps click positions valid after each
                // next-page load.
                mOfferList.addAll(Offer_list);
                adapter.addData(Offer_list);
                adapter.notifyDataSetChanged();
            }
            // Passes on whether this page was empty and whether the server reports more pages.
            onFetchFinish(isRefresh, Offer_list == null || Offer_list.isEmpty(), mSeeNewOrderInfo.isHas_more());
        }
    }

    @Override
    public void onError(BaseWorker worker, Exception error) {
        // The toast is shown for errors from any worker. Only this fragment's worker also updates
        // the loading state.
        makeToast(error);
        if (worker == mGetProductListWorker) {
            onFetchError(mGetProductListWorker.getCurrentStart() == 0, error);
        }
    }

}
