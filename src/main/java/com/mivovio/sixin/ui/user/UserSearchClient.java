/*
 * Sends user searches and hands each parsed SearchUserResponse, or an error text, to a
 * SearchCallback along with an id. Each call to search first cancels requests this client still
 * has queued, then takes a new id counting up from 0. A caller that remembers the last id, as
 * SearchResultHandler does, can therefore drop late answers. Replies come through Volley's
 * listeners or, for an empty keyword, through a Runnable posted to the main looper.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.webclient.model.SearchUserResponse;

import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;

public class UserSearchClient {
    private String mUrl;
    private Context mContext;
    private Handler mMainHandler;

    /**
     * The next id to hand out. Only generateId reads or changes it, and it does so under this
     * object's lock.
     */
    private long mCurrentId;

    public UserSearchClient(Context context) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public UserSearchClient(Context context, String url) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
        mUrl = url;
    }

    public synchronized long search(String url, final int userId, String signKey, String keyword,
                                    final SearchCallback callback) {
        final long id = generateId();
        final String tmpUrl = url;

        RequestQueue queue = VolleyManager.getInstance().requestQueue;
        // Cancelled before the empty-keyword check, so even an empty search stops the previous
        // request from delivering.
        queue.cancelAll(this);

        // When the keyword is empty, no request is sent. An empty response is still posted to the
        // main thread, so the callback always arrives asynchronously.
        if (TextUtils.isEmpty(keyword)) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    SearchUserResponse response = new SearchUserResponse();
                    callback.onSuccess(id, response);
                }
            });

            return id;
        }


        // A non-empty url argument is used as is. Otherwise the user/search_v2 url is built from
        // userId, signKey and keyword.
        StringRequest stringRequest = new StringRequest(
                TextUtils.isEmpty(tmpUrl) ? ApiUrls.searchUserUri.buildUpon()
                        .appendQueryParameter("user_id", Integer.toString(userId))
                        .appendQueryParameter("sign_key", signKey)
                        .appendQueryParameter("keyword", keyword).build().toString() : tmpUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d("moreGroup", response + " is call back");
                Gson gson = GsonSingleton.getGson();
                try {
                    SearchUserResponse responseObject = gson.fromJson(response, SearchUserResponse.class);
                    callback.onSuccess(id, responseObject);
                } catch (JsonSyntaxException e) {
                    // A body Gson cannot parse becomes onError with the unexpected-response text,
                    // under the same id a success would carry.
                    callback.onError(id,
                            mContext.getString(R.string.toast_unexpected_server_response),
                                    e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure gives the connection-failed text, with the Volley
                // error passed along.
                callback.onError(id, mContext.getString(R.string.toast_connection_failed), error);
            }
        });

        // Tagged with this client, so the next search's cancelAll(this) matches it.
        stringRequest.setTag(this);

        queue.add(stringRequest);

        return id;
    }

    private synchronized long generateId() {
        // Post-increment, so the first call returns 0 and leaves 1 for the next. It is
        // synchronized like search, so two threads never get the same id.
        return mCurrentId++;
    }

    public interface SearchCallback {
        public abstract void onSuccess(long id, SearchUserResponse response);

        public abstract void onError(long id, String errorMessage, Throwable t);
    }
}
