/*
 * Shows the sample showroom as an infinitely scrolling list. The base class asks for the first
 * page through fetchFromTop and for further pages through fetchFromBottom. The worker sends the
 * request, and the callbacks here parse the JSON reply, fill the adapter and report back to the
 * base class. The worker is a fragment stored under a tag in the activity's fragment manager, so
 * an existing instance is found again rather than a second one being added. Whether a reply
 * replaces the list or is appended to it is read from the worker's recorded start offset, where 0
 * means refresh.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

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
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.ArrayList;
import java.util.List;

public class SampleShowroomFragment extends InfiniteScrollingFragmentTwo implements
        BaseWorker.BaseWorkerCallback, AdapterView.OnItemClickListener {

    /**
     * Tag under which the worker fragment is added to, and later looked up in, the activity's
     * fragment manager.
     */
    private static final String TAG_GET_PRODUCT_LIST_WORKER = "TAG_GET_PRODUCT_LIST_WORKER";
    private GetProductListWorker mGetProductListWorker;
    private List<SampleShowroomInfo.SampleListBean> mSample_list;
    private SampleShowroomAdapter adapter;
    /**
     * Page size sent with every request, for refreshes and appends alike.
     */
    private int limit = 10;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareWorkers();
    }

    /**
     * Reuses a worker already held by the fragment manager, or adds a new one. Either way the
     * worker's target fragment is pointed at this instance.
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
        mListView.setFocusable(true);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected ListAdapter createAdapter() {
        // The adapter starts with its own empty mutable list, which it then fills in place on
        // every reply.
        adapter = new SampleShowroomAdapter(getActivity(), new ArrayList<>());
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
        // The next page starts at the number of items already loaded. For example, with two pages
        // of 10 shown, the request asks for start 20 and limit 10.
        mGetProductListWorker.setSampleShowroomWorker(adapter.getCount(), limit);
    }

    @Override
    protected void fetchFromTop() {
        // Start 0 is what onStart, onFinish and onError read as a refresh.
        mGetProductListWorker.setSampleShowroomWorker(0, limit);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the adapter holds every loaded page, mSample_list only the last one
        SampleShowroomInfo.SampleListBean bean = (SampleShowroomInfo.SampleListBean) adapter.getItem(position);
        String detail_url = bean.getDetail_url();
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
            Logg.d("SampleShowroomFragment", "optionalResult" + ":" + optionalResult);
            // Gson maps the JSON keys onto SampleShowroomInfo fields of the same names, such as
            // has_more and sample_list.
            SampleShowroomInfo sampleShowroomInfo = new Gson().fromJson(String.valueOf(optionalResult), SampleShowroomInfo.class);
            mSample_list = sampleShowroomInfo.getSample_list();
            // A reply without sample_list is treated as an empty page rather than as an error.
            if (mSample_list == null) {
                mSample_list = new ArrayList<>();
            }
            // Offset 0 replaces the adapter's rows with this page. Any other offset appends the
            // page after the rows already loaded.
            boolean isRefresh = (mGetProductListWorker.getCurrentStart() == 0);
            if (isRefresh) {
                adapter.setData(mSample_list);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addData(mSample_list);
                adapter.notifyDataSetChanged();
            }
            // Passes on whether this page was empty and whether the server reports more pages.
            onFetchFinish(isRefresh, mSample_list == null || mSample_list.isEmpty(), sampleShowroomInfo.isHas_more());
        }
    }

    @Override
    public void onError(BaseWorker worker, Exception error) {
        // The toast is shown for errors from any worker. Only this fragment's own worker also
        // updates the loading state.
        makeToast(error);
        if (worker == mGetProductListWorker) {
            onFetchError(mGetProductListWorker.getCurrentStart() == 0, error);
        }
    }

}
