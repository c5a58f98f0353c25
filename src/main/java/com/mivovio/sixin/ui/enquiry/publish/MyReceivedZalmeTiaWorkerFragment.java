/*
 * Fetches one page of applied entries from the server and mirrors it into the local content
 * provider. showMessage turns the paging token into a lastId, queues a Gson request for 9 items,
 * and on success runs InsertResponseTask off the main thread, while network errors go straight to
 * the callback. A null or empty token means a refresh: old applied rows are deleted before the new
 * page is stored, and the result tells whether a higher id arrived. The callback gets onStart
 * before the request is queued and onSuccess with the hasNew and hasMore flags once storage
 * finishes.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import app.db.ChatSessionDao;
import app.db.ZalmeTiaTable;
import app.db.UserTable;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.network.GsonRequest;
import app.network.VolleyManager;
import com.mivovio.sixin.webclient.GetAppliedZalmeTiaResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class MyReceivedZalmeTiaWorkerFragment extends BaseCallbackFragment
{
	@Override
	public void showMessage(final String token)
	{
		final ApiUrls.ResultCallback callback = new ListRequestHandler(this, token);
		Integer lastId;
		// A null token and a token that is not a number both give a null lastId, which asks for
		// the first page.
		if (token != null)
		{
			try
			{
				lastId = Integer.parseInt(token);
			}
			catch (NumberFormatException e)
			{
				lastId = null;
			}
		}
		else
		{
			lastId = null;
		}

		String url = ApiUrls.buildGetAppliedQuickEnquiriesUrl(
				SixinApplication.instance.getUserId(),
				SixinApplication.instance.getSignKey(),
				lastId,
				9);

		GsonRequest<GetAppliedZalmeTiaResponse> request = new GsonRequest<>(
				url,
				GetAppliedZalmeTiaResponse.class,
				new Response.Listener<GetAppliedZalmeTiaResponse>()
				{
					@Override
					public void onResponse(GetAppliedZalmeTiaResponse response)
					{
						new InsertResponseTask(token, response, callback).execute();
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						callback.onError(error);
					}
				});

		callback.onStart();
		VolleyManager.getInstance().requestQueue.add(request);
	}

	private class InsertResponseTask extends AsyncTask<Void, Void, Boolean>
	{
		private final GetAppliedZalmeTiaResponse mResponse;
		private final ApiUrls.ResultCallback mCallback;
		private String mToken;

		public InsertResponseTask(String token, GetAppliedZalmeTiaResponse response, ApiUrls.ResultCallback callback)
		{
			mToken = token;
			mResponse = response;
			mCallback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean hasNew;
			// An empty token marks a first-page refresh, which replaces stored rows instead of
			// appending to them.
			if (TextUtils.isEmpty(mToken))
			{
				Integer oldLatestId = clearDatabase();
				Integer newLatestId = null;
				if (mResponse.getQuickEnquiries() != null && mResponse.getQuickEnquiries().length > 0)
				{
					newLatestId = insertIntoDatabase();
				}

				// For example an old latest id of 40 and a new one of 42 gives true, while 40 and
				// 40 gives false. A table that was empty before the refresh counts as new whenever
				// anything arrived.
				hasNew = newLatestId != null && (oldLatestId == null || newLatestId > oldLatestId);
			}
			else
			{
				// Later pages report hasNew whenever any item came back.
				hasNew = mResponse.getQuickEnquiries() != null && mResponse.getQuickEnquiries().length > 0;
				if (hasNew)
				{
					insertIntoDatabase();
				}
			}

			return hasNew;
		}

		private Integer clearDatabase()
		{
			Integer oldLatestId = null;

			// Reads the highest applied id before deleting, so doInBackground can compare it with
			// the refreshed data.
			Cursor cursor = getContext().getContentResolver().query(
					ZalmeTiaTable.contentUri,
					null,
					"applied != ?",
					new String[]{ "0" },
					"quick_enquiry_id DESC");

			try
			{
				if (cursor != null && cursor.moveToFirst())
				{
					oldLatestId = cursor.getInt(cursor.getColumnIndex("quick_enquiry_id"));
				}
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
			// Deletes only the rows this list shows (applied not 0) and leaves the rest of the
			// table alone.
			getContext().getContentResolver().delete(
					ZalmeTiaTable.contentUri,
					"applied != ?",
					new String[]{ "0" });

			return oldLatestId;
		}

		private Integer insertIntoDatabase()
		{
			ArrayList<ZalmeTia> quickEnquiries = new ArrayList<>();
			quickEnquiries.addAll(Arrays.asList(mResponse.getQuickEnquiries()));
			// Sorted ascending by id on a copy, so the last element holds the largest id.
			Collections.sort(quickEnquiries, new Comparator<ZalmeTia>()
			{
				@Override
				public int compare(ZalmeTia lhs, ZalmeTia rhs)
				{
					return lhs.getZalmeTiaId() - rhs.getZalmeTiaId();
				}
			});
			// Both callers check that the array is non-empty first, so size - 1 is a valid index.
			Integer newLatestId = quickEnquiries.get(quickEnquiries.size() - 1).getZalmeTiaId();

			ContentResolver resolver = getContext().getContentResolver();

			// Users are saved one at a time first; enquiries and chat sessions then go in one bulk
			// insert each.
			for (User user : mResponse.getUsers())
			{
				UserTable.getInstance().saveUser(user);
			}

			// Inserts use the response's own order; only newLatestId depends on the sorted copy.
			ContentValues[] zalmeTiaContentValues = new ContentValues[mResponse.getQuickEnquiries().length];
			for (int i = 0; i < mResponse.getQuickEnquiries().length; i++)
			{
				zalmeTiaContentValues[i] = mResponse.getQuickEnquiries()[i].toContentValues();
			}
			resolver.bulkInsert(ZalmeTiaTable.contentUri, zalmeTiaContentValues);

			ContentValues[] chatSessionContentValue = new ContentValues[mResponse.getChatSessions().length];
			for (int i = 0; i < mResponse.getChatSessions().length; i++)
			{
				chatSessionContentValue[i] = mResponse.getChatSessions()[i].toContentValues();
			}
			resolver.bulkInsert(ChatSessionDao.contentUri, chatSessionContentValue);

			return newLatestId;
		}

		@Override
		protected void onPostExecute(Boolean hasNew)
		{
			// hasMore is true whenever this page held any item, so paging only stops after an
			// empty page.
			boolean hasMore = mResponse.getQuickEnquiries() != null && mResponse.getQuickEnquiries().length > 0;
			mCallback.onSuccess(createArgs(hasNew, hasMore));
		}
	}
}
