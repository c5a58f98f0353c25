package app.contact2;

import android.content.Context;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class UserLoader {

    public UserLoader(Context context) {
        context.getApplicationContext();
    }

    public interface UserLoadListener {
        /**
         * Triggered right before the async-load starts.
         * UI components can use this callback to setup loading indicators.
         */
        void onStart();

        /**
         * Triggered right after async-load succeed and result is written to local database.
         *
         * @param user result of the loaded user.
         */
        void onLoaded(User user);

        /**
         * Triggered after async-load failed.
         * UI components can use this callback to hide loading indicators and show error messages.
         */
        void onFailure();
    }

    /**
     * 从服务器加载用户信息，并保存到本地数据库
     */
    public static void loadUser(final int userId, final UserLoadListener listener) {
        // my is the logged-in user. It signs the request and picks the database that SaveUserTask
        // writes to. userId is the contact being loaded.
        final int my = SixinApplication.instance.getUserId();
        final String signKey = SixinApplication.instance.getSignKey();
        String url = ApiUrls.contactInfoUrl(my, userId, signKey);
        // 日志中不输出 sign_key
        String loggedUrl = signKey == null || signKey.isEmpty() ? url : url.replace(signKey, "***");
        Logger.debug("urls", loggedUrl);


        final Class<User> clzz = User.class;


        Logger.info("user.class:", "user.class:" + loggedUrl);
        final Response.Listener callback = new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                final User user = (User) response;
                // in background, save the retrieved user into database
                new SaveUserTask(my, user, listener).execute();
            }
        };

        // A failed request only calls onFailure. No error detail reaches the listener and nothing
        // is saved.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };

        final GsonRequest<?> request = new GsonRequest<>(url, clzz, callback, errorListener);

        // onStart is always called before the request is queued.
        if (listener != null) {
            listener.onStart();
        }
        VolleyManager.getInstance().requestQueue.add(request);
    }
}
