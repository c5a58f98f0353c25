/*
 * Shows the user's sample showroom as a paged list driven by the tagged list worker. refreshData
 * asks for offset 0, and fetchNextPage asks for the adapter's current row count. Worker callbacks
 * are filtered by worker identity, then either replace or extend the adapter's list. Tapping a row
 * opens its detail URL in a web view activity.
 */
package enquiry.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.fragment.BaseListFragment2;
import app.policy.Logger;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SampleShowroomInfo;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import app.task.AsyncTask2;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class SampleShowroomFragment extends BaseListFragment2 implements AdapterView.OnItemClickListener,AsyncTask2.TaskListener {

    /**
     * Assigned in onStart, so any load triggered before that point would find it null.
     */
    public ProductListWorker worker;
    public SampleShowroomAdapter adapter3;
    /**
     * Holds only the most recently received page; the accumulated rows live in adapter3.items.
     */
    public List<SampleShowroomInfo.SampleListBean> items;
    public int pageSize = 10;

    @Override
    public void onStart() {

        super.onStart();

        // 查找或创建 worker，并设置回调
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // SeeNewOrderFragment uses the same tag, so both fragments in one activity share one
        // worker and its single pending-request guard.
        worker = (ProductListWorker) fragmentManager.findFragmentByTag("TAG_GET_PRODUCT_LIST_WORKER");
        if (worker == null) {
            worker = new ProductListWorker();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(worker, "TAG_GET_PRODUCT_LIST_WORKER");
            transaction.commit();
        }

        // Points the worker at the current fragment instance each time the fragment starts.
        worker.setTargetFragment(this, 0);

    }

    @Override
    public void onTaskSucceeded(AsyncTask2 worker, Object opResult) {
        // Callbacks from any other worker instance are ignored.
        if(worker == this.worker){
            Logger.log("SampleShowroomFragment","optionalResult:" +opResult);
            // The raw JSON string is parsed here, and a reply with no sample list becomes an empty
            // page rather than null.
            SampleShowroomInfo info = new Gson().fromJson(String.valueOf(opResult), SampleShowroomInfo.class);
            items = info.getSampleList();
            if (items == null) {
                items = new ArrayList<>();
            }
            //when startIndex==0
            final boolean isFirstPage = (this.worker.startIndex == 0);
            // Start index 0 means a refresh, so old rows are cleared; otherwise the page is
            // appended, so 10 rows plus a page of 10 gives 20 rows.
            if(isFirstPage){
                adapter3.items.clear();
                adapter3.items.addAll(items);
            }
            else{
                adapter3.items.addAll(items);
            }
            //update adapter
            adapter3.notifyDataSetChanged();
            //show result
            boolean isEmpty = true;
            // Emptiness is judged on this page alone, while hasMore from the reply tells the base
            // fragment whether another page exists.
            if (items != null && !items.isEmpty())
                isEmpty = false;
            showFetchResult(isFirstPage, isEmpty, info.isHasMore());
        }
    }

    @Override
    public void onTaskFailed(AsyncTask2 worker, Exception exception) {
        // The error is shown for any worker, but the load state is reset only for this fragment's
        // own worker.
        showError(exception);
        if (worker == this.worker) {
            onLoadError(this.worker.startIndex == 0, exception);
        }
    }

    @Override
    public void onTaskStarted(AsyncTask2 worker, Request request) {
        if (worker == this.worker) {
            // 请求开始，更新刷新状态
            setRefreshingState(this.worker.startIndex == 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setFocusable(true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public ListAdapter createAdapter() {
        adapter3 = new SampleShowroomAdapter(getActivity(), new ArrayList());
        return adapter3;
    }

    @Override
    public View createHeaderView(ScrollView headerParent) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.act_vip_recommend_emptyview, headerParent, false);
        TextView emptyText = (TextView) header.findViewById(R.id.empty_text);
        emptyText.setText("暂无数据");

        return header;
    }

    @Override
    public View createFooterView(FrameLayout footerParent) {
        return null;
    }

    @Override
    public void fetchNextPage() {
        // The row count doubles as the next offset: after 30 rows the request asks for start=30
        // with limit 10.
        worker.loadSampleShowroom(adapter3.getCount(), pageSize);
    }

    @Override
    public void refreshData() {
        worker.loadSampleShowroom(0, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index adapter3.items directly.
        String detailUrl = adapter3.items.get(position).getDetailUrl();
        SimpleWebViewActivityTwo.start(getActivity(), detailUrl, false);
    }
}
