/*
 * Handles the send button. It first clears the dialog's mShowing flag so the platform's automatic
 * dismiss after the click is ignored. It then queues a request that sends the card to the contact
 * given in the arguments. SendResultCallback closes the dialog on success, while NoOpCallback and
 * a zero contact id leave it open.
 */
package app.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;

import java.lang.reflect.Field;

public final class SendCardListener implements DialogInterface.OnClickListener {
    public final CompanyCardDialogFragment fragment;

    public SendCardListener(CompanyCardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialog actProcess = fragment.dialog;
        // Keep the dialog open until the card has been sent
        try {
            // This is the same reflection as in forceDialogShowing but writes false. If it fails,
            // the stack trace is printed and the dialog closes as usual after the click.
            Field field = actProcess.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(actProcess, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int contactId = fragment.getArguments().getInt("EXTRA_CONTACT_ID");
        // getInt returns 0 when "EXTRA_CONTACT_ID" is absent, so a missing id also lands in the
        // else branch and only shows a toast.
        if (0 != contactId) {
            String url = ApiUrls.sendCardUrl(fragment.companyCard.getId(), contactId + "");
            // A failed request is toasted by NoOpCallback and leaves the dialog up.
            StringRequest request = new StringRequest(url,
                    new SendResultCallback(fragment),
                    new NoOpCallback());
            // The request runs asynchronously on the shared queue, so onClick returns at once with
            // the dialog still showing.
            VolleyManager.getInstance().requestQueue.add(request);
        } else {
            Toast.makeText(fragment.getActivity(), "bad contact id!", Toast.LENGTH_SHORT).show();
        }
    }
}
