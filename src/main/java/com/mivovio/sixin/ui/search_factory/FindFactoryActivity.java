/*
 * Collects three factory-search criteria in a three-row list: process categories, a material-ready
 * date and a province/city. It then starts FactoryListActivity with them. Tapping a row opens the
 * category activity (its answer comes back through onActivityResult), the date dialog or the city
 * popup. Each of these writes its display text into content and refreshes the adapter. doNet
 * presets the region from the company profile, and its callback relies on the popup and adapter
 * built in initView. startFindFactory checks the collected state and turns the date into seconds
 * before starting the next screen.
 */
package com.mivovio.sixin.ui.search_factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.ui.search_factory.city_picker.CityPicker;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.volley.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFactoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv;
    private FindFactoryAdapter mAdapter;
    private Button start;

    /**
     * Request code that lets onActivityResult recognise the answer from
     * SelectProcessCategoryActivity.
     */
    private final int CODE_SELECT_PROCESS_CATEGORY = 19650;

    /**
     * title and content are parallel arrays indexed by row position, and the adapter's count is
     * title.length, so content must keep the same length.
     */
    private String[] title = new String[]{"产品类别", "预计物料到位", "地区"};
    private String[] content = new String[3];
    /**
     * Stays null until a category result arrives, and startFindFactory treats null as "no category
     * chosen".
     */
    private List<ItemCategory> selectData;
    /**
     * JSON text returned by the category activity; it is passed on unchanged as the "json" extra.
     */
    private String jsonData = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before doNet because the response callback writes to cityPicker and
        // mAdapter, which initView creates.
        setContentView(R.layout.activity_find_factory);
        initView();
        initData();
        doNet();
        initDialog();
    }


    private void initView() {
        lv = (ListView) findViewById(R.id.listview_find_factory);
        start = (Button) findViewById(R.id.button_find_factory);
        // The popup is built up front so that both the row-2 tap and the network callback can
        // reach cityPicker.
        selectionCityPOP();

        mAdapter = new FindFactoryAdapter();
        lv.setOnItemClickListener(this);
        lv.setAdapter(mAdapter);

        start.setOnClickListener(this);
    }

    private void initDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_date_selected, null);
        datePicker = (DatePicker) v.findViewById(R.id.date_find_factory);
        // A minimum one second before now blocks days before today while today stays selectable.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        date = new AlertDialog.Builder(FindFactoryActivity.this).create();
        date.setButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Month is zero-based, so index 2 becomes 3 and is not zero-padded;
                // date2TimeStamp's yyyy-MM-dd parse still reads such text.
                String text = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                content[1] = text;
                mAdapter.notifyDataSetChanged();
            }
        });
        date.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        date.setView(v);
    }

    /**
     * These defaults mean nothing is chosen yet: the date placeholder fails to parse in
     * date2TimeStamp, which gives "", so startFindFactory asks for a date.
     */
    private void initData() {
        content[0] = "请选择订单的工艺类别";
        content[1] = "请选择物料到位日期";
        content[2] = "";
        mSheng = "";
        mShi = "";


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_find_factory) {
            startFindFactory();
            MobclickAgent.onEvent(FindFactoryActivity.this, "CLICK_FIND_FACTORY_BUTTON");
        }
    }

    /**
     * Checks run in this order: placeholder city, category, date, region. The city is mShi if the
     * popup set one, otherwise finalShi from the company profile, otherwise "".
     */
    private void startFindFactory() {
        String date = date2TimeStamp(content[1]);
        String city = mShi;
        // mShi is never null here, because initData sets it to "" and later it is only assigned
        // picker values.
        if(mShi.equals("城市"))
        {
            makeToast("请选择正确的城市");
            return ;
        }else
        {
            if(TextUtils.isEmpty(mShi))
            {
                if(!TextUtils.isEmpty(finalShi))
                {
                    city=finalShi;
                }else
                {
                    city="";
                }
            }
        }
        if(selectData==null){
            makeToast("请选择产品类别");
            return;
        }
        // The parent id comes from the first selected item only, while all ids are joined; for
        // example ids 3 and 7 give "3,7," and then "3,7" once the trailing comma is cut.
        String pId = selectData.get(0).getParentId() + "";
        String id = "";
        for (int i = 0; i < selectData.size(); i++) {
            id = id + selectData.get(i).getId() + ",";
        }
        id = id.substring(0, id.length() - 1);
        if (TextUtils.isEmpty(date)) {
            makeToast("请选择物料到位时间");
            return ;
        }
        if (TextUtils.isEmpty(city)) {
            makeToast("请选择地区");
            return ;
        }
        // FactoryListActivity receives the date as epoch seconds and the category ids as
        // comma-joined text.
        Intent intent_find_factory = new Intent(FindFactoryActivity.this, FactoryListActivity.class);
        intent_find_factory.putExtra("pId", pId);
        intent_find_factory.putExtra("id", id);
        intent_find_factory.putExtra("date", date);
        intent_find_factory.putExtra("city", city);
        intent_find_factory.putExtra("json", jsonData);
        startActivity(intent_find_factory);
    }

    /**
     * 当前选中城市
     */
    private String mSheng;
    private String mShi;
    /**
     * Selection held when the city popup was opened; closing it without Ok puts it back.
     */
    private String shownSheng = "";
    private String shownShi = "";
    private String finalShi="";
    private TextView shi_Text, sheng_Text;
    private DatePicker datePicker;
    private TextView Select_Ok, Select_Cancel;
    private AlertDialog date;

    private String city_all = "";
    private PopupWindow mCityPop;
    private View cityPopView;
    private CityPicker cityPicker;
    private String content_category = "";


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the order of the title array: category, date, region.
        switch (position) {
            case 0:
                goToSelectProcessCategoryActivity();
                break;
            case 1:
                date.show();
                break;
            case 2:
                // The window is dimmed here; the popup's dismiss listener brings the alpha back to
                // 1.
                backgroundAlpha(0.3f);
                showSelectionCityPOP(view);
                break;
        }

    }

    private void goToSelectProcessCategoryActivity(){
        Intent intent_select_category = new Intent(this, SelectProcessCategoryActivity.class);
        startActivityForResult(intent_select_category,CODE_SELECT_PROCESS_CATEGORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty return leaves the previous category selection and its row text in
        // place.
        if(requestCode==CODE_SELECT_PROCESS_CATEGORY && resultCode==RESULT_OK){
            if(data!=null){
                selectData = (ArrayList<ItemCategory>) data.getSerializableExtra("data");
                jsonData = data.getStringExtra("json");
                resolveData(selectData);
            }
        }
    }

    private void doNet() {
        // Volley calls both listeners on the main thread, so the callback can touch views
        // directly.
        JsonObjectRequest request = new JsonObjectRequest(SixinApi.buildGetCompanySummaryCompleted(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Results of these reads are discarded, but a missing key still throws
                    // JSONException and skips the rest of the handler, including the
                    // profile-completion check.
                    response.getString("county");
                    String name = response.getString("county_name");
                    response.getString("company_name");
                    int code_info = response.getInt("real_complete");
                    // county_name is split on '-'. With three parts such as "A-B-C", finalShi
                    // becomes "B" and the row shows "A省,B市". For the four listed municipalities
                    // both parts get the 市 suffix instead. A name with no dash shows the
                    // placeholder pair, and any other count of parts leaves the row unchanged.
                    String[] n = name.split("-");

                    if (n.length == 3) {
                        finalShi=n[1];
                        if (n[0].equals("北京") || n[0].equals("上海") || n[0].equals("重庆") || n[0].equals("天津")
                                || (n[1].equals("北京") || n[1].equals("上海") || n[1].equals("重庆") || n[1].equals("天津")))
                        {
                            cityPicker.setDefaultForData(n[0] + "市", n[1] + "市");
                            content[2] = n[0] + "市," + n[1] + "市";
                        }else
                        {
                            content[2] = n[0] + "省,"+ n[1] + "市";
                            cityPicker.setDefaultForData(n[0] + "省",  n[1] + "市");
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        if((name.indexOf("-"))==-1){
                            content[2]="省份,城市";
                            cityPicker.setDefaultForData("省份", "城市");
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // A real_complete value of 0 opens the info-completion web page on top of this
                    // screen.
                    if (code_info == 0) {
                        response.getInt("company_type");
                        response.getString("industry");
                        SimpleWebViewActivityTwo.start(FindFactoryActivity.this, SixinApi.buildFullInInfo(), false);
                        //完善您的个人信息后发起找厂请求！
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Rows are read straight from the activity's title and content arrays, so getItem is not used.
     */
    class FindFactoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return title.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, which is harmless
            // with only three rows.
            convertView = getLayoutInflater().inflate(R.layout.item_find_factory, null);
            TextView title = (TextView) convertView.findViewById(R.id.title_find_factory);
            TextView content = (TextView) convertView.findViewById(R.id.content_find_factory);
            title.setText(FindFactoryActivity.this.title[position]);
            content.setText(FindFactoryActivity.this.content[position]);
            return convertView;
        }
    }

    /**
     * Joins the chosen names into the category row, so names X and Y become "X,Y", and the ids are
     * appended to content_category the same way.
     */
    private void resolveData(List<ItemCategory> selectData) {
        content[0] = "";
        for (int i = 0; i < selectData.size(); i++) {
            content[0] = content[0] + selectData.get(i).getName() + ",";
            content_category = content_category + selectData.get(i).getId() + ",";
        }
        content[0] = content[0].substring(0, content[0].length() - 1);
        content_category = content_category.substring(0,content_category.length()-1);

        mAdapter.notifyDataSetChanged();
    }


    /**
     * 展示地址选择POP；
     *
     * @param view
     */
    private void showSelectionCityPOP(View view) {
        // The visibility check keeps a second tap from overwriting the saved pair while the popup
        // is open.
        if (!mCityPop.isShowing()) {
            shownSheng = mSheng;
            shownShi = mShi;
            mCityPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 初始化地址Pop；
     */
    private void selectionCityPOP() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cityPopView = mLayoutInflater.inflate(R.layout.select_city_pop_main_layout, null);
        mCityPop = new PopupWindow(cityPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCityPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.fullscreen_share_bg));
        mCityPop.setOutsideTouchable(true);
        mCityPop.setAnimationStyle(R.style.mypopwindow_anim_style);
        cityPicker = (CityPicker) cityPopView.findViewById(R.id.citypicker);
        sheng_Text = (TextView) cityPopView.findViewById(R.id.get_sheng);
        shi_Text = (TextView) cityPopView.findViewById(R.id.get_shi);

        Select_Ok = (TextView) cityPopView.findViewById(R.id.Select_City_Ok);
        Select_Cancel = (TextView) cityPopView.findViewById(R.id.Select_City_Cancel);

        sheng_Text.setText(cityPicker.getCity_string() + "");
        shi_Text.setText("");

        // The picker reports each change, which updates mSheng and mShi live. Posting to the UI
        // thread keeps the label updates valid whichever thread the picker calls from.
        cityPicker.setCity(new CityPicker.testCity() {
            @Override
            public void cityAll(final String cityName, final String cityName_1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateShengShiText(cityName,cityName_1);
                    }
                });
            }
        });

        Select_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing picked falls back to Beijing for both province and city.
                if(TextUtils.isEmpty(mSheng)&&TextUtils.isEmpty(mShi)){
                    mSheng="北京市";
                    mShi="北京市";
                }
                city_all = mSheng + "," + mShi;
                // The placeholder city is rejected and the popup stays open.
                if(mShi.equals("城市"))
                {
                    makeToast("请选择正确的城市");
                }else
                {
                    content[2] = city_all;
                    mAdapter.notifyDataSetChanged();
                    // Saving the confirmed pair before dismiss makes onDismiss write back these
                    // same values instead of the earlier ones.
                    shownSheng = mSheng;
                    shownShi = mShi;
                    mCityPop.dismiss();
                }
            }
        });

        Select_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; onDismiss then puts back the pair saved when it
                // was opened.
                city_all = "";
                mCityPop.dismiss();
            }
        });
        mCityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for Ok, Cancel and outside touches alike, so the undimming and the restore
                // always happen together.
                FindFactoryActivity.this.backgroundAlpha(1f);
                updateShengShiText(shownSheng, shownShi);
            }
        });
        mCityPop.setTouchable(true);
        // Being focusable lets outside touches and the back key reach the popup, which then closes
        // it.
        mCityPop.setFocusable(true);
    }

    /**
     * Changes the alpha of the whole activity window, which both dims the screen and restores it.
     */
    public void backgroundAlpha(float bgAlpha) {/**弹出对话框打开背景渐变*/
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 修改省市地级的文本信息
     *
     * @param cityName
     */
    private void updateShengShiText(String cityName,String cityName1) {
        // Used by both the live picker callback and the dismiss restore, so the fields and labels
        // always change together.
        mSheng=cityName;
        mShi=cityName1;
        sheng_Text.setText(mSheng + "");//更新省市地文本信息；
        shi_Text.setText(mShi + "");

    }


    /**
     * Parses yyyy-MM-dd in the default time zone and returns epoch seconds as text. Any failure,
     * including the placeholder text, gives "", and callers read that as no date.
     */
    public static String date2TimeStamp(String date_str){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
