/*
 * Loads one user's profile as soon as it is built and publishes the result through userLiveData.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.mivovio.sixin.model.User;

import app.contact2.UserLoader;

public final class UserProfileViewModel extends AndroidViewModel implements UserLoader.UserLoadListener {

    public UserLoader userUpdater;
    public final int userId;
    public MutableLiveData<User> userLiveData;

    public UserProfileViewModel(Application application, int userId) {
        super(application);
        userLiveData = new MutableLiveData<>();
        this.userId = userId;
        startListening();
    }

    /**
     * userUpdater works as an in-progress flag: a second call during a load returns early, and
     * both callbacks clear it so a later call can load again. The load itself goes through the
     * static UserLoader.loadUser.
     */
    public final void startListening() {
        if (userUpdater != null) {
            return;
        }
        userUpdater = new UserLoader(getApplication());

        UserLoader.loadUser(userId, this);
    }


    @Override
    public final void onFailure() {
        // A failure leaves userLiveData at its last value.
        userUpdater = null;
    }

    @Override
    public final void onLoaded(User user) {
        userLiveData.setValue(user);
        userUpdater = null;
    }


    @Override
    public final void onStart() {
    }

}
