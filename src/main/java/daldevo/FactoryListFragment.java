/*
 * Shows a paged list of factories fetched from a search API, filtered by region, product class,
 * order type and worker count chosen in other screens. onViewCreated reads the arguments and wires
 * up the pull-to-refresh list and the buttons. loadFactories then requests the first page; pulling
 * down restarts at offset 0 and pulling up requests the next page. Each response turns ads and
 * companies into FactoryItems and advances offset by the page size while the server reports more.
 * The first request also triggers an ad load, whose LiveData result becomes the adapter's header
 * and footer ads. Filter screens reply through onActivityResult, which stores the choice and
 * reloads from offset 0, and tapping a row opens an ad's URL or a company's contact info.
 */
package daldevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.mivovio.model.AdModel;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterByGroupActivity;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.search_factory.FactoryMoreFilterActivity;
import com.mivovio.sixin.ui.search_factory.model.FactoryItem;
import com.mivovio.sixin.ui.search_factory.model.FactoryListInfo;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.view.ChatTextView;
import com.umeng.analytics.MobclickAgent;

import app.enquiry.processing.AdViewModel;
import app.db2.ApiUrls;
import app.fragment.BaseFragment;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FactoryListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Start index of the first page; comparing a request's offset with it decides whether a
     * response replaces or appends rows and whether ads are reloaded.
     */
    public static final int initialOffset = 0;
    public ArrayList<FactoryItem> items = new ArrayList();
    /**
     * Start index for the next pull-up request. A response advances it by 10, the page size, only
     * while hasMore is true.
     */
    public int offset = 0;
    /**
     * Sent as fabric_delivery_date and taken from the "date" argument.
     */
    public String date = "";
    public SwipeRefreshLayout refreshLayout;
    public PullToRefreshListView refreshList;
    public FactoryListAdapter adapter;
    /**
     * Sent as the search_in_my_city parameter and reset to 1 whenever a city is picked.
     */
    public int page = 1;
    public boolean hasMore = true;
    public ListView listView;
    /**
     * City name from the arguments, used in requests only while selectedCity is null.
     */
    public String city = "";
    public TextView regionText;
    public TextView filterText;
    public City selectedCity;
    public FilterParam productClassFilter;
    public FilterParam typeFilter;
    public FilterParam workerFilter;

    public Drawable arrowDrawable;
    public Drawable arrowDownDrawable;
    public Drawable arrowUpDrawable;

    public ChatTextView footerView;
    public AdViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders keys the ad view model to this fragment, so the same instance and its
        // LiveData outlive view re-creation.
        viewModel = ViewModelProviders.of(this, new AdViewModel.AdViewModelFactory(2))
                .get(AdViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_factory_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onItemClick detaches this listener while it opens another screen so repeated taps do
        // nothing; attaching it here restores clicks when the fragment starts again.
        refreshList.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            String pClassId = args.getString("pId");
            String pClassName = args.getString("id");
            // A "pId" argument becomes a one-item product-class filter together with the "id"
            // argument; without "pId" no product-class filter is set.
            if (pClassId != null) {
                productClassFilter = new FilterParam(pClassId,
                        Collections.singletonList(pClassName),
                        Collections.singletonList("")
                );
            }

            city = args.getString("city", "");
            date = args.getString("date");
        }

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Swipe gestures on this layout are turned off; it serves only as a spinner through
        // setRefreshing while a filter change reloads.
        refreshLayout.setEnabled(false);

        refreshList = view.findViewById(R.id.factory_list_refresh_list);
        // BOTH allows pull-down refresh and pull-up paging; a response switches to PULL_FROM_START
        // once the server reports no more pages.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(this);

        arrowUpDrawable = getResources().getDrawable(R.drawable.ic_arrow_up);
        arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
        arrowDownDrawable = getResources().getDrawable(R.drawable.ic_arrow_down_gray);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());

        regionText = view.findViewById(R.id.region_button);
        filterText = view.findViewById(R.id.product_class_button);
        TextView moreFilterText = view.findViewById(R.id.more_filter);

        regionText.setOnClickListener(this);
        filterText.setOnClickListener(this);
        moreFilterText.setOnClickListener(this);

        adapter = new FactoryListAdapter(requireContext(), items, this);
        refreshList.setAdapter(adapter);

        footerView = (ChatTextView) LayoutInflater.from(getContext()).inflate(R.layout.bubble_size_small, listView, false);
        footerView.setText(getString(R.string.factory_list_disavailable));

        listView = refreshList.getRefreshableView();
        // The (true, false) arguments select the pull-down header's labels only; the last-updated
        // label holds the time the view was created.
        ILoadingLayout startLabels = refreshList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss ");
        String label = formatter.format(date);
        startLabels.setLastUpdatedLabel(label);
        startLabels.setRefreshingLabel("正在刷新");
        startLabels.setReleaseLabel("放开以刷新");

        loadFactories(offset);

        // Bound to the view lifecycle, so updates stop when the view is destroyed; the pair's
        // first list feeds header ads and the second feeds footer ads.
        viewModel.adsLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<List<AdModel>, List<AdModel>>>() {
            @Override
            public void onChanged(Pair<List<AdModel>, List<AdModel>> ads) {
                adapter.headerAds = ads.first;
                adapter.footerAds = ads.second;
                adapter.refresh();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting offset makes the response clear the list and reload ads.
        offset = initialOffset;
        loadFactories(offset);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the offset advanced by the previous successful response, so a failed page is
        // requested again on the next pull.
        loadFactories(offset);
    }

    /**
     * Each filter's ids are joined with commas, and a null filter sends an empty string; for
     * example, typeFilter ids ["2","3"] send order_type=2,3. The response callback reads the
     * offset parameter captured at request time, not the field.
     */
    public final void loadFactories(final int offset) {

        String mainIndustry = productClassFilter != null ? productClassFilter.getIndustry() : "";
        String productClass = productClassFilter != null ? TextUtils.join(",", productClassFilter.getItemIds()) : "";
        String orderTypes = typeFilter != null ? TextUtils.join(",", typeFilter.getItemIds()) : "";
        String staffs = workerFilter != null ? TextUtils.join(",", workerFilter.getItemIds()) : "";
        // A picked city overrides the city from the arguments.
        String city = selectedCity != null ? selectedCity.getName() : this.city;

        final String url = ApiUrls.factoryForEnquiryUri.buildUpon()
                        .appendQueryParameter("main_industry", mainIndustry)
                        .appendQueryParameter("product_class", productClass)
                        .appendQueryParameter("fabric_delivery_date", date)
                        .appendQueryParameter("city", city)
                .appendQueryParameter("search_in_my_city", Integer.toString(page))
                .appendQueryParameter("order_type", orderTypes)
                .appendQueryParameter("staffs", staffs)
                .appendQueryParameter("start", Integer.toString(offset))
                .appendQueryParameter("limit", Integer.toString(10))
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("schedule_sort", Integer.toString(0))
                .appendQueryParameter("sign_key", signKey)
                .build()
                .toString();

        Logger.log("FactoryListActivity", "start: " + offset);

        StringRequest req = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.log("FactoryListActivity", response);
                Gson gson = new Gson();

                final FactoryListInfo info = gson.fromJson(response, FactoryListInfo.class);
                // Only an empty first page counts as empty; an empty later page appends nothing
                // and keeps the rows already shown.
                final boolean isEmpty = offset == initialOffset && info.getCompanys().isEmpty();
                if (offset == initialOffset) {
                    items.clear();
                }
                List<FactoryListInfo.CompanysBean> companys = info.getCompanys();
                List<FactoryListInfo.SchedulesBean> schedules = info.getSchedules();
                List<FactoryListInfo.AdsBean> ads = info.getAds();

                hasMore = (info.getHasMore() == 1);

                // The footer is removed first so it is added at most once, whichever branch runs
                // below.
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                if (hasMore) {
                    // Example: a first load at start 0 with has_more 1 sets offset to 10, so the
                    // next pull-up sends start=10.
                    FactoryListFragment.this.offset += 10;
                    refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // The end-of-list footer appears only when there are no more pages and the
                    // list is not empty, since the empty case shows a placeholder row instead.
                    if (!isEmpty) {
                        listView.addFooterView(footerView);
                    }
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                ArrayList<FactoryItem> adItems = new ArrayList<>();
                // A missing ads array is treated as empty.
                if (ads == null) {
                    ads = new ArrayList<>();
                }
                if (ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        FactoryListInfo.AdsBean adsBean = ads.get(i);
                        FactoryItem adItem = new FactoryItem();
                        adItem.setHeadPic(adsBean.getMainPic());
                        adItem.setName(adsBean.getTitle());
                        adItem.setUrl(adsBean.getDetailUrl());
                        adItem.setDescription(adsBean.getDes());
                        adItem.setContact(adsBean.getContactInfo());
                        adItem.setTag(adsBean.getTag());
                        // newId is the ad's position in this response, and type 1 marks ad rows,
                        // which onItemClick opens as web pages.
                        adItem.setNewId(i);
                        adItem.setType(1);
                        adItems.add(adItem);
                    }
                    // skip ads that are already in the list
                    if (adItems.size() > 0 && adapter.factoryItems.size() > 0) {
                        for (FactoryItem shownItem : adapter.factoryItems) {
                            int size = adItems.size();
                            // Walking backwards lets an ad be removed without skipping the next
                            // one. Example: ad ids 0, 1 and 2 with a shown item of newId 1 leave
                            // ads 0 and 2.
                            while (--size >= 0) {
                                FactoryItem adItem = adItems.get(size);
                                if (adItem.getNewId() == shownItem.getNewId()) {
                                    adItems.remove(adItem);
                                }
                            }
                        }
                    }
                    if (adItems.size() > 0) {
                        if (adapter.factoryItems.size() > 0) {
                            List<FactoryItem> current = new ArrayList<>(adapter.factoryItems);
                            current.clear();
                            adapter.factoryItems.addAll(current);
                        }
                        adapter.factoryItems.addAll(adItems);
                    }
                }

                // companys and schedules are parallel lists, with index i pairing a company with
                // its schedule; schedules must have at least as many entries as companys.
                for (int i = 0; i < companys.size(); i++) {

                    FactoryItem item = new FactoryItem();

                    FactoryListInfo.CompanysBean companysBean = companys.get(i);
                    FactoryListInfo.SchedulesBean schedulesBean = schedules.get(i);
                    item.setName(companysBean.getName());
                    item.setHeadPic(ApiUrls.photoUrl(companysBean.getShowPics()));
                    item.setAllProductClass(companysBean.getAllProductClass());
                    item.auth_icon = companysBean.auth_icon;
                    item.service_name = companysBean.service_name;
                    item.service_icon = companysBean.service_icon;
                    item.setAuthName(companysBean.getAuthName());
                    item.setContactId(companysBean.getContactId());
                    item.setBond(companysBean.getBaozhenjing());
                    item.setWoolStaffs(companysBean.getWoolStaffs());
                    // An empty count becomes 0, but a non-numeric one throws a
                    // NumberFormatException inside the response callback.
                    item.setWovenLines(TextUtils.isEmpty(companysBean.getWovenLines()) ? 0 : Long.valueOf(companysBean.getWovenLines()));
                    item.setWovenStaffs(TextUtils.isEmpty(companysBean.getWovenStaffs()) ? 0 : Integer.valueOf(companysBean.getWovenStaffs()));
                    item.setScheduleFrom(schedulesBean.getScheduleFrom());
                    item.setOtherStaffs(companysBean.getOtherStaffs());
                    item.setScheduleTo(schedulesBean.getScheduleTo());
                    item.setUrl(companysBean.getUrl());
                    item.setReleaseTime(schedulesBean.getReleaseTime());
                    // Type 2 marks company rows, which onItemClick opens through the contact id.
                    item.setType(2);

                    items.add(item);
                }

                // A type 9 row replaces whatever the adapter held, as the placeholder for an empty
                // first page.
                if (isEmpty) {
                    FactoryItem emptyItem = new FactoryItem();
                    emptyItem.setType(9);
                    adapter.factoryItems.clear();
                    adapter.factoryItems.add(emptyItem);
                }
                adapter.refresh();

                // Both progress indicators are stopped here and in the error path, so neither
                // stays spinning after a request ends.
                refreshList.onRefreshComplete();
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure items and offset are left as they were, so the list keeps its rows.
                Logger.print("urlTest", error.toString());
                showToast("您的网络状况不太好，请检查网络后重试");
                refreshList.onRefreshComplete();
                refreshLayout.setRefreshing(false);
            }
        });

        VolleyManager.getInstance().requestQueue.add(req);

        // Ads are requested with the first page only, right after queuing the request rather than
        // after its response.
        if (offset == initialOffset) {
            viewModel.loadAds(userId, signKey);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 101, 102 and 104 match the ones onClick uses to start the region,
        // product-class and more-filter screens.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            selectedCity = data.getParcelableExtra("EXTRA_CITY");
            page = 1;
            regionText.setText(selectedCity != null ? selectedCity.getName() : getString(R.string.factory_list_region));
            // The button's selected state marks whether a city filter is active.
            regionText.setSelected(selectedCity != null);
            this.offset = initialOffset;
            loadFactories(this.offset);
            refreshLayout.setRefreshing(true);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            // A null filter restores the default button label and clears its selected state.
            productClassFilter = data.getParcelableExtra("filter");

            filterText.setText(productClassFilter != null
                    ? TextUtils.join(",", productClassFilter.getItemNames())
                    : getString(R.string.factory_list_filter));
            filterText.setSelected(productClassFilter != null);

            this.offset = initialOffset;
            loadFactories(this.offset);
            refreshLayout.setRefreshing(true);
        } else if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null) {
            // Either filter may come back null, in which case loadFactories sends an empty value
            // for it; no button label changes here.
            typeFilter = data.getParcelableExtra("EXTRA_TYPE_FILTER");
            workerFilter = data.getParcelableExtra("EXTRA_WORKER_FILTER");

            offset = initialOffset;
            loadFactories(offset);

            refreshLayout.setRefreshing(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_enquiry_button: {
                Context context = requireContext();
                context.startActivity(new Intent(context, CreateEnquiryActivity.class));
                break;
            }
            case R.id.region_button:
                // With a city already picked, the region screen starts through its own helper;
                // otherwise the argument city name goes along as EXTRA_CITY under request code
                // 101.
                if (selectedCity != null) {
                    SelectSingleRegionActivity.start(this, selectedCity);
                } else {
                    Intent intent = new Intent(requireContext(), SelectSingleRegionActivity.class);
                    intent.putExtra("EXTRA_CITY", city);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.product_class_filter_container:
            case R.id.product_class_button: {
                Intent intent = new Intent(requireContext(), ProductClassFilterByGroupActivity.class);
                intent.putExtra("filter", productClassFilter);
                startActivityForResult(intent, 102);
                break;
            }
            case R.id.more_filter: {
                Intent intent = new Intent(requireContext(), FactoryMoreFilterActivity.class)
                        .putExtra("EXTRA_TYPE_FILTER", typeFilter)
                        .putExtra("EXTRA_WORKER_FILTER", workerFilter);
                startActivityForResult(intent, 104);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the list's header views, so the header count is subtracted to get
        // the adapter index, and taps on headers are ignored.
        if (position >= this.listView.getHeaderViewsCount()) {
            // Clicks stay disabled until onStart or the fallback branch below re-enables them, so
            // repeated taps do not open a screen twice.
            refreshList.setOnItemClickListener(null);
            FactoryItem factoryItem = (FactoryItem) adapter.getItem(position - this.listView.getHeaderViewsCount());
            if (factoryItem.getType() == 1) {
                SimpleWebViewActivityTwo.start(requireContext(), factoryItem.getUrl(), false);
            } else if (factoryItem.getType() == 2) {
                // A company's contact id must be numeric text, or parseInt throws.
                int userClassId = Integer.parseInt(factoryItem.getContactId());
                openUserClass(requireActivity(), userClassId);
                MobclickAgent.onEvent(requireContext(), "CLICK_FACTORY_ITEM");
            } else {
                // Rows of other types, such as the empty placeholder, open nothing, so clicks are
                // enabled again at once.
                refreshList.setOnItemClickListener(this);
            }
        }
    }

    public static void openUserClass(final FragmentActivity activity, int clsId) {
        // The user id and sign key come from the application instance, so this static method needs
        // only an activity; the response goes to CompanyOpenCallback and errors to EmptyCallback.
        int mine = SixinApplication.instance.getUserId();
        final String signKey = SixinApplication.instance.getSignKey();
        String url = ApiUrls.contactInfoUrl(mine, clsId, signKey);
        Logger.log("user.class:", "user.class:" + clsId);
        final StringRequest req = new StringRequest(url, new CompanyOpenCallback(activity), new EmptyCallback());
        VolleyManager.getInstance().requestQueue.add(req);
    }
}
