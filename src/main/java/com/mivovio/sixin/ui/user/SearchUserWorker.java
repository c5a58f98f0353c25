package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.SearchUserResponse;

/**
 * Runs user searches one at a time. Each call gets its own id, which is passed back to the
 * callback so callers can tell which search a reply belongs to.
 */
public class SearchUserWorker {
    private String mUrl;
    private Context mContext;
    private Handler mMainHandler;

    private long mCurrentId;

    public SearchUserWorker(Context context) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public SearchUserWorker(Context context, String url) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
        mUrl = url;
    }

    /**
     * Starting a search cancels any request this worker still has queued. The returned id matches
     * the one given to the callback for this search.
     */
    public synchronized long search(String url, final int receiver, String userName, String corpName,
                                    final Callback callback) {
        final long id = generateId();
        final String tmpUrl = url;

        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // This matches requests by the tag set on each request below, so only this worker's
        // earlier searches are cancelled.
        queue.cancelAll(this);

        // When both names are empty, no request is sent. An empty response is still posted to the
        // main thread, so the callback always arrives asynchronously.
        if (TextUtils.isEmpty(corpName) && TextUtils.isEmpty(userName)) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    SearchUserResponse response = new SearchUserResponse();
                    callback.onSearchFinish(id, response);
                }
            });

            return id;
        }


        // A non-empty url argument is used as is. Otherwise the url is built from receiver,
        // userName and corpName.
        StringRequest stringRequest = new BaseStringRequest(
                TextUtils.isEmpty(tmpUrl) ? SixinApi.buildSearchUserUrl(receiver, userName, corpName) : tmpUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logg.d("moreGroup", response + " is call back");
                Gson gson = GsonSingleton.getInstance();
                try {
                    SearchUserResponse responseObject = gson.fromJson(response, SearchUserResponse.class);
                    callback.onSearchFinish(id, responseObject);
                } catch (JsonSyntaxException e) {
                    callback.onSearchFail(id,
                            mContext.getString(R.string.toast_unexpected_server_response),
                                    e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSearchFail(id, mContext.getString(R.string.toast_connection_failed), error);
            }
        });

        stringRequest.setTag(this);

        queue.add(stringRequest);

        return id;
    }

    /**
     * Ids start at 0 and rise by one per search.
     */
    private synchronized long generateId() {
        return mCurrentId++;
    }

    public interface Callback {
        public abstract void onSearchFinish(long id, SearchUserResponse response);

        public abstract void onSearchFail(long id, String errorMessage, Throwable t);
    }
}
