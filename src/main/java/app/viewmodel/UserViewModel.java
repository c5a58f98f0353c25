package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.mivovio.sixin.model.User;

import app.data.Resource;

public final class UserViewModel extends AndroidViewModel {

    /**
     * The user result, holding either the user or the exception of a failed request.
     */
    public MutableLiveData<Resource<User>> userResult;
    /**
     * The enquiry result, holding either the user or the exception of a failed request.
     */
    public MutableLiveData<Resource<User>> enquiryResult;

    /**
     * Both holders start with no value. The action handlers and callbacks fill them, each holding
     * a user or an error.
     */
    public UserViewModel(Application application) {
        super(application);
        userResult = new MutableLiveData<>();
        enquiryResult = new MutableLiveData<>();
    }
}
