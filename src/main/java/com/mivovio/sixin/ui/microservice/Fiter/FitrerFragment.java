/*
 * Shows the first level of a filter menu in the activity's drawer: four fixed rows, each showing
 * the value last chosen for that category. The chosen names and ids live in the static arrays
 * `array_Content` and `array_Id`, where slot N belongs to row N; `TowFitrerFragment` fills those
 * slots. Tapping a row opens `TowFitrerFragment` with the row index and four list URLs, from which
 * the child picks its own. The clear button empties both arrays and rebuilds the rows, and cancel
 * closes the drawer.
 */
package com.mivovio.sixin.ui.microservice.Fiter;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.microservice.adapter.FiterAdapter;
import com.mivovio.sixin.ui.microservice.model.MenuModel;
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModel;

import java.util.ArrayList;
import java.util.List;

public class FitrerFragment extends FilterBaseFragment implements View.OnClickListener {
    private ListView listView;
    private FrameLayout drawer_content;
    private DrawerLayout mDrawerLayout;
    private TextView tvCancel;
    private TextView selecion;
    private Button clearData;
    private FiterAdapter fiterAdapter;
    private final String URL_SERVICE_TYPE = "https://api.example/micro_service/get_all_service_types?user_id=" + getMainUserId() +
            "&sign_key=" + getSignKey();
    private final String URL_KIND_OF_INDUSTRY = "https://api.example/micro_service/get_all_industry?user_id=" + getMainUserId() +
            "&sign_key=" + getSignKey();
    private final String URL_KIND_OF_PRODUCK = "https://api.example/micro_service/get_all_product_class?user_id=" + getMainUserId() +
            "&sign_key=" + getSignKey();
    private final String URL_CONTENT_CITIES = "https://api.example/micro_service/get_all_cities?user_id=" + getMainUserId() +
            "&sign_key=" + getSignKey();

    private List<MicroServiceItemModel> item_data = new ArrayList<MicroServiceItemModel>();
    /**
     * Static, so the values outlive this fragment and are shared with `TowFitrerFragment`. Slots
     * 0–3 match the row positions, and a null slot means nothing has been chosen for that row.
     */
    public static String[] array_Id = new String[4];
    public static String[] array_Content = new String[4];
    private ArrayList<MenuModel> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fiter_fragment_1, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_selection_drawer);
        tvCancel = (TextView) view.findViewById(R.id.cancel_micro_selection);
        // The drawer views belong to the activity, not to this fragment's layout, so they are
        // looked up through `requireActivity()`, which needs the fragment to be attached.
        mDrawerLayout = (DrawerLayout) requireActivity().findViewById(R.id.drawer_layout);
        drawer_content = (FrameLayout) requireActivity().findViewById(R.id.drawer_content);
        selecion = (TextView) view.findViewById(R.id.agree);
        clearData = (Button) view.findViewById(R.id.clear_micro_selection);
        tvCancel.setOnClickListener(this);
        clearData.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The index travels as a string and the child turns it back with
                // `Integer.parseInt`. For example, tapping the third row sends "2", and the child
                // then loads the URL stored under "url2".
                bundle.putString("index", position + "");
                bundle.putString("url0", SixinApi.buildGetAllServiceType());
                bundle.putString("url1", SixinApi.buildGetAllIndustry());
                bundle.putString("url2", SixinApi.buildGetAllPructClass());
                bundle.putString("url3", SixinApi.buildGetAllCities());
                showNext(new TowFitrerFragment(), R.id.drawer_content, bundle);
            }
        });
        initData();

    }

    private void initData() {
        // `initData` runs again after a clear, so the old rows are dropped first to avoid listing
        // each category twice.
        if (this.data.size() > 0)
            this.data.clear();
        // Row 0 shows an empty string when nothing is chosen, while rows 1–3 pass null through to
        // `MenuModel`.
        data.add(new MenuModel("全部种类", true, true, array_Content[0] == null ? "" : array_Content[0], true, false));
        data.add(new MenuModel("行业分类", true, true, array_Content[1] == null ? null : array_Content[1], false, false));
        data.add(new MenuModel("产品分类", true, true, array_Content[2] == null ? null : array_Content[2], false, false));
        data.add(new MenuModel("地区分类", true, true, array_Content[3] == null ? null : array_Content[3], false, false));
        fiterAdapter = new FiterAdapter(getContext(), data);
        listView.setAdapter(fiterAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_micro_selection:
                mDrawerLayout.closeDrawer(drawer_content);
                break;
            case R.id.clear_micro_selection:
                // New arrays replace the old ones rather than being cleared in place.
                // `TowFitrerFragment` reads the static fields each time, so it always writes into
                // the current arrays; `initData` then rebuilds the rows with no chosen values.
                array_Content = new String[4];
                array_Id = new String[4];
                initData();
                break;
        }
    }
}
