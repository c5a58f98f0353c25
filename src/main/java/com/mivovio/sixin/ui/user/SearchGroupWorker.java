/*
 * Sends a user search as a Volley string request and reports the parsed result or an error through
 * Callback. Each call cancels requests this worker queued earlier, so only the latest search
 * normally answers. Each call returns a new id that is also passed to the callback, so callers can
 * match a result to its search. An empty address skips the network and posts an empty response on
 * the main thread.
 */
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
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.SearchUserResponse;

public class SearchGroupWorker {
	
	/**
	 * Next search id; ids start at 0 and grow by one per call.
	 */
	private long mCurrentId;
	
	private Context mContext;
	private Handler mMainHandler;
	
	public SearchGroupWorker(Context context) {
		mContext = context;
		mMainHandler = new Handler(Looper.getMainLooper());
	}
	
	
	public synchronized long search(int accountType, String companyName, String companyAddress, final Callback callback) {
		final long id = generateId();
		RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
		// Requests are tagged with this worker, so this drops any unfinished earlier search before
		// a new one is queued.
		requestQueue.cancelAll(this);

		// The callback is posted rather than called directly, so it runs on the main thread after
		// search has returned the id.
		if (TextUtils.isEmpty(companyAddress)) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					SearchUserResponse response = new SearchUserResponse();
					callback.onSearchFinish(id, response);
				}
			});
			return id;
		}
		
		String url = SixinApi.buildSearchUserUrl(accountType, companyName, companyAddress);
		
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = GsonSingleton.getInstance();
				try {
					SearchUserResponse userResponse = gson
							.fromJson(response, SearchUserResponse.class);
					callback.onSearchFinish(id, userResponse);
				} catch (JsonSyntaxException e) {
					callback.onSearchFail(id, mContext.getString(R.string.toast_unexpected_server_response), e);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onSearchFail(id, mContext.getString(R.string.toast_connection_failed), error);
			}
		};
		
		StringRequest request = new BaseStringRequest(url, listener, errorListener);
		// This tag is what cancelAll in the next search matches.
		request.setTag(this);

		requestQueue.add(request);
		return id;
	}
	
	/**
	 * Post-increment returns the current value, so calls yield 0, 1, 2 and so on.
	 */
	private synchronized long generateId() {
		return mCurrentId++;
	}
	
	public interface Callback {
		public void onSearchFinish(long id, SearchUserResponse searchResponse);
		public void onSearchFail(long id, String message, Throwable t);
	}

}
