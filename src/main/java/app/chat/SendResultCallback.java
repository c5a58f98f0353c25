/*
 * Turns the server's reply to a send-card request into feedback for the user. The body is parsed
 * as JSON into an ErrorMessage. On success it shows a toast, starts a message sync, sets mShowing
 * back to true through forceDialogShowing and dismisses the dialog. On failure it toasts the
 * server's errorMessage and leaves the dialog open for another try.
 */
package app.chat;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import app.sixin.util.ToastHelper;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.utils.gson.GsonSingleton;

/**
 * Handles the send-card reply. Only a success restores mShowing and calls dismiss.
 */
public final class SendResultCallback implements Response.Listener<String> {
    public final CompanyCardDialogFragment fragment;

    public SendResultCallback(CompanyCardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(String response) {
        ErrorMessage result = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
        if (result.isSuccess()) {
            Context context = fragment.getContext();
            // When getContext() returns null, the toast and sync use the application instance instead.
            if (context == null) {
                context = SixinApplication.instance;
            }
            ToastHelper.getInstance().showToast(context, "发送成功");
            MessagePollingService2.startSync(context, false);

            // The flag must be restored first, because SendCardListener set it to false and
            // dismiss does not close the window while it stays false.
            CompanyCardDialogFragment.forceDialogShowing(fragment,
                    fragment.dialog);
            fragment.dismiss();
        } else {
            // The failure branch falls back to the application instance in the same way, but it
            // starts from getActivity() instead of getContext().
            Context context = fragment.getActivity();
            if (context == null) {
                context = SixinApplication.instance;
            }
            Toast.makeText(context, result.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
