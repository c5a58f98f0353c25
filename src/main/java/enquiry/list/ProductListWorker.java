/*
 * Builds paged list requests for two server endpoints, adds them to the shared Volley queue and
 * reports start, success and failure to the task listener. Each load method records its start
 * index so listeners can tell a first page from a later one. The bidRadio flag allows only one
 * request at a time. The success callback passes on the raw response string, and the listener
 * parses it.
 */
package enquiry.list;

import android.net.Uri;


import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;

import com.mivovio.sixin.SixinApplication;

import app.task.AsyncTask2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProductListWorker extends AsyncTask2{

    public static final int FIRST_PAGE=0;
    /**
     * Start index of the latest request. Listeners read it in their callbacks to decide whether to
     * replace or append, so it is set before the request is built.
     */
    public int startIndex;

    public void loadSampleShowroom(int startIndex,int pageSize){
        // While an earlier request is pending, a new call returns silently, so a refresh or scroll
        // during loading is dropped rather than queued.
        if (bidRadio)
            return;
        this.startIndex=startIndex;
        // The query carries user id, sign key, a zero-based offset and a page size; for example,
        // start=20&limit=10 asks for the third page of ten.
        Uri.Builder builder = ApiUrls.mySampleListUri.buildUpon();
        // user id
        Uri uri = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance
                        .getSignKey())
                // 开始位置
                .appendQueryParameter("start",
                        Integer.toString(startIndex))
                // 页面条数
                .appendQueryParameter("limit",
                        Integer.toString(pageSize)).build();
        String url =uri.toString();
        // 日志中隐藏 sign_key
        String loggedUrl = url.replaceAll("sign_key=[^&]*", "sign_key=***");
        Logger.log("ProductList",loggedUrl);
        Logger.log("ProductListActivity","setSampleShowroomWorker_url:" +loggedUrl);
        StringRequest request=new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.d("ProductListActivity", "setSampleShowroomWorker_onResponse:" + s);
                // The flag is cleared before the listener is notified, so the listener can start
                // the next load from inside this callback.
                bidRadio=false;
                getListener().onTaskSucceeded(ProductListWorker.this, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                bidRadio=false;
                getListener().onTaskFailed(ProductListWorker.this, volleyError);
            }
        });
        // The flag is set before onTaskStarted and before queueing, so a load call made from the
        // started callback is ignored.
        bidRadio=true;
        getListener().onTaskStarted(this, request);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Follows the same steps as loadSampleShowroom against the offer list endpoint. Both methods
     * share bidRadio and startIndex, so only one of the two lists loads at a time.
     */
    public void loadNewOrders(int startIndex,int pageSize){
        if (bidRadio)
            return;
        this.startIndex=startIndex;
        Uri.Builder builder = ApiUrls.myOfferListUri.buildUpon();
        // user id
        Uri uri = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance
                        .getSignKey())
                // 开始位置
                .appendQueryParameter("start",
                        Integer.toString(startIndex))
                // 页面条数
                .appendQueryParameter("limit",
                        Integer.toString(pageSize)).build();
        String url =uri.toString();
        // 日志中隐藏 sign_key
        String loggedUrl = url.replaceAll("sign_key=[^&]*", "sign_key=***");
        Logger.log("ProductList",loggedUrl);
        Logger.log("ProductListActivity","setSeeNewOrderWorker_url:" +loggedUrl);
        StringRequest request=new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.d("ProductListActivity", "setSeeNewOrderWorker_onResponse:" + s);
                bidRadio=false;
                getListener().onTaskSucceeded(ProductListWorker.this, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                bidRadio=false;
                getListener().onTaskFailed(ProductListWorker.this, volleyError);
            }
        });
        bidRadio=true;
        getListener().onTaskStarted(this, request);
        VolleyManager.getInstance().requestQueue.add(request);
    }
}
