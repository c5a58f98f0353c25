/*
 * Shows the second level of the drawer filter: a list of options loaded either from JSON for the
 * factory search or from a network URL. A "position" argument selects factory mode, where the JSON
 * comes from the "json" argument when the position is 0 and from the local file "addressTwo.txt"
 * otherwise. Otherwise the "index" argument picks the "url" + index entry sent by
 * `FitrerFragment`. Entries that have cities become parent rows whose children are kept in `map`,
 * and ids are kept by name in `ids`. Picking a leaf row stores its name and id in
 * `FitrerFragment`'s static arrays (and, in factory mode, in `FilterFactoryTool`), then returns
 * after 250 ms through `handler`.
 */
package com.mivovio.sixin.ui.microservice.Fiter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.groupchat.GetJsonData;
import com.mivovio.sixin.ui.microservice.adapter.FiterAdapter;
import com.mivovio.sixin.ui.microservice.model.MenuModel;
import com.mivovio.sixin.ui.search_factory.FilterFactoryTool;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TowFitrerFragment extends FilterBaseFragment implements View.OnClickListener {
    private ListView listView;
    private FrameLayout drawer_content;
    private DrawerLayout mDrawerLayout;
    private TextView tvCancel;
    private TextView fiterButton;
    private ImageView back_to_one;
    private Button clearAllData;
    private FiterAdapter fiterAdapter;
    /**
     * Set only outside factory mode. In factory mode it keeps its default of 0, so those
     * selections land in slot 0 of `FitrerFragment`'s arrays.
     */
    private int index;
    private RequestQueue queue;
    private ArrayList<MenuModel> data = new ArrayList<>();
    /**
     * Maps a parent row's name to its child rows. The adapter reads it to expand and collapse that
     * parent.
     */
    private Map<String, List<MenuModel>> map = new HashMap<>();
    /**
     * Keyed by display name, so a later entry with the same name replaces the id stored earlier.
     */
    private Map<String, String> ids = new HashMap<>();
    private String jsons = "";
    private boolean isForFactory = false;
    /**
     * -1 means no "position" argument was given, which is the non-factory mode.
     */
    private int positions = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fiter_fragment_1, null);
        initView(view);
        queue = VolleySingleton.getInstance(getContext()).getRequestQueue();
        Bundle bundle = getArguments();
        // Reads the arguments bundle directly, so this fragment must be created with arguments.
        positions = bundle.getInt("position",-1);
        if(positions!=-1){
            isForFactory = true;
            try {
                if(positions == 0) {
                    Logg.i("jsonTest",getArguments().getString("json"));
                    initDataForJson(getArguments().getString("json"));
                }
                else {
                    // In factory mode, positions other than 0 read their list from a local file
                    // instead of from the arguments.
                    jsons= GetJsonData.readLocalJson(getActivity(),"addressTwo.txt");
                    initDataForJson(jsons);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // For example, an index of "3" loads the URL stored under "url3".
            index = Integer.parseInt(bundle.getString("index"));
            initData(bundle.getString("url" + index));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached here because `listView` is assigned in `onCreateView`, which
        // runs before this method.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = fiterAdapter.getCheckedContent(position);
                // A parent row never becomes a selection. Depending on `getItemIsSpread`, it and
                // `map` are passed to `backToCity` or to `getCitiesContent`.
                if (fiterAdapter.getHasChildrens(position)) {
                    if(fiterAdapter.getItemIsSpread(position)) {
                        fiterAdapter.backToCity(position, name, map);
                    }
                    else
                    fiterAdapter.getCitiesContent(position,name,map);
                } else {
                    data.get(position).setIsChecked(true);
                    if(isForFactory){
                        if(positions == 0){
                            // The previous name and id are saved before being overwritten, so
                            // `FilterFactoryTool` holds both the old and the new choice.
                            FilterFactoryTool.getInstance().setLastPName(FilterFactoryTool.getInstance().getpName());
                            FilterFactoryTool.getInstance().setpName(name);
                            FilterFactoryTool.getInstance().setLastPId(FilterFactoryTool.getInstance().getPid());
                            // The id string stored for this name is turned into an int. It throws
                            // if the name has no id or the id isn't numeric.
                            FilterFactoryTool.getInstance().setPid(Integer.parseInt(ids.get(name)));
                        }else {
                            // For the city list only the name is recorded in `FilterFactoryTool`;
                            // the city id goes only into `array_Id` below.
                            FilterFactoryTool.getInstance().setLastCity(FilterFactoryTool.getInstance().getCity());
                            FilterFactoryTool.getInstance().setCity(name);
                        }
                    }
                    FitrerFragment.array_Content[index] = name;
                    FitrerFragment.array_Id[index] = ids.get(name);
                    fiterAdapter.notifyDataSetChanged();
                    // Go back shortly after the checked item has been shown
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Sleeping on a separate thread keeps the UI thread free to draw
                                // the checked row. The `Handler` was built without a `Looper`
                                // argument, so `back()` runs on the thread that created the
                                // fragment.
                                sleep(250);
                                handler.sendEmptyMessage(0x111);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

            }
        });
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_selection_drawer);
        tvCancel = (TextView) view.findViewById(R.id.cancel_micro_selection);
        mDrawerLayout = (DrawerLayout) requireActivity().findViewById(R.id.drawer_layout);
        drawer_content = (FrameLayout) requireActivity().findViewById(R.id.drawer_content);
        back_to_one = (ImageView) view.findViewById(R.id.cancel_micro_selection_pic);
        clearAllData = (Button) view.findViewById(R.id.clear_micro_selection);
        // The second level reuses the first level's layout, so the clear, cancel and agree
        // controls are hidden and the back image is shown instead.
        clearAllData.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        back_to_one.setVisibility(View.VISIBLE);
        back_to_one.setOnClickListener(this);
        fiterButton = (TextView) view.findViewById(R.id.agree);
        fiterButton.setVisibility(View.GONE);
    }

    private void initDataForJson(String content) throws JSONException {
        // Throws `JSONException` if the content isn't a JSON array. `onCreateView` catches it.
        JSONArray array = new JSONArray(content);

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            MenuModel menuModel = new MenuModel(jsonObject.getString("name"), false, false, null, false, false);
            data.add(menuModel);
            ids.put(jsonObject.getString("name"), "" + jsonObject.getString("id"));
            // Position 0 lists are flat, so no "cities" key is read for them.
            if (positions == 0) {
                continue;
            } else {
                // `getJSONArray` throws if "cities" is missing. The row added above stays in the
                // list, but any later elements are not read.
                JSONArray cities = jsonObject.getJSONArray("cities");
                if (cities.length() == 0)
                    continue;
                List<MenuModel> list = new ArrayList<>();
                menuModel.setHasChildrens(true);
                for (int j = 0; j < cities.length(); j++) {
                    list.add(new MenuModel(cities.getJSONObject(j).getString("name"), false, false, null, false, false, false, true));
                    ids.put(cities.getJSONObject(j).getString("name"), "" + cities.getJSONObject(j).getString("id"));
                }
                this.map.put(jsonObject.getString("name"), list);
                ids.put(jsonObject.getString("name"), "" + jsonObject.getString("id"));
            }
        }
        fiterAdapter = new FiterAdapter(getContext(), data);
        listView.setAdapter(fiterAdapter);

    }

    private void initData(String url) {
        setViewForNet(url);
    }

    public void setViewForNet(final String url) {
        if(this.data.size()>0)
            this.data.clear();
        Logg.i("filterTestLog", url);
        makeAndShowProgressDialog("数据加载中...");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element has its own try block, so a bad element is skipped without dropping
                // the rest. Its `MenuModel` is added before "cities" is read, so an element with
                // no "cities" key still shows up as a plain leaf row.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        MenuModel menuModel = new MenuModel(jsonObject.getString("name"), false, false, null, false, false);
                        data.add(menuModel);
                        ids.put(jsonObject.getString("name"), "" + jsonObject.getString("id"));
                        JSONArray cities = jsonObject.getJSONArray("cities");
                        if (cities.length() == 0)
                            continue;
                        List<MenuModel> list = new ArrayList<>();
                        menuModel.setHasChildrens(true);
                        for (int j = 0; j < cities.length(); j++) {
                            list.add(new MenuModel(cities.getJSONObject(j).getString("name"), false, false, null, false, false, false, true));
                            ids.put(cities.getJSONObject(j).getString("name"), "" + cities.getJSONObject(j).getString("id"));
                        }
                        map.put(jsonObject.getString("name"), list);
                        ids.put(jsonObject.getString("name"), "" + jsonObject.getString("id"));
                    } catch (JSONException e) {
                        Logg.i("filterTestLog", e.toString());
                        e.printStackTrace();
                    }
                }
                // Volley delivers this callback on the main thread, so the list can be updated
                // directly.
                fiterAdapter = new FiterAdapter(getContext(), data);
                listView.setAdapter(fiterAdapter);
                // The progress dialog is closed on both success and error, so it never stays open
                // once the request ends.
                dismissProgressDialogIfExists();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.i("filterTestLog", error.toString());
                dismissProgressDialogIfExists();
            }
        });
        // The request goes on the shared `RequestQueue` from `VolleySingleton`, set up in
        // `onCreateView`.
        queue.add(jsonArrayRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_micro_selection_pic:
                back();
                break;
        }
    }

    /**
     * Only a message whose `what` is 0x111 triggers `back()`; any other message is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x111) {
                back();
            }
        }
    };
}
