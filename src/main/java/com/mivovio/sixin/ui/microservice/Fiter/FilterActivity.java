/*
 * Lists micro services from a remote search endpoint, with price sorting and drawer filters.
 * onCreate wires the views, the list footer and the listeners, starts the first load and places a
 * FilterFragment in the drawer. The sort button and selection() update the request fields and call
 * loadData. loadData builds the URL with buildSearchUrl and queues a Volley request. The response
 * fills items and rebinds the list, and failures go to ErrorListener. Filter choices come from
 * FilterFragment's static selectedIds, which both Back paths reset to empty arrays.
 */
package com.mivovio.sixin.ui.microservice.Fiter;

import com.android.volley.toolbox.JsonArrayRequest;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.microservice.adapter.MicroServiceAdapter;
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModel;

import app.fragment.BaseActivity;
import app.filter.DrawerStateListener;
import app.filter.FilterDrawerListener;
import app.filter.FilterFragment;
import app.filter.MicroServiceItemClickListener;
import app.policy.Logger;
import app.network.VolleyManager;
import app.db2.ApiUrls;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

//  -----请求字段-----

  public static final int NONE = 0; // 无序列
  /**
   * When true, loadData clears start and the response clears items before adding rows, so the list
   * is replaced rather than extended.
   */
  public boolean needReload = false; // 是否需要刷新
  /**
   * Paging offset kept as text; empty means the beginning. onResponse parses it with
   * Integer.parseInt to pick the row to scroll to, so it must be empty or numeric.
   */
  public String start = ""; // 起始值
  /**
   * Sent as given, so an empty value goes out as an empty limit parameter.
   */
  public String limit = ""; // 返回条数
  public String serviceType = ""; // 服务类型
  public String industryType = ""; // 行业类型
  public String region = ""; // 地区
  public String productClass = "";

  /**
   * 0 means none, 1 ascending and 2 descending, matching the icons set in onClick; it is sent to
   * the server as the sort parameter.
   */
  public int sortType = 0; // 排序类型
//  -----Views-----

  public TextView filterView;
  public TextView priceSortView;
  public TextView loadMoreText;
