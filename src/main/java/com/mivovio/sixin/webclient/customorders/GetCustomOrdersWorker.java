/*
 * Fetches one page of custom orders for a main user and then, on a background AsyncTask, writes
 * the related data into that user's database before it reports the result. The network request
 * goes through Volley. Its parsed response is handed to InsertMessagesAndRelatedUsersTask, which
 * stores three things in one transaction: the buyers and sellers, a chat session for each order
 * plus a one-to-one session for each stored user, and the unread messages. The mWorking flag
 * inherited from BaseWorker drops any call made while a request is pending. The callback gets
 * onStart before the request is queued, then onError or onFinish.
 */
package com.mivovio.sixin.webclient.customorders;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.ui.enquiry.customorder.model.CustomOrder;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetCustomOrdersWorker extends BaseWorker{

    private static final String TAG = GetCustomOrdersWorker.class.getSimpleName();

    /**
     * Holds the start offset of the most recent accepted call. It is read back through
     * getCurrentStart.
     */
    private int mCurrentStart;

    /**
     * Returns with no callback at all if a request is already pending.
     */
    public void getCustomOrders(final int mainUserId, String signKey, final int start, int active, int type, int count) {
        if (mWorking) {
            return;
        }

        // Set before the request is built, so getCurrentStart already reports this page while the
        // request is in flight.
        mCurrentStart = start;

        String url = SixinApi.buildGetCustomOrdersUrl(mainUserId, signKey, start, active, type, count);
        Logg.d(TAG, "url: " + url);
        GsonRequest request = new GsonRequest<GetCustomOrdersResponse>(url, GetCustomOrdersResponse.class,
                new Response.Listener<GetCustomOrdersResponse>() {
                    @Override
                    public void onResponse(GetCustomOrdersResponse response) {
                        // The flag is cleared here, before the database task starts. A new fetch
                        // can therefore begin while this response is still being written.
                        mWorking = false;
                        new InsertMessagesAndRelatedUsersTask(mainUserId, response).execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError(GetCustomOrdersWorker.this, error);
            }
        });

        // The flag is set before onStart and before queueing, so a second call made from inside
        // onStart is refused.
        mWorking = true;
        getCallback().onStart(this, request);

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    public int getCurrentStart() {
        return mCurrentStart;
    }

    /**
     * Returns the caught Exception, or null on success, so that onPostExecute can choose between
     * onError and onFinish.
     */
    private class InsertMessagesAndRelatedUsersTask extends AsyncTask<Void, Void, Exception> {
        private int mMainUserId;
        private GetCustomOrdersResponse mGetCustomOrdersResponse;

        public InsertMessagesAndRelatedUsersTask(int mainUserId,
                GetCustomOrdersResponse getCustomOrdersResponse) {
            mMainUserId = mainUserId;
            mGetCustomOrdersResponse = getCustomOrdersResponse;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            UserDbOpenHelper dbOpenHelper = UserDbOpenHelper.getInstance(mMainUserId);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

            // All writes share one transaction, so an exception in any step rolls back everything
            // written before it.
            db.beginTransaction();
            try {
                // Collects the buyer and seller id of every order. For example, orders (buyer 5,
                // seller 9) and (buyer 5, seller 12) give {5, 9, 12} and two type-24 sessions.
                Set<Integer> otherUserIdsInDoalog = new HashSet<Integer>();
                List<ChatSession> sessions = new ArrayList<ChatSession>();

                for (CustomOrder customOrder : mGetCustomOrdersResponse.mCustomOrders) {
                    otherUserIdsInDoalog.add(customOrder.mBuyerId);
                    otherUserIdsInDoalog.add(customOrder.mSellerId);
                    // session type 24: custom order dialog
                    SessionIdContract dialogIdContract = SessionIdContract.fromParts(
                            24,
                            customOrder.mOrderId, customOrder.mBuyerId, customOrder.mSellerId);
                    sessions.add(ChatSession.fromMeaningfulSessionId(
                            dialogIdContract.getSessionId()));
                }

                List<User> usersToReplace = new ArrayList<User>();
                // Only users whose id is in the set are stored. Removing the id after a match
                // means a user listed twice is stored and given a session once. With the set {5,
                // 9, 12} and users [5, 7, 5], only the first 5 is kept.
                for (User user : mGetCustomOrdersResponse.mUsers) {
                    if (otherUserIdsInDoalog.contains(user.getId())) {
                        usersToReplace.add(user);
                        // session type 1: one-to-one chat
                        SessionIdContract sessionIdContract = SessionIdContract.fromParts(
                                1,
                                0, mMainUserId, user.getId().intValue());
                        sessions.add(ChatSession.fromMeaningfulSessionId(
                                sessionIdContract.getSessionId()));
                        otherUserIdsInDoalog.remove(user.getId());
                    }
                }

                // Users are replaced first. The collected sessions then go to insertIfNotExist in
                // one call.
                UserTable.getInstance().replaceUsers(db, usersToReplace);
                ChatSessionTable.getInstance().insertIfNotExist(db, sessions);

                for (Message message : mGetCustomOrdersResponse.mUnreadMessages) {
                    MessageTable table = MessageTable.getInstance();
                    table.insert(db, message);
                }


                // Reached only if every write succeeded. An exception skips it, so endTransaction
                // rolls back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is returned rather than thrown, so the failure reaches the
                // callback on the main thread.
                return e;
            } finally {
                db.endTransaction();
                // Runs on both paths, so the user, chat_session and message tables are notified
                // even after a rollback.
                SixinProvider.notifyChangesForTables(SixinApplication.getInstance(), Arrays.asList(
                        new String[]{"user", "chat_session", "message"}
                ));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (e != null) {
                getCallback().onError(GetCustomOrdersWorker.this, e);
            } else {
                getCallback().onFinish(GetCustomOrdersWorker.this, mGetCustomOrdersResponse);
            }
        }
    }

    /**
     * Gson maps these fields from the JSON keys shown. The error fields come from ErrorMessage.
     */
    public static class GetCustomOrdersResponse extends ErrorMessage{

        @SerializedName("users")
        public List<User> mUsers;

        @SerializedName("unread_messages")
        public List<Message> mUnreadMessages;

        @SerializedName("orders")
        public List<CustomOrder> mCustomOrders;

        @SerializedName("has_more")
        public int mHasMore;
    }
}
