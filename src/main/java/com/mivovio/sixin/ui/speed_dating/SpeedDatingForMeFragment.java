/*
 * Shows a paged list of match entries fetched from the server as JSON. The first page loads when
 * the fragment starts and on pull-to-refresh, and the next page is appended when the footer's
 * load-more text is tapped. Every load goes through donet, which uses the working flag to refuse a
 * second request while one is running. donet builds the URL with the current list size as the skip
 * count, parses each entry into a SpeedDatingItemModel and rebuilds the adapter over the shared
 * data list. The footer is removed when a page returns fewer than FETCH_LIMIT entries and is added
 * back when a full page arrives.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import app.fragment.BaseFragment;
import com.mivovio.sixin.ui.speed_dating.adapter.SpeedDatingForMeItemAdapter;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import app.policy.Logger;
import app.network.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedDatingForMeFragment extends BaseFragment {

    private static final String TAG = "SpeedDatingForMeFragment";

    private static final int REQUEST_INPUT_APPLY_MESSAGE = 100;

    private ListView lv;

    /**
     * Built once when the fragment object is created, so the user id and sign key are read at that
     * moment; buildUrl appends the paging parameters.
     */
    private String url_test =
            "https://api.speedmatch.example/fast_enquiry/get_match_list?user_id="
                    + SixinApplication.instance.getUserId()
                    + "&sign_key="+ SixinApplication.instance.getSignKey();

    private List<SpeedDatingItemModel> data = new  ArrayList<SpeedDatingItemModel>();

    private TextView addMoreData,emptyView;

    private String start = "0",limit = "";

    private View footView;

    private ProgressBar waitBar;

    private RequestQueue mQueue;

    private int systemTime;

    /**
     * Set at the start of donet and cleared at the end of both the response and the error
     * callbacks; while it is true, any further donet call returns at once.
     */
    private boolean working;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Page size: a response shorter than this means there is nothing more to fetch, so the footer
     * is removed.
     */
    public static final int FETCH_LIMIT = 20;

    public SpeedDatingForMeFragment() {}

    /**
     * Reloads from the top, but does nothing if a load is already running.
     */
    public void refreshData() {
        donet(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.speed_dating_forme_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv = (ListView) view.findViewById(R.id.listview_speed_dating_forme);
        mQueue = VolleyManager.getInstance().requestQueue;
        emptyView = (TextView)view.findViewById(R.id.empty_dating_list);
        // Inflated with the list as parent but not attached, so the list supplies its layout
        // params; it is attached at the end of this method.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_service, lv,false);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_dating_for_me);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied at once, and the reload fills it again when its response
                // arrives.
                data.clear();
                donet(true);
                // Turns the swipe spinner off right away; the load's progress is shown through
                // showProgress in donet.
                refreshLayout.setRefreshing(false);
            }
        });

        addMoreData = (TextView) footView.findViewById(R.id.add_more);
        addMoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start and limit fields step by 20 ("" becomes "20", "20" becomes "40"), but
                // donet(false) takes its skip count from data.size() instead.
                if (start.equals("")) {
                    start = "20";
                    limit = "20";
                } else {
                    start = (Integer.parseInt(start) + 20) + "";
                }
                addMoreData.setVisibility(View.GONE);
                waitBar.setVisibility(View.VISIBLE);
                donet(false);
            }
        });

        // This is looked up after the click listener above is set, which works because the
        // listener reads it only when tapped.
        waitBar =(ProgressBar)footView.findViewById(R.id.wait_bar);

        lv.addFooterView(footView);
    }

    /**
     * The parameter is the skip count and goes into start, while the page size is fixed at 20;
     * with data.size() of 40 it appends "&start=40&limit=20".
     */
    private String buildUrl(int limit) {
        String url2 = url_test + "&start="+ limit + "&limit=20";
        return url2;
    }

    /**
     * An empty limit falls back to "20", so start "20" with limit "" gives "&start=20&limit=20".
     */
    private String builderUrl(String start, String limit){

        if (limit.equals("")){
            limit = "20";
        }

        Logger.i("netxx", "start="+ start + "&limit=" + limit);
        String url2 = url_test + "&start="+ start + "&limit=" + limit;

        return url2;
    }

    private void donet(final boolean fromTop) {

	    if (working) {
		    Logger.d(TAG, "working, return");
		    return;
	    }
        Logger.d(TAG, "donet, fromTop: " + fromTop);
        working = true;

	    showProgress("数据加载中，请稍后...");

        // Skip 0 when loading from the top, otherwise skip what is already loaded; with 20 rows
        // shown the next request asks for rows from 20 on.
        final int finalSkipCount = fromTop ? 0 : data.size();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(buildUrl(finalSkipCount), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d(TAG, "jsonObject: " + jsonObject);
                        try {

                            // A missing "list" throws JSONException, which is caught below; the
                            // list is left as it was, and working is still cleared.
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            if (jsonArray.length() < FETCH_LIMIT){
                                lv.removeFooterView(footView);
                            } else if (lv.getFooterViewsCount() == 0) {
	                            lv.addFooterView(footView);
                            }
	                        // The list is cleared only when the response arrives, so the old rows
	                        // stay visible while the request runs.
	                        if (fromTop) {
		                        data.clear();
	                        }
                            // Each entry's own fields come from the entry and the profile fields
                            // from its nested company_info. A missing key throws, which ends the
                            // loop but keeps the entries already added.
                            for (int i = 0 ; i < jsonArray.length() ; i++) {
                                JSONObject jo1 = jsonArray.getJSONObject(i);
                                JSONObject jo2 = jo1.getJSONObject("company_info");
                                SpeedDatingItemModel speedDatingItemModel = new SpeedDatingItemModel();
                                speedDatingItemModel.setCount_dating(jo1.getInt("apply_left"));
                                speedDatingItemModel.setUserName(jo2.getString("p_name"));
                                speedDatingItemModel.setSex(jo2.getString("gender"));
                                speedDatingItemModel.setPost_name(jo2.getString("title"));
                                speedDatingItemModel.setFactory_name(jo2.getString("c_name"));
                                speedDatingItemModel.setIsRealName(TextUtils.isEmpty(jo2.getString("real_auth")) ? "" : jo2.getString("real_auth"));

                                speedDatingItemModel.setRegion(jo1.getString("region"));
                                speedDatingItemModel.setDatingName(jo1.getString("name"));
                                speedDatingItemModel.setMy_applyId(jo1.getInt("my_apply_id"));

                                speedDatingItemModel.setState_talked(jo1.getInt("status"));
                                speedDatingItemModel.setState_friendships(jo2.getInt("relation_ship"));
                                speedDatingItemModel.setPic_head_url(jo2.getString("avatar_url"));
                                speedDatingItemModel.setPic_body_url(jo1.getString("show_pic_url"));
                                speedDatingItemModel.setMemberId(jo2.getInt("member_id"));
                                speedDatingItemModel.setDating_id(jo1.getInt("id"));
                                speedDatingItemModel.setProduct_class(jo1.getString("product_name"));
                                speedDatingItemModel.setType_name(jo1.getString("type_name"));
                                speedDatingItemModel.setIsRealName(jo2.getString("real_auth"));
                                speedDatingItemModel.setCount_complain(jo2.getInt("evaluation"));
                                data.add(speedDatingItemModel);
                            }
                            addMoreData.setVisibility(View.VISIBLE);
                            waitBar.setVisibility(View.GONE);

                            // With no rows at all, the list is hidden and the server's empty_tip
                            // text is shown in its place.
                            if (data.isEmpty()){
                                lv.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(jsonObject.getString("empty_tip"));
                            }else {
                                emptyView.setVisibility(View.INVISIBLE);
                                lv.setVisibility(View.VISIBLE);

                                if (data.size() > 0) {
                                    // A new adapter is built on each load. It gets the server
                                    // clock offset: a server_time of 1000 against a device time of
                                    // 990 seconds gives 10.
                                    SpeedDatingForMeItemAdapter SpeedDatingForMeItemAdapter
		                                    = new SpeedDatingForMeItemAdapter(getActivity(), data, userId, signKey,
		                                    getPyTime(jsonObject.getInt("server_time")));
                                    lv.setAdapter(SpeedDatingForMeItemAdapter);
                                    // Scrolls to the first newly added row; after a skip of 20
                                    // with 40 rows now loaded, row 20 is selected.
                                    if (finalSkipCount < data.size()){
                                        lv.setSelection(finalSkipCount);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Logger.d("jsoner", e.toString());
                            e.printStackTrace();
                        }
	                    hideProgress();
	                    working = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The load-more text is restored and the guard is released, so the user can tap
                // again to retry.
                showError(volleyError);
                addMoreData.setVisibility(View.VISIBLE);
                waitBar.setVisibility(View.GONE);
	            hideProgress();
	            working = false;
            }
        });

        mQueue.add(jsonRequest);

    }

    /**
     * Returns how many seconds the given server timestamp is ahead of the device clock, or a
     * negative number if it is behind.
     */
    private long getPyTime(long systemTime){

        return systemTime - System.currentTimeMillis()/1000;
    }

    private long getPyTime(){

        return systemTime - System.currentTimeMillis()/1000;
    }

    @Override
    public void onStart() {
        super.onStart();
	    // Reloads from the top each time the fragment starts.
	    donet(true);
    }
}