//  -----Drawables-----

  public Drawable sortAscIcon; // 升序
  public Drawable sortDescIcon; // 降序
  public Drawable sortNoneIcon; // 无序
  public ProgressBar loadingProgress;
  public ListView listView;
  public DrawerLayout drawerLayout;
  public FrameLayout drawerContent;
  public ArrayList<MicroServiceItemModel> items = new ArrayList<>();
  public RequestQueue requestQueue;
  public MicroServiceAdapter adapter;
  public View footerView;
  /**
   * onKeyDown reads this to decide whether Back closes the drawer or leaves the screen.
   */
  public boolean drawerOpened = false;

  /**
   * Only productClass is URL-encoded; the other values are concatenated as given, so they must
   * already be valid in a query string. For example, productClass "a b" becomes "a+b". If UTF-8 is
   * reported unsupported, the raw value is kept.
   */
  public static String buildSearchUrl(String start, String limit, String serviceType, String industryType, String region, int sort, String productClass) {
    try {
      productClass = URLEncoder.encode(productClass, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // 微服务列表接口
    String url = ApiUrls.server(Uri.parse("https://api.service.example")) + "/micro_service/search?user_id=14634&sign_key=YOUR_SIGN_KEY" +
      "&start=" + start +
      "&limit=" + limit +
      "&service_type=" + serviceType +
      "&industry_type=" + industryType +
      "&region=" + region +
      "&sort=" + sort +
      "&product_class=" + productClass;
    Logger.debug("FilterActivity", "url: " + url);
    return url;
  }
  /**
   * The filter label opens the drawer; the price label advances the sort cycle, restyles itself
   * and reloads.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.filter:
        // 打开菜单
        drawerLayout.openDrawer(drawerContent);
        break;
      case R.id.price_sort:
        Logger.logNetwork("net","I am in the onclick from price_sort,and the sort's values is "+sortType);
        // Trace: from 0 a tap sets ascending (1) with the up icon, the next tap sets descending
        // (2) with the down icon, and a third returns to 0 with the grey icon. Each step sets
        // needReload so the list restarts. Any other value returns without loading.
        switch (sortType) {
          case NONE:
            priceSortView.setTextColor(Color.parseColor("#3f51b5"));
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortAscIcon, null);
            sortType = 1;
            needReload = true;
            break;
          case 1:
            sortType = 2;
            needReload = true;
            priceSortView.setTextColor(Color.parseColor("#3f51b5"));
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDescIcon, null);
            break;
          case 2:
            sortType = NONE;
            priceSortView.setTextColor(Color.parseColor("#737373"));
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneIcon, null);
            needReload = true;
            break;
          default:
            return;
        }
        loadData();
        break;
    }
  }
  /**
   * Copies the four drawer selections into the request fields, turning null into empty: index 0 is
   * service type, 1 industry, 2 product class and 3 region. Any non-empty field colors the filter
   * label and shows the down icon; if all are empty the grey style returns. It then reloads from
   * the start and closes the drawer.
   */
  public void selection(View view) {

    needReload = true;
    industryType = FilterFragment.selectedIds[1] == null ? "" : FilterFragment.selectedIds[1];
    serviceType = FilterFragment.selectedIds[0] == null ? "" : FilterFragment.selectedIds[0];
    productClass = FilterFragment.selectedIds[2] == null ? "" : FilterFragment.selectedIds[2];
    region = FilterFragment.selectedIds[3] == null ? "" : FilterFragment.selectedIds[3];
    if (!industryType.equals("") || !serviceType.equals("") ||
      !productClass.equals("") || !region.equals(""))
    {
      filterView.setTextColor(Color.parseColor("#3f51b5"));
      filterView.setCompoundDrawablesWithIntrinsicBounds(null,null,sortDescIcon,null);
    } else  {
      filterView.setTextColor(Color.parseColor("#737373"));
      filterView.setCompoundDrawablesWithIntrinsicBounds(null,null,sortNoneIcon,null);
    }
    loadData();
    drawerLayout.closeDrawers();
  }
  /**
   * The footer is added before any adapter is set, which older ListView versions require. loadData
   * runs only after requestQueue and the footer views exist, because its response handler uses
   * them.
   */
  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mm_filter);
    requestQueue = VolleyManager.getInstance().requestQueue;
    sortAscIcon = getResources().getDrawable(R.drawable.ic_action_up_blue_24dp);
    sortNoneIcon = getResources().getDrawable(R.drawable.ic_action_both_grey_24dp);
    sortNoneIcon.setBounds(0,0,sortNoneIcon.getMinimumWidth(),sortNoneIcon.getMinimumHeight());
    sortAscIcon.setBounds(0,0,sortAscIcon.getMinimumWidth(),sortAscIcon.getMinimumHeight());
    sortDescIcon = getResources().getDrawable(R.drawable.ic_action_down_blue_24dp);
    sortDescIcon.setBounds(0,0,sortDescIcon.getMinimumWidth(),sortDescIcon.getMinimumHeight());
    filterView = (TextView) findViewById(R.id.filter);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawerContent = (FrameLayout) findViewById(R.id.drawer_content);
    listView = (ListView) findViewById(R.id.listview);
    priceSortView = (TextView) findViewById(R.id.price_sort);
    priceSortView.setOnClickListener(this);
    footerView = LayoutInflater.from(this).inflate(R.layout.pb_debug_charge_list_footer,null);
    listView.addFooterView(footerView);

    loadMoreText = (TextView)footerView.findViewById(R.id.load_more_text);
    loadMoreText.setOnClickListener(new FilterDrawerListener(this));

    loadingProgress = (ProgressBar)footerView.findViewById(R.id.loading_progress);

    listView.setOnItemClickListener(new MicroServiceItemClickListener(this));
    filterView.setOnClickListener(this);
    drawerLayout.setDrawerListener(new DrawerStateListener(this));

    loadData();

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    FilterFragment filtFrg = new FilterFragment();
    transaction.replace(R.id.drawer_content, filtFrg, null);
    transaction.commit();
  }
  /**
   * Shows progress, then sends one search with the current fields. The progress is hidden by the
   * response handler or, on failure, by ErrorListener.
   */
  public final void loadData() {
    showProgress("数据加载中，请稍后...");
    // A reload always asks for the first page.
    if (needReload) {
      start = "";
    }
    final JsonArrayRequest request = new JsonArrayRequest(buildSearchUrl(start,limit,serviceType,industryType,region,sortType,productClass), new Response.Listener() {

      @Override public void onResponse(Object response) {
        JSONArray massage = (JSONArray) response;
        // On reload the old rows are dropped before the new ones are added.
        if (needReload) {
          items.clear();
          start = "";
          // No adapter yet when every earlier load failed.
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
        final int length = massage.length();
        // Fewer than 19 rows removes the footer; otherwise the footer is re-added only if it is
        // absent, so it never appears twice. For example, 5 rows hide it and a later 20-row reply
        // brings it back.
        if (length < 19) {
          listView.removeFooterView(footerView);
        } else if (listView.getFooterViewsCount() == 0) {
          listView.addFooterView(footerView);
        }
        if (length == 0) {
          showToast("您提供的筛选项下暂时没有内容哦，换一个试试吧~");
        }
        // A row with a missing or mistyped field throws JSONException and is logged and skipped;
        // the remaining rows are still added.
        for (int i = 0; i < length; i++) {
          try {
            MicroServiceItemModel model = new MicroServiceItemModel();
            JSONObject object = massage.getJSONObject(i);
            model.setId(object.getInt("id"));
            model.setContactId(object.getInt("contact_id"));
            model.setLinkTitle(object.getString("title"));
            model.setPrice(object.getString("price"));
            model.setUnit(object.getString("micro_unit"));
            model.setCounts(object.getInt("view_count"));
            model.setTypeService(object.getString("service_type_name"));
            model.setLinkPreviewImage(object.getString("main_image"));

            items.add(model);
          } catch (JSONException e) {
            Logger.log("json","exception");
            e.printStackTrace();
          }
        }
        Logger.logNetwork("net",buildSearchUrl(start,limit,serviceType,industryType,region,sortType,productClass));
        // Every response creates and sets a new adapter over the same items list.
        adapter = new MicroServiceAdapter(FilterActivity.this, items);
        listView.setAdapter(adapter);
        hideProgress();
        // This local start shadows the field. An empty offset maps to row 0, so a fresh load
        // scrolls to the top.
        int start = FilterActivity.this.start.equals("") ? 0 : Integer.parseInt(FilterActivity.this.start);
        loadMoreText.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        listView.setSelection(start);
      }
    }, new ErrorListener(FilterActivity.this));
    requestQueue.add(request);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      onBackPressed();
      // Resets the drawer's static selections to four empty slots, so the next filter screen
      // starts unfiltered.
      FilterFragment.selectedIds = new String[4];
      FilterFragment.selectedNames = new String[4];
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  /**
   * Handles Back with no key repeat. If the drawer is open, it closes it and consumes the event.
   * Otherwise it clears the static selections, finishes, and still passes the event to the
   * superclass.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK
      && event.getRepeatCount() == 0) {
      if (drawerOpened) {
        drawerLayout.closeDrawers();
        return true;
      } else {
        FilterFragment.selectedIds = new String[4];
        FilterFragment.selectedNames = new String[4];
        finish();
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
