/*
 * Reads flag parameters from web URLs and opens signed URLs in an external browser. The two
 * should-checks pull a query parameter through findQuery and treat only the exact value "1" as
 * true. loadUrlWithTokenOpenInBrowser queues a network request for a number from the server. On
 * response it builds a token from the user id, that number and the salt through two MD5 rounds
 * with character picking. It then adds auth parameters to the URL and sends a VIEW intent.
 */
package com.mivovio.sixin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.sixin.util.ToastHelper;
import crypto.HashHelper;

public class WebViewHelper {
    /**
     * Appended to the first-stage hash string before the second MD5 round, so changing it changes
     * every token produced.
     */
    private static String salt = "YOUR_SALT_HERE";

    // web页面中使用的有关于关闭页面和调用外置浏览器打开的属性和值
    public static final String QUERY_SYS_BROWSER = "sysBrowse";

    /**
     * For example, a URL ending in ?sysBrowse=1 gives true, while sysBrowse=true, a missing
     * parameter or a non-http scheme gives false.
     */
    public static boolean shouldOpenUrlInBrowser(String url) {
        String sysBrowse = findQuery(url, QUERY_SYS_BROWSER);
        return "1".equals(sysBrowse);
    }

    public static final String QUERY_CLOSE_PAGE = "isclose";

    public static boolean shouldClosePage(String url) {
        String isclose = findQuery(url, QUERY_CLOSE_PAGE);
        return "1".equals(isclose);
    }

    @Nullable
    private static String findQuery(@Nullable String url, @NonNull String key) {
        if (url == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String uriSchema = uri.getScheme();
            // Only schemes starting with http, which covers http and https, are examined. Other
            // schemes give null, and so do parse errors such as a non-hierarchical URI, where
            // getQueryParameter throws.
            if (uriSchema != null && uriSchema.toLowerCase().startsWith("http")) {
                String query = uri.getQueryParameter(key);
                return query;
            }
        } catch(Exception e) {
            return null;
        }
        return null;
    }

    public static void loadUrlWithTokenOpenInBrowser(final Context context, final String extraUrl){
        Logger.i("urlTestI",ApiUrls.pluginJsNeedTimeUrl());
        StringRequest baseStringRequest = new StringRequest(ApiUrls.pluginJsNeedTimeUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            // The response must be a decimal int; otherwise parseInt throws NumberFormatException
            // inside this listener and no browser is opened.
            long ms = Integer.parseInt(response);
            Logger.i("Md5Test",ms+"");
            // The signed input is userId | ms as a bitwise OR, not a concatenation: 5 | 2 gives 7,
            // which is then turned into its decimal string.
            long userId= SixinApplication.instance.getUserId();
            // 签名：对 (userId | ms) 做两轮 MD5，中间按奇偶位取字符并加盐
            String token = getValues(false, MD5(true, getValues(true, MD5(false, "" + (userId | ms))) + salt));
            String url = !extraUrl.startsWith("https://") && !extraUrl.startsWith("http://")
                    ? "https://" + extraUrl : extraUrl;
            String tokenUrl = CommonUtils.setAuthParams(url,userId,ms,token);
            Logger.i("UrlFind",tokenUrl);
            openUrlInBrowser(context, tokenUrl);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyManager.getInstance().requestQueue.add(baseStringRequest);
    }

    // even 为 true 时返回偶数位字符，否则返回奇数位字符
    private static String getValues(boolean even,String str){
        // Index 0 counts as even: "abcde" gives "ace" when even is true and "bd" otherwise.
        String oddChars = "";
        String evenChars = "";
         int i = 0;
        while (i<str.length()){
            if(i%2==0){
                evenChars+= str.charAt(i);
            }else
			oddChars+= str.charAt(i);
            i++;
        }
        return even?evenChars:oddChars;
    }



    private static String MD5(boolean full,String s) {
        String ds = HashHelper.md5(s);
        if(!full){
        // The short form keeps characters 8 to 23 of the digest, the middle 16 characters of a
        // 32-character hex string.
        ds= ds.substring(8,8+16);
        }
        return ds ;
    }

    private static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no activity can handle the VIEW intent, a toast is shown instead of calling
        // startActivity.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastHelper.getInstance().show(context, context.getString(R.string.toast_browser_not_found));
        } else {
            context.startActivity(intent);
        }
    }

}
