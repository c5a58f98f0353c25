package register;

import com.android.volley.Response;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.register.RegisterActivityTwo;

/**
 * The server sent the registration code (missing from the first commit; written from its caller).
 * GsonRequest hands only successes here; refusals reach RegisterCodeErrorListener.
 */
public final class RegisterCodeListener implements Response.Listener<ErrorMessage> {
    public final RegisterActivityTwo activity;

    public RegisterCodeListener(RegisterActivityTwo activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(ErrorMessage response) {
        activity.showMessage(activity.getString(R.string.info_send_register_code));
    }
}
