/*
 * Shows the user's own applications in a paged list, filtered by one of four status tabs. Starting
 * the fragment or tapping a tab sets isSelectioned, so donet asks for the first page and the
 * response replaces the list. Tapping the footer advances start by 20 and clears isSelectioned, so
 * the response is appended instead. donet builds the URL from start, limit and dating_state and
 * reads each entry's nested fast_enquiry, company_info and apply objects into a
 * SpeedDatingItemModel. It also records the server time for the adapter's clock offset, and if a
 * load-more fails it steps start back so the next tap asks for the same page.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import app.fragment.BaseFragment;
import com.mivovio.sixin.ui.speed_dating.adapter.SpeedDatingItemAdapter;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import app.policy.Logger;
import app.network.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedDatingFragment extends BaseFragment {

    private static final String TAG = "SpeedDatingFragment";

    /**
     * The footer is removed when a page has fewer than FETCH_LIMIT - 1, that is 19, entries.
     */
    private static final int FETCH_LIMIT = 20;

    private ListView lv;

    private List<SpeedDatingItemModel> data =  new  ArrayList<SpeedDatingItemModel>();

    private TextView addMoreData;

    /**
     * start is the skip count kept as text, and "" means the first page; an empty limit becomes
     * "20" in builderUrl.
     */
    private String start  = "" , limit = "";

    private View footView;

    private ProgressBar waitBar;

	/**
	 * Kept so that, when a fresh load clears data, the current adapter can be told before it is
	 * replaced.
	 */
	private SpeedDatingItemAdapter speedDatingItemAdapter;

    /**
     * Holds server_time in seconds from the latest successful response; getPyTime measures against
     * it.
     */
    private int systemTime;

    /**
     * When true, the next load is a fresh one: start is reset before the request, and data is
     * cleared when the response arrives.
     */
    private boolean isSelectioned = false;

    private boolean isLimit = false;

    private String url_test = "https://api.speedmatch.example/fast_enquiry/get_applied_list?user_id="
	    + SixinApplication.instance.getUserId()
	    + "&sign_key="+ SixinApplication.instance.getSignKey();

    /**
     * Sent as the status parameter; "0" asks for all statuses.
     */
    private String dating_state = "0";

    private final String STATE_SORT_ALL  = "0";
    private final String STATE_SORT_WAITING = "1";
    private final String STATE_SORT_TALKING = "2";
    private final String STATE_SORT_OVER  = "3";


    /**
     * The tab labels in screen order: all, talking, waiting and over. The index is the tab
     * position, not the status value.
     */
    private TextView[] tvs = new TextView[4];

    public SpeedDatingFragment() {}

    public void refreshData() {
        isSelectioned = true;
        donet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_speed_dating_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflated without a parent, and added to the list further below.
        footView =LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_service, null);
        addMoreData = (TextView)footView.findViewById(R.id.add_more);
        addMoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start steps through "20", "40" and so on. The selection jumps to start - 1, for
                // example row 19, which is the last row of the page already shown, while the
                // request is still running.
                isLimit = true;
                if (start.equals("")){
                    start = "20" ;
                    limit = "20";
                } else {
                    start = (Integer.parseInt(start)+20)+"";
                }
                isSelectioned = false;
                addMoreData.setVisibility(View.GONE);
                waitBar.setVisibility(View.VISIBLE);
                donet();
                lv.setSelection(Integer.parseInt(start) - 1);
            }
        });

        waitBar =(ProgressBar)footView.findViewById(R.id.wait_bar);

        tvs[0] = (TextView) view.findViewById(R.id.all_speed_dating);
        tvs[1] = (TextView) view.findViewById(R.id.talking_speed_dating);
        tvs[2] = (TextView) view.findViewById(R.id.waiting_speed_dating);
        tvs[3] = (TextView) view.findViewById(R.id.over_speed_dating);
        lv = (ListView) view.findViewById(R.id.list_my_speed_dating);
        lv.addFooterView(footView);

        // tab 1 shows status 2 (talking) and tab 2 shows status 1 (waiting)
        int state = Integer.parseInt(dating_state);
        // Statuses 0 and 3 keep their own index. With the default dating_state of "0", the "all"
        // tab is highlighted.
        if (state == 2) {
            state = 1;
        } else if (state == 1) {
            state = 2;
        }
        setClickedBackground(state);
        // Each tab highlights itself, sets its status and forces a load from the first page.
        for (int i = 0; i < tvs.length; i++) {
            final int finalTvid = i;
            tvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {

                    setClickedBackground(finalTvid);
                    switch (finalTvid) {
                        case 0:
                            dating_state = STATE_SORT_ALL;
                            isSelectioned = true;
                            donet();
                            break;
                        case 1:
                            dating_state = STATE_SORT_TALKING;
                            isSelectioned = true;
                            donet();
                            break;
                        case 2:
                            dating_state = STATE_SORT_WAITING;
                            isSelectioned = true;
                            donet();
                            break;
                        case 3:
                            dating_state = STATE_SORT_OVER;
                            isSelectioned = true;
                            donet();
                            break;
                    }
                }
            });
        }
    }

    /**
     * An empty limit becomes "20"; with start "" and status "1" the URL ends in
     * "&start=&limit=20&status=1", so start is sent with an empty value.
     */
    private String builderUrl(String skipCount, String limit, String status) {
        if (limit.equals("")) {
            limit = "20";
        }

        Logger.d("netxx", "start=" + skipCount + "&limit=" + limit + "&status=" + status);
        String url2 = url_test + "&start=" + skipCount + "&limit=" + limit + "&status=" + status;

        return url2;
    }

    private void donet() {
	    Logger.d(TAG, "isSelectioned: " + isSelectioned + ", dating_state: " + dating_state);

        // A fresh load drops the paging offset, so the request asks for the first page.
        if (isSelectioned) {
            start = "";
        }

        showProgress("数据加载中，请稍后...");

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                builderUrl(start, limit, dating_state), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int length = jsonArray.length();
                            // The old rows are cleared only now, so they stay on screen until new
                            // data has arrived.
                            if (isSelectioned) {
                                data.clear();
                                start = "";
                                if (speedDatingItemAdapter != null) {
                                    speedDatingItemAdapter.notifyDataSetChanged();
                                }
                            }
                            // The threshold is 19: a page of 19 keeps the footer, and a page of 18
                            // removes it.
                            if (length < FETCH_LIMIT - 1) {
                                lv.removeFooterView(footView);
                            } else if (lv.getFooterViewsCount() == 0) {
	                            lv.addFooterView(footView);
                            }
                            if (length == 0) {
                                showToast("当前条件下未发现速配，请确认筛选条件");
                            }
                            // server_time is read before the loop, so a missing key here aborts
                            // the whole page and leaves systemTime from the previous response.
                            systemTime = jsonObject.getInt("server_time");
                            for (int i = 0; i< jsonArray.length(); i++) {
                                // Each entry wraps a fast_enquiry object, with company_info nested
                                // inside it, and a sibling apply object holding the status, ids,
                                // session and end time.
                                JSONObject jo1 = jsonArray.getJSONObject(i)
		                                .getJSONObject("fast_enquiry");
                                JSONObject jo2 = jo1.getJSONObject("company_info");
                                JSONObject joApply = jsonArray.getJSONObject(i).getJSONObject("apply");
                                SpeedDatingItemModel speedDatingItemModel = new SpeedDatingItemModel();

                                speedDatingItemModel.setUserName(jo2.getString("p_name"));
                                speedDatingItemModel.setSex(jo2.getString("gender"));
                                speedDatingItemModel.setPost_name(jo2.getString("title"));
                                speedDatingItemModel.setFactory_name(jo2.getString("c_name"));
                                speedDatingItemModel.setIsRealName(TextUtils.isEmpty(jo2.getString("real_auth")) ? "" : jo2.getString("real_auth"));

                                speedDatingItemModel.setRegion(jo1.getString("region"));
                                speedDatingItemModel.setDatingName(jo1.getString("name"));
                                speedDatingItemModel.setState_friendships(jo2.getInt("relation_ship"));
                                speedDatingItemModel.setPic_head_url(jo2.getString("avatar_url"));
                                speedDatingItemModel.setPic_body_url(jo1.getString("show_pic_url"));
                                speedDatingItemModel.setMemberId(jo2.getInt("member_id"));
                                speedDatingItemModel.setState_talked(joApply.getInt("status"));
                                speedDatingItemModel.setDating_id(jo1.getInt("id"));
                                speedDatingItemModel.setApplyId(joApply.getInt("id"));
                                speedDatingItemModel.setSession_id(joApply.getString("session_id"));
                                speedDatingItemModel.setEndTime(joApply.getInt("end_at"));

                                speedDatingItemModel.setProduct_class(jo1.getString("product_name"));
                                speedDatingItemModel.setType_name(jo1.getString("type_name"));
                                speedDatingItemModel.setCount_complain(jo2.getInt("evaluation"));
                                data.add(speedDatingItemModel);
                            }

                            // A new adapter over the whole list is built on each load, with the
                            // offset taken from the server_time just stored.
                            speedDatingItemAdapter = new SpeedDatingItemAdapter(getActivity(),
		                            data, userId, signKey, getPyTime());
                            lv.setAdapter(speedDatingItemAdapter);
                            if (isProgressDialogShown()){
                                hideProgress();
                            }

                            // Scrolls to the first row of the newly loaded page: start "" gives 0,
                            // and "40" gives row 40.
                            int selectNum;
                            if (start.equals("")) {
                                selectNum = 0;
                            } else {
                                selectNum = Integer.parseInt(start) ;
                            }
                            addMoreData.setVisibility(View.VISIBLE);
	                        waitBar.setVisibility(View.GONE);
                            lv.setSelection(selectNum);
                        } catch (JSONException e) {
	                        e.printStackTrace();
	                        hideProgress();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showError(volleyError);
                Logger.i("netEx", volleyError.toString());
                // Undoes the step taken for a failed load-more: "40" goes back to "20", and "20"
                // goes to 0 and becomes "", so the next tap asks for "20" again.
                if (!isSelectioned && !start.equals("")) {
                    int previous = Integer.parseInt(start) - 20;
                    start = previous <= 0 ? "" : previous + "";
                }
                addMoreData.setVisibility(View.VISIBLE);
                waitBar.setVisibility(View.GONE);
				if (isProgressDialogShown()){
					hideProgress();
				}
            }
        });

	    VolleyManager.getInstance().requestQueue.add(jsonRequest);
    }

	/**
	 * Returns how many seconds the last stored server time is ahead of the device clock.
	 */
	private long getPyTime(){

		return systemTime - System.currentTimeMillis()/1000;
	}

	/**
	 * Colours the chosen tab blue and all the others black.
	 */
	private void setClickedBackground(int tvid) {
		for (int i = 0; i < tvs.length; i++) {
			if (i == tvid) {
				tvs[i].setTextColor(Color.parseColor("#309bfe"));
			} else {
				tvs[i].setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
        Logger.d(TAG, "onStart");

        // Each start begins from a new empty list and a fresh first-page load with the current
        // status filter.
        data = null;
        data = new ArrayList<SpeedDatingItemModel>();
        isSelectioned = true;
		donet();
	}

}
