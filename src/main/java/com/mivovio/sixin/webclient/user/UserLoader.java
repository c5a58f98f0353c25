/*
 * Fetches one contact's profile from the server and hands it to InsertUserTask, or skips the fetch
 * when the caller already holds the user. Callers learn of progress through the optional
 * UserLoaderCallback. onLoadStart is called before any work begins, and onError is called when the
 * request fails.
 */
package com.mivovio.sixin.webclient.user;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.UserWithExtras;

public class UserLoader {
    /**
     * Holds the application context, used only to reach the shared Volley queue.
     */
    private Context mContext;

    public interface UserLoaderCallback {
        void onLoadFinish(User user);
        void onLoadStart(int userId);
        void onError(int userId, Throwable error);
    }

    public UserLoader(Context context) {
        mContext = context.getApplicationContext();
    }


    public void loadUser(final int userId, final UserLoaderCallback callback) {
        // Read once so the URL and the insert task use the same id, even if the current user
        // changes before the response arrives.
        final int mainUserId = SixinApplication.getInstance().getmUserId();
        String url = SixinApi.buildGetContactInfoUrl(mainUserId,
                SixinApplication.getInstance().getSignKey(),
                userId);

        Logg.i("urls",url);
        Logg.d("user.class:","user.class:"+url);

        GsonRequest<User> request = new GsonRequest<>(url, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                new InsertUserTask(mainUserId, user, callback).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(callback != null) {
                    callback.onError(userId, error);
                }

            }
        });

        // Fires before queueing, so onLoadStart always precedes onError or any later result.
        if(callback != null) {
            callback.onLoadStart(userId);
        }

        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }



    /**
     * No network request here: the given user goes straight to InsertUserTask.
     */
    public void loadUser(UserWithExtras user, UserLoaderCallback callback) {
        if(callback != null) {
            callback.onLoadStart(user.getId());
        }
        new InsertUserTask(SixinApplication.getInstance().getmUserId(), user, callback).execute();
    }


}
