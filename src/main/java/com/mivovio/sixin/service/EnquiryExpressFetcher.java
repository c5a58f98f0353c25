/*
 * Polls the server for new express enquiries and stores them for the current user. fetch reads the
 * company type and login state from the application, then builds a request from the user id, sign
 * key and last check time. It queues the request on the shared Volley queue, and the listeners it
 * creates handle the reply. SaveExpressTask writes users, chat sessions, enquiries, applications
 * and express entries inside one transaction, stores the server's check time only when all of
 * these succeed, and then notifies observers of the enquiry express table. If the company type is
 * not 1 or 5, or no user is logged in, the callback gets 0 at once.
 */
package com.mivovio.sixin.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.UserTable;

import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;

import app.network.GsonRequest;
import app.network.VolleyManager;

import app.policy.Logger;

import app.sixin.util.AppPrefs;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.EnquiryExpress;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;
import com.mivovio.sixin.webclient.model.EnquiryExpressResponse;

import meldatra.EnquiryExpressTable;
import meldatra.ExpressEnquiryApplyTable;
import meldatra.ExpressEnquiryTable;

import java.util.concurrent.TimeUnit;

/**
 * 拉取快易单最新通知的工具类。
 */
public final class EnquiryExpressFetcher {

	public static final int DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = 0;
	}

	/**
	 * Declares no methods; fetch takes EnquiryExpressActivity.ExpressFetchCallback instead.
	 */
	public static interface FetchCallback {
	}

	public static final class SaveExpressTask extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Cleared at the end of doInBackground, so the finished task no longer holds the context.
		 */
		@SuppressLint("StaticFieldLeak")
		public Context context;
		public int userId;
		public EnquiryExpressResponse response;

		public SaveExpressTask(Context context, int userId,
				EnquiryExpressResponse response) {
			this.context = context;
			this.userId = userId;
			this.response = response;
		}

		@Override
		public final Void doInBackground(Void... params) {
			// Nothing is done when no context is held.
			Context context = this.context;
			if (context == null)
				return null;
			EnquiryExpressResponse response = this.response;
			SQLiteOpenHelper sQLiteOpenHelper = UserDatabaseHelper
					.forCurrentUser();
			// With no database for the current user nothing is written, but the change
			// notification below is still sent.
			if (sQLiteOpenHelper != null) {
				sQLiteOpenHelper.getWritableDatabase().beginTransaction();
				try {
					for (User user : response.getAllUsers())
						UserTable.getInstance().saveUser(user);

					for (ChatSession chatSession : response.getRecentChats()) {
						ChatSessionDao.getInstance().insertSession(chatSession);
					}
					for (Enquiry enquiry : response.getEnquiryList()) {
						if (ExpressEnquiryTable.instance == null) {
							ExpressEnquiryTable.instance = new ExpressEnquiryTable();
						}
						// Null entries are skipped, and replace overwrites any existing row with
						// the same key.
						if (enquiry != null) {
							DbAccessBase.getWritableDbAt(userId).replace(
									"express_enquiry", null,
									enquiry.toContentValues());
						}
					}
					ExpressEnquiryApplyTable.getInstance();
					for (EnquiryApply enquiryApply : response
							.getEnquiryApplyList()) {
						Logger.verbose("expressLog",
								"i am set data in expressenquiry table");
						enquiryApply.toContentValues().remove("quoted");
						DbAccessBase.getWritableDbAt(userId).replace(
								"express_enquiry_apply", null,
								enquiryApply.toContentValues());
					}
					for (EnquiryExpress enquiryExpress : response
							.getEnquiryExpressesList()) {
						int id = enquiryExpress.getEnquiryId();
						// Look for an application to the same enquiry.
						boolean applied = false;
						for (EnquiryApply enquiryApply : response
								.getEnquiryApplyList()) {
							if (enquiryApply.getEnquiryId() == id) {
								applied = true;
								break;
							}
						}
						// An express entry with an application for the same enquiry in this
						// response is marked read locally before it is stored, e.g. an express and
						// an apply that both carry enquiry id 42.
						if (applied) {
							enquiryExpress.markLocalRead();
						}
						Logger.debug(
								"d",
								String.format(
										"enquiryId: %d, applied: %d: ",
										enquiryExpress.getEnquiryId(),
										enquiryExpress.getApplied()));
						EnquiryExpressTable.getInstance();
						// 4 = SQLiteDatabase.CONFLICT_IGNORE
						DbAccessBase.getWritableDbAt(userId).insertWithOnConflict(
								"enquiry_express", null,
								enquiryExpress.toContentValues(), 4);
					}
					// Reached only when every loop above finished without throwing. Any exception
					// skips this line, so endTransaction rolls the batch back.
					sQLiteOpenHelper.getWritableDatabase()
							.setTransactionSuccessful();
					// The check time is saved only on success, so after a failure the next fetch
					// asks again from the older time.
					AppPrefs.setEnquiryLastCheck(context,
							response.getCheckTime());

				} catch (Exception exception) {
					// Errors are logged and swallowed, and the task still notifies observers and
					// clears its context.
					Logger.error("d", "bad", exception);
				} finally {
					sQLiteOpenHelper.getWritableDatabase().endTransaction();
				}
			}

			// Observers are notified whether or not the save succeeded.
			this.context.getContentResolver().notifyChange(
					EnquiryExpressTable.uri, null);
			this.context = null;
			return null;
		}
	}

	public void fetch(Context context,
			EnquiryExpressActivity.ExpressFetchCallback callback) {
		SixinApplication app = SixinApplication.instance;
		int companyType;
		// The company type is loaded lazily from default preferences under the application's lock.
		// -1 means that neither the field nor the preference holds a value.
		synchronized (app) {
			if (app.companyType == -1) {
				app.companyType = PreferenceManager
						.getDefaultSharedPreferences(app).getInt(
								"PREF_KEY_COMPANY_TYPE", -1);
			}
			if (app.companyType == -1) {
				Logger.warn("SixinApplication", "no company type?");
			}
			companyType = app.companyType;
		}
		// Only company types 1 and 5 poll. Any other type, or a user id of -1, falls through to
		// report 0.
		if (companyType == 1 || companyType == 5) {
			SixinApplication application = SixinApplication.instance;
			boolean loggedIn;
			synchronized (application) {
				loggedIn = application.getUserId() != -1;
			}
			if (loggedIn) {
				int userId = SixinApplication.instance.getUserId();
				String token = SixinApplication.instance.getSignKey();
				SharedPreferences lastCheckPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				// The last check is stored per user id and is 0 if never set. Values of at least
				// 10^12 are taken as milliseconds, e.g. 1000000000000 is sent as 1000000000, while
				// 999999999999 is sent unchanged as seconds.
				long last = lastCheckPrefs.getLong(
						"enquiry_express_last_check_"
								+ SixinApplication.instance.getUserId(), 0);
				// A stored time in milliseconds is sent in seconds.
				long lastCheckTime = last >= 1000000000000L ? TimeUnit.MILLISECONDS
						.toSeconds(last) : last;
				Uri.Builder baseUri = ApiUrls.getExpressPushUri
						.buildUpon();
				String url = baseUri
						.appendQueryParameter("user_id", String.valueOf(userId))
						.appendQueryParameter("sign_key", token)
						.appendQueryParameter("last_check_time",
								Long.toString(lastCheckTime))
						.build().toString();
				Logger.verbose("EnquiryExpressFetcher", url);

				// Parsing into EnquiryExpressResponse and calling the callback are left to the two
				// listeners. The success listener also gets the context and user id.
				GsonRequest<EnquiryExpressResponse> jsonRequest = new GsonRequest<EnquiryExpressResponse>(
						url, EnquiryExpressResponse.class,
						new EnquiryExpressSuccessListener(context, userId,
								callback),
						new EnquiryExpressErrorListener(callback));
				VolleyManager volleyManager = VolleyManager.getInstance();
				// Tagging with this fetcher lets its pending requests be found by tag in the
				// queue, e.g. to cancel them.
				jsonRequest.setTag(this);
				volleyManager.requestQueue.add(jsonRequest);
				return;
			}
		}
		// A null callback is allowed, and then nothing is reported.
		if (callback != null) {
			callback.onFetched(0);
		}
	}
}
