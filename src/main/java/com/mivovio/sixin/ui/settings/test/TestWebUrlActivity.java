/*
 * Builds a signed page URL in three chained network steps and shows it in a WebView fragment.
 * onCreate requests the page address for the intent's type, and its success callback stores it in
 * pageUrl and then requests a server time. That callback derives a token from the time, userId and
 * salt. getResultFromNet appends uid, time and token to pageUrl and adds the fragment. The
 * chaining is what ensures pageUrl is set before it is read.
 */
package com.mivovio.sixin.ui.settings.test;

import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import crypto.HashHelper;

/**
 * 从后台读取页面地址和时间，生成带验证参数的URL，显示在WebView中。
 */
public class TestWebUrlActivity extends BaseActivity {

    private String url=ApiUrls.server(Uri.parse("https://www.shop.example/test/test_web_url")).toString();
    private String getTime=ApiUrls.server(Uri.parse("https://www.shop.example/company/plugin_js_need_time")).toString();
    private String times ="";
    private String salt = "YOUR_SALT";
    String pageUrl = "";
    /**
     * Read from the intent extra "type" in onCreate, defaulting to 1, and sent as the type query
     * parameter of the first request.
     */
    int type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_web_url);
        type = getIntent().getIntExtra("type",1);
        StringRequest stringRequest = new StringRequest(url+"?type="+type, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pageUrl = response;
                getTimeForMd5();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyManager.getInstance().requestQueue.add(stringRequest);

    }

    private void getTimeForMd5() {
        StringRequest stringRequest = new StringRequest(getTime, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body must be a decimal integer that fits in an int; it is then
                // widened to long.
                long currentTime = Integer.parseInt(response);
                Logger.i("Md5Test",""+currentTime);

                long realUserId = userId;

                // This is a bitwise OR, not a sum: a time of 6 (110) with a userId of 3 (011)
                // gives 7 (111).
                final long result = currentTime | realUserId;

                // Token steps: hash the OR result's decimal string and keep its middle 16
                // characters, then keep the 8 at even indexes. Append salt, take the full MD5, and
                // keep its 16 characters at odd indexes.
                String value2 = getMD5(true, getValues(true, getMD5(false, result + "")) + salt);
                String value3 = getValues(false, value2);
                Logger.i("Md5Test","--------------"+value3);
                getResultFromNet(value3,currentTime);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyManager.getInstance().requestQueue.add(stringRequest);
    }

    private void getResultFromNet(String value3, long currentTime) {
        // urlTest points the same uid, time and token at the verification endpoint and is only
        // logged. realUrl expects pageUrl to carry no query string of its own, since the
        // parameters follow a literal '?'.
        String urlTest = ApiUrls.server(Uri.parse("https://www.shop.example/test/test_verify_encryption")) + "?uid=" + userId + "&time=" + currentTime
                + "&token=" + value3;
        String realUrl = pageUrl + "?uid=" + userId + "&time=" + currentTime
                + "&token=" + value3;
        Logger.i("pageUrl",realUrl);
        getSupportFragmentManager().beginTransaction().add(R.id.container_test, SimpleWebViewFragment.newInstance
                (realUrl,false),"TAG_SIMPLE_WEBVIEW_FARGMENT_TWO").commit();
        Logger.i("Md5Test",urlTest);
    }

    /**
     * 取单数或双数位数据
     * @param is_odd 是否取单数
     * @param md5 用于切割的字符串
     * @return 结果
     */
    private String getValues(boolean is_odd, String md5) {
        // With is_odd true this returns the characters at indexes 0, 2, 4 and so on, which are the
        // odd positions counting from 1. For "abcdef", true gives "ace" and false gives "bdf".
        String odd = "";
        String even = "";
        for (int i =0 ; i<md5.length() ; i++){
            if(i%2==0){
                even=even+md5.charAt(i);
            }else{
                odd=odd+md5.charAt(i);
            }
        }
        if(is_odd){
            return even;
        }else{
            return odd;
        }

    }

    /**
     * 将字符串转换为MD5
     * @param is32 是否是32位，否则取中间16位
     * @return MD5字符串
     */
    private String getMD5(boolean is32,String str) {
        if (is32){
            return HashHelper.md5(str);
        }else {
            // substring(8, 24) keeps 16 characters starting at index 8, the middle of a
            // 32-character digest.
            return HashHelper.md5(str).substring(8, 24);
        }

    }
}
