/*
 * Adapts a user-load listener to SessionStore.Callback. Only onLoaded calls onDone; start and
 * failure are ignored, so a failed load never reaches the callback through this adapter.
 */
package app.db2;

import com.mivovio.sixin.model.User;

import app.contact2.UserLoader;

public final class SessionCallbackAdapter implements UserLoader.UserLoadListener {
    public final SessionStore.Callback callback;

    public SessionCallbackAdapter(SessionStore.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onLoaded(User user) {
        this.callback.onDone();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFailure() {
    }
}
