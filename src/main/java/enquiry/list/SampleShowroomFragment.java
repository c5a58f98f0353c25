package enquiry.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.d0_2;

import app.fragment.BaseListFragment2;
import app.policy.Logger;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SampleShowroomInfo;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import j5.AsyncTask2;

import z1.EnquiryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of sample showroom entries loaded through a ProductListWorker found by tag.
 */
public class SampleShowroomFragment extends BaseListFragment2 implements AdapterView.OnItemClickListener,AsyncTask2.TaskListener {

    public ProductListWorker worker;
    public SampleShowroomAdapter adapter3;
    public List<SampleShowroomInfo.SampleListBean> items;
    public int pageSize = 10;

    @Override
    public void m0() {

        F = true;

        // 查找或创建 worker，并设置回调
        d0_2 fragmentManager = N0().m0();
        // Reuses a worker already added under this tag rather than adding a second;
        // SeeNewOrderFragment looks up the same tag.
        worker = (ProductListWorker) fragmentManager.B("TAG_GET_PRODUCT_LIST_WORKER");
        if (worker == null) {
            worker = new ProductListWorker();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.c(0, worker, "TAG_GET_PRODUCT_LIST_WORKER", 1);
            transaction.f();
        }

        // Points the worker's callbacks here; whichever fragment calls this last receives the
        // replies.
        worker.setListener(this);

    }

    @Override
    public void onWorkerResult(AsyncTask2 worker, Object opResult) {
        // Ignores callbacks from any worker other than the current one.
        if(worker == this.worker){
            Logger.log("SampleShowroomFragment","optionalResult:" +opResult);
            SampleShowroomInfo info = (SampleShowroomInfo) new Gson().e(SampleShowroomInfo.class, String.valueOf(opResult));
            items = info.getSampleList();
            //when startIndex==0
            final boolean isFirstPage = (this.worker.startIndex == 0);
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
            // Emptiness is judged on this page only, not the whole list.
            if (items != null && !items.isEmpty())
                isEmpty = false;
            showFetchResult(isFirstPage, isEmpty, info.isHasMore());
        }
    }

    @Override
    public void onWorkerError(AsyncTask2 worker, Exception exception) {
        // Errors are handled even from other workers; only the load state is limited to this one.
        handleError(exception);
        if (worker == this.worker) {
            onLoadError(this.worker.startIndex == 0, exception);
        }
    }

    @Override
    public void onWorkerFinished(AsyncTask2 worker, EnquiryRequest request) {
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
        // The adapter wraps this fresh list, and results are written into adapter3.items.
        adapter3 = new SampleShowroomAdapter(P(), new ArrayList());
        return adapter3;
    }

    @Override
    public View createHeaderView(ScrollView headerParent) {
        View header = LayoutInflater.from(P()).inflate(R.layout.act_vip_recommend_emptyview, headerParent, false);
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
        // The next page starts at the current row count; with 20 rows and pageSize 10 it asks
        // start=20&limit=10.
        worker.loadSampleShowroom(adapter3.getCount(), pageSize);
    }

    @Override
    public void refreshData() {
        worker.loadSampleShowroom(0, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the adapter's own list, so the position matches the row shown.
        String detailUrl = adapter3.items.get(position).getDetailUrl();
        SimpleWebViewActivityTwo.start(P(), detailUrl, false);
    }
}
