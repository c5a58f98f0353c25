package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.q_2;

import com.mivovio.sixin.model.User;

import result.Result;

public final class UserViewModel extends AndroidViewModel {

    /**
     * The user result, holding either the user or the exception of a failed request.
     */
    public q_2<Result<User>> userResult;
    /**
     * The enquiry result, holding either the user or the exception of a failed request.
     */
    public q_2<Result<User>> enquiryResult;

    /**
     * Both holders start with no value. The action handlers and callbacks fill them, each holding
     * a user or an error.
     */
    public UserViewModel(Application application) {
        super(application);
        userResult = new q_2<>();
        enquiryResult = new q_2<>();
    }
}
