/*
 * Fetches one contact's details from the server, or takes a user object already in hand, and saves
 * that user plus a chat session with them to the local database. The network path builds a signed
 * URL, queues a Gson-parsed request through the shared Volley queue, and passes a successful
 * result to InsertUserTask. Database writes run in that AsyncTask's background step, and the
 * caller hears back once they are done.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.UserWithExtras;

/**
 * Helper class to load information of a specific user from remote API
 */
public class UserLoader {
    /**
     * Each load calls onLoadStart first, then either onLoadFinish after the database writes or, on
     * the network path only, onError.
     */
    public interface UserLoaderCallback {
        void onLoadStart(int userId);
        void onLoadFinish(User user);
        void onError(int userId, Throwable throwable);
    }

    private Context mContext;

    public UserLoader(Context context) {
        // Keeping the application context means neither the loader nor its queued tasks hold a
        // reference to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Query detailed information of a certain user from Server, store the user into the database,
     * and notify the callback when finished
     */
    public void loadUser(final int userId, final UserLoaderCallback callback) {
        // The request is signed with the current user's id and sign key from SixinApplication;
        // userId is only the contact being looked up.
        final String url = SixinApi.buildGetContactInfoUrl(
                SixinApplication.getInstance().getUserId(),
                SixinApplication.getInstance().getSignKey(),
                userId);

        GsonRequest<User> request = new GsonRequest<User>(url, User.class,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        // The parsed user goes to the background task, so onLoadFinish fires only
                        // after the user and session rows are written.
                        new InsertUserTask(mContext, user, callback).execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onError(userId, error);
                        }
                    }
                });

        // onLoadStart fires before the request is queued, so it always comes before any response
        // or error callback.
        if (callback != null) {
            callback.onLoadStart(userId);
        }
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }


    /**
     * Insert a userWithExtras into the database and notify the callback when finished
     */
    public void loadUser(final UserWithExtras userWithExtras,
                         final UserLoaderCallback callback) {
        if (callback != null) {
            callback.onLoadStart(userWithExtras.getId());
        }
        // No network call is made here; the object is stored as a plain User, and no onError path
        // exists.
        new InsertUserTask(mContext, userWithExtras, callback).execute();
    }

    private static class InsertUserTask extends AsyncTask<Void, Void, Void> {
        private final User mUser;
        private final Context mContext;
        private final UserLoaderCallback mCallback;

        public InsertUserTask(Context context,
                              User user,
                              UserLoaderCallback callback) {
            this.mContext = context;
            this.mUser = user;
            this.mCallback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Replace existing user in database
            UserTable.getInstance().replace(mUser);

            // Make sure a chat session with this user exists
            ChatSession chatSession = new ChatSession();
            chatSession.setRefIdType(1);
            chatSession.setContactId(mUser.getId());
            chatSession.setRefId(0);
            // The type 1 and ref id 0 set above are also passed to fromParts, along with the
            // signed-in user's id and the contact's id, to build the session id.
            chatSession.setSessionId(SessionIdContract.fromParts(1, 0,
                    SixinApplication.getInstance().getUserId(),
                    mUser.getId()).getSessionId());
            ChatSessionTable.getInstance().insert(chatSession);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute runs on the main thread, so the callback may update the UI directly.
            if (mCallback != null) {
                mCallback.onLoadFinish(mUser);
            }
        }
    }
}
