/*
 * Paged list of micro services for the contact passed as the contactId extra. loadServices fetches
 * a page of up to 20 at the current offset, appends the parsed items to services and, when more
 * remain, advances offset. Pulling from the end of the list calls onRefresh, which loads the next
 * page or, when nothing is left, runs NoMoreServicesRunnable after one second. A tapped row opens
 * ExploreMicroServiceActivity with that service's detail URL and contact id.
 */
package com.mivovio.sixin.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.toolbox.JsonObjectRequest;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.contact.NoMoreServicesRunnable;
import app.policy.Logger;
import app.network.VolleyManager;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.ExploreMicroServiceActivity;
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivovio.sixin.ui.microservice.adapter.MicroServiceAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UserMicroServiceActivity extends BaseActivity implements PullToRefreshBase
        .OnRefreshListener {

    public PullToRefreshListView serviceListView;
    public ArrayList<MicroServiceItemModel> services = new ArrayList<>();
    public MicroServiceAdapter serviceAdapter;
    /**
     * Contact whose services are listed; -1 means the extra was missing.
     */
    public int contactId;
    /**
     * Offset of the next page; advanced by 20 only after a full page while more remain.
     */
    public int offset;
    public int pageSize;
    /**
     * True while the last response indicated another page; onRefresh loads only then.
     */
    public boolean hasMore = false;

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (hasMore)
            this.loadServices(offset, pageSize);
        else {
            // The handler uses the looper of the calling UI thread; the runnable fires after 1000
            // ms.
            Handler handler = new Handler();
            handler.postDelayed(new NoMoreServicesRunnable(this), 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_micro_service);
        this.contactId = getIntent().getIntExtra("contactId", -1);
        // A missing contactId shows a toast and finishes the activity.
        if (this.contactId == -1) {
            showToast("未知错误");
            this.finish();
        }
        this.offset = 0;
        this.pageSize = 20;
        serviceListView = (PullToRefreshListView) this.findViewById(R.id.list_explore_service);
        // Only pulling up from the end of the list triggers onRefresh.
        serviceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        serviceListView.setOnRefreshListener(this);
        serviceListView.setOnItemClickListener(new EmptyItemClickListener());
        // The (false, true) proxy labels the end loading layout and the (true, false) proxy below
        // labels the start layout; both show the time the screen was created.
        ILoadingLayout proxy = serviceListView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("上拉加载");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss ");
        proxy.setLastUpdatedLabel(sdf.format(new Date(System.currentTimeMillis())));
        proxy.setRefreshingLabel("正在加载");
        proxy.setReleaseLabel("放开以加载");

        proxy = serviceListView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("下拉刷新");
        proxy.setLastUpdatedLabel(sdf.format(new Date(System.currentTimeMillis())));
        proxy.setRefreshingLabel("正在刷新");
        proxy.setReleaseLabel("放开以刷新");
        this.serviceAdapter = new MicroServiceAdapter(this, services);
        serviceListView.setAdapter(this.serviceAdapter);
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Logger.debug("userMicroService",position+"------> position of click");
                Logger.debug("userMicroService",services.size()+"------>count of " +
                        "data size");
                // The list position counts the library's header row, so it is shifted down by one:
                // a tap on position 1 opens services[0]. Positions at or past services.size() are
                // ignored.
                if (position > 0) {
                    position--;
                }
                if (position < services.size()) {
                    String targetUrl = ApiUrls.microServiceDetailUrl
                            (services.get(position).getId());
                    Intent intent = new Intent(UserMicroServiceActivity.this, ExploreMicroServiceActivity.class);
                    intent.putExtra("EXTRA_MICRO_SERVICE_URL", targetUrl);
                    intent.putExtra("EXTRA_CONTACT_ID", services.get(position).getContactId());
                    startActivity(intent);
                }
            }
        });
        this.loadServices(this.offset, this.pageSize);
    }

    public void loadServices(final int offset, final int pageSize) {
        String url = ApiUrls.userMicroServicesUrl(offset, pageSize, this
                .contactId, this.userId, this.signKey);
        // A GET with no body; the code reads the total count under num and the page under data.
        JsonObjectRequest request = new JsonObjectRequest(
                url, null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            JSONObject json = ((JSONObject) response);
                            int num = json.getInt("num");
                            JSONArray microServices = json.getJSONArray("data");
                            // More pages are assumed only when the total exceeds 20 and this page
                            // is full. With num 45: offset 0 returns 20 items and moves offset to
                            // 20; offset 20 returns 20 and moves it to 40; offset 40 returns 5,
                            // which ends paging, shows a toast and disables pulling.
                            if (num > 20 && microServices.length() == 20) {
                                hasMore = true;
                                // Uses this call's offset argument, so the next page starts 20
                                // after the page just loaded.
                                UserMicroServiceActivity.this.offset = offset + 20;
                                UserMicroServiceActivity.this.pageSize = 20;
                            } else {
                                hasMore = false;
                                UserMicroServiceActivity.this.serviceListView
                                        .onRefreshComplete();
                                showToast("全部加载完成");
                                UserMicroServiceActivity.this
                                        .serviceListView
                                        .setMode(PullToRefreshBase.Mode
                                                .DISABLED);
                            }

                            Logger.debug("userMicroService",microServices.length()+
                            "-----> length of json array ");
                            // Each array element is turned back into a string, parsed by Gson into
                            // MicroServiceItemModel and appended; earlier pages stay in the list.
                            for (int i = 0; i < microServices.length(); i++) {
                                String microServiceString = microServices
                                        .getJSONObject(i).toString();
                                Gson gson = new Gson();
                                MicroServiceItemModel itemModel = gson.fromJson
                                        (microServiceString,
                                                MicroServiceItemModel.class);
                                services.add(itemModel);
                                serviceListView.onRefreshComplete();
                            }
                            serviceAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // A parsing failure is only printed; items added before it stay, and
                            // the adapter is not notified.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the pull indicator is reset and a toast shown. Offset
                        // and hasMore stay, so while hasMore is true another pull retries the same
                        // page.
                        serviceListView.onRefreshComplete();
                        showToast("加载失败");
                    }
                });
        VolleyManager.getInstance().requestQueue.add(request);
    }

}
