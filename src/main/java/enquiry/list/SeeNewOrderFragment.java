/*
 * Shows the user's new offers as a paged list, loaded through the same tagged worker fragment as
 * the sample showroom list. refreshData asks for offset 0, and fetchNextPage asks for the
 * adapter's row count. The success callback parses the JSON reply and keeps two lists in step:
 * allOffers for item clicks and the adapter's offers for display. Start index 0 replaces both
 * lists, and any other start index appends to both.
 */
package enquiry.list;

import android.graphics.drawable.ColorDrawable;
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

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.myenquiries.ProductListActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SeeNewOrderInfo;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import app.task.AsyncTask2;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class SeeNewOrderFragment extends BaseListFragment2 implements AdapterView.OnItemClickListener,AsyncTask2.TaskListener {

    public ProductListWorker worker;
    public SeeNewOrderAdapter adapter4;
    /**
     * Last parsed reply; its hasMore flag drives the base fragment's paging.
     */
    public SeeNewOrderInfo info;
    /**
     * Offers from the latest page only.
     */
    public List<SeeNewOrderInfo.OfferListBean> pageOffers = new ArrayList<>();
    /**
     * Every offer loaded so far. It must match adapter4.offers row for row, because onItemClick
     * indexes it by list position.
     */
    public ArrayList<SeeNewOrderInfo.OfferListBean> allOffers = new ArrayList<>();
    public int pageSize = 10;

    @Override
    public void onStart() {

        super.onStart();

        // 查找或创建 worker，并设置回调
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // The tag is shared with SampleShowroomFragment, so in one activity a load from either
        // fragment is dropped while the other's request is pending.
        worker = (ProductListWorker) fragmentManager.findFragmentByTag("TAG_GET_PRODUCT_LIST_WORKER");
        if (worker == null) {
            worker = new ProductListWorker();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(worker, "TAG_GET_PRODUCT_LIST_WORKER");
            transaction.commit();
        }

        // Points the worker at this fragment each time the fragment starts.
        worker.setTargetFragment(this, 0);

    }

    @Override
    public void onTaskSucceeded(AsyncTask2 worker, Object opResult) {
        // Callbacks from other worker instances are ignored.
        if(worker == this.worker){
             info = new Gson().fromJson(String.valueOf(opResult), SeeNewOrderInfo.class);
            List<SeeNewOrderInfo.OfferListBean> list = info.getOfferList();
            // A reply without an offer list counts as an empty page.
            if (list == null) {
                list = new ArrayList<>();
            }
            pageOffers = list;
            //when startIndex==0
            final boolean isFirstPage = (this.worker.startIndex == 0);
            // Offset 0 clears both lists before adding the page, and later pages append to both;
            // 10 rows plus a page of 10 gives 20 in each list.
            if(isFirstPage){
                allOffers.clear();
                allOffers.addAll(pageOffers);
                adapter4.offers.clear();
                adapter4.offers.addAll(pageOffers);
            }
            else{
                allOffers.addAll(list);
                adapter4.offers.addAll(pageOffers);
            }
            //update adapter
            adapter4.notifyDataSetChanged();
            //show result
            boolean isEmpty = true;
            // Empty means this page had no offers, not that the whole list is empty.
            if (pageOffers != null && !pageOffers.isEmpty())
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
        // The flag passed on is whether this load starts at offset 0.
        if (worker == this.worker) {
            // 请求开始，更新刷新状态
            setRefreshingState(this.worker.startIndex == 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Side padding and a white divider of separator height are applied once the base view
        // exists.
        int listPadding = getResources().getDimensionPixelSize(
                R.dimen.list_padding);
        listView.setPadding(listPadding, 0, listPadding, 0);
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.separator_line_height));

        ProductListActivity activity = (ProductListActivity) getActivity();

        listView.setFocusable(true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public ListAdapter createAdapter() {
        adapter4 =  new SeeNewOrderAdapter(getActivity(), new ArrayList());
        return adapter4;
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
        // The adapter's row count is the next offset; 20 loaded rows request start=20 with limit
        // 10.
        worker.loadNewOrders(adapter4.getCount(), pageSize);
    }

    @Override
    public void refreshData() {
        worker.loadNewOrders(0, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads allOffers, which matches the adapter order as long as both lists are updated
        // together.
        String detailUrl = allOffers.get(position).getDetailUrl();
        SimpleWebViewActivityTwo.start(getActivity(), detailUrl, false);
    }
}
