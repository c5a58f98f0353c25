/*
 * Loads one page of custom orders from the web API and stores the result in the requesting user's
 * database before reporting it. loadCustomOrders refuses to start while bidRadio is set. Otherwise
 * it builds the URL, sets the flag, tells the listener the task started and queues the request on
 * Volley. On success the response listener clears the flag and runs SaveOrdersTask, which writes
 * users, chat sessions and unread messages in one transaction, then reports success or failure.
 */
package app.order;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;


import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;
import com.mivovio.sixin.webclient.model.GetCustomOrdersResponse;

import app.db.ChatSessionDao;
import app.db.MessageTable;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.support.SellerSession;

import app.task.AsyncTask2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class CustomOrdersFragment extends AsyncTask2 {
	public static final String TAG = CustomOrdersFragment.class
			.getSimpleName();
	public int start;

	/**
	 * Does the background write for one response; doInBackground returns any exception instead of
	 * throwing it, so onPostExecute can route it to onTaskFailed.
	 */
	public final class SaveOrdersTask extends AsyncTask<Void, Void, Exception> {
		public GetCustomOrdersResponse response;
		public int userId;

		public SaveOrdersTask(int userId, GetCustomOrdersResponse response) {
			this.userId = userId;
			this.response = response;
		}

		@Override
		public final Exception doInBackground(Void[] voids) {
			// Opens the writable database of the user who made the request, not of any user named
			// in the orders.
			SQLiteDatabase db = UserDatabaseHelper
					.forUser(this.userId).getWritableDatabase();
			db.beginTransaction();
			try {
				HashSet<Integer> userIds = new HashSet<Integer>();
				ArrayList<com.mivovio.sixin.model.ChatSession> sessions = new ArrayList<com.mivovio.sixin.model.ChatSession>();
				
				// Each order adds its buyer and seller to the ID set and yields one chat session
				// built from the SellerSession payload.
				for (CustomOrder order : this.response.mCustomOrders) {
					userIds.add(order.mBuyerId);
					userIds.add(order.mSellerId);
					SellerSession orderSession = SellerSession.create(24,
							order.mOrderId,
							order.mBuyerId, order.mSellerId);
					sessions.add(ChatSession
							.fromSessionId((String) orderSession.payload));
				}

				// Keep only users taking part in the orders, each once, with a chat session for each
				ArrayList<User> users = new ArrayList<User>();
				for (User user : this.response.mUsers)
					if (userIds.contains(user.getId())) {
						users.add(user);
						SellerSession userSession = SellerSession.create(
								1, 0, this.userId, user.getId().intValue());
						sessions.add(ChatSession
								.fromSessionId((String) userSession.payload));
						// Removing the ID makes any repeat of this user in mUsers fail the
						// contains test.
						userIds.remove(user.getId());
					}

				UserTable.getInstance().saveUsers(db,
						users);
				ChatSessionDao sessionDao = ChatSessionDao.getInstance();
				for (ChatSession session : sessions) {
					// Order sessions are inserted first, then one session for each kept user.
					sessionDao.insertSession(session);
				}

				for (Message message : this.response.mUnreadMessages) {
					MessageTable.getInstance().insertMessage(db,
							message);
				}
				// Reached only if every write above succeeded. Any exception, including one thrown
				// because a response list is null, jumps to the catch and leaves the transaction
				// unmarked, so endTransaction rolls it back.
				db.setTransactionSuccessful();
			}

			catch (Exception exception) {
				return exception;
			} 
			finally {
	            // Runs on both paths, after the catch has chosen its return value, so the three
	            // tables are notified even after a rollback.
	            db.endTransaction();
	            SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList(new String[] {
	                    "user", "chat_session", "message" }));
	        }
			
			return null;
		}

		@Override
		public final void onPostExecute(Exception exception) {
			// Runs on the main thread; a null exception means the transaction committed.
			super.onPostExecute(exception);
			if (exception != null) {
				getListener().onTaskFailed(CustomOrdersFragment.this, exception);
			} else {
				getListener().onTaskSucceeded(CustomOrdersFragment.this, this.response);
			}
		}
	}

	public final void loadCustomOrders(int user_id, final String sign_key,
	        final int start, final int type)
	    {
	        // Allows one request at a time: a call made while the flag is set is dropped silently
	        // and does not update start.
	        if(bidRadio) return;
	        this.start = start;
	        
	        // Asks for up to ten orders beginning at offset start, plus at most five unread
	        // messages per session.
	        Uri.Builder uri = ApiUrls.apiHost.buildUpon().appendEncodedPath("custom_order/get_custom_orders").appendQueryParameter("user_id", Integer.toString(user_id)).appendQueryParameter("sign_key", sign_key)
	        		.appendQueryParameter("type", Integer.toString(type))
	        		.appendQueryParameter("start", Integer.toString(start))
	        		.appendQueryParameter("limit", Integer.toString(10));
	        
	        final String url = uri.appendQueryParameter("unread_message_limit_per_session", Integer.toString(5)).build().toString();
	        // The query carries the sign key, so it is left out of the log
	        Logger.log(TAG, "url: " + Uri.parse(url).buildUpon().clearQuery().build());
	        
	        GsonRequest<GetCustomOrdersResponse> request = new GsonRequest(
	        		url, 
	        		GetCustomOrdersResponse.class,
	                new CustomOrderResponseListener(this, user_id),
	                new CustomOrderErrorListener(this));
	        
	        // Set only once the request is built, and cleared by whichever listener Volley calls.
	        bidRadio = true;
	        getListener().onTaskStarted(this, request);
	        VolleyManager.getInstance().requestQueue.add(request);
	    }

}
