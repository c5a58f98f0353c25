/*
 * Shows a confirm dialog before contacting someone and, on a tap, either dials a phone number or
 * opens a contact-info dialog. When the arguments carry a phone number, the dialog has yes and no
 * buttons, and onClick keeps a counter per number in the activity's preferences. A refusal sets
 * that counter to 3. Later yes taps count it down through 2, 1 and -1, each showing a toast
 * instead of dialling, until the -1 step dials and resets it to 0. Without a number, a yes tap
 * forwards the EXTRA_CONTACT user to a ContactInfoDialog.
 */
package app.enquiry.customorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrderDetailActivity;

import app.sixin.util.ToastHelper;

/**
 * The fragment is its own listener for both buttons, so onClick tells them apart only by the which
 * code.
 */
public class ContactChoiceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set with setArguments before the dialog is shown; a missing number
        // selects the variant without buttons.
        String extra_phone_number = getArguments().getString("EXTRA_PHONE_NUMBER", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Buttons are added only in this branch; the other variant has just a title and the
        // inflated view.
        if (extra_phone_number != null) {
            builder.setTitle("想要联系我吗")
                    .setPositiveButton("想要", this)
                    .setNegativeButton("不想要", this);
        } else {
            builder.setTitle("别摸我");
        }


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_contact_choice, null);
        TextView content = (TextView) view.findViewById(R.id.content);

        // Both variants show the same content text.
        content.setText(getString(R.string.msg_contact_choice_content));
        builder.setView(view);
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Bundle args = getArguments();
        // The number is read again from the arguments, so it matches what onCreateDialog saw, even
        // after the fragment is recreated.
        String phone_number = args.getString("EXTRA_PHONE_NUMBER", null);
        if (phone_number != null) {
            // Activity.getPreferences uses a file named after the activity class, so counters are
            // kept per activity class and, through the key suffix, per phone number.
            SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);

            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 0 dials at once; a positive count means earlier refusals still to be paid off
                int countToAsk = preferences.getInt("KEY_REQUEST_NEEDED" + phone_number, 0);

                if (countToAsk == 0) {
                    Uri uri = Uri.parse("tel:" + phone_number);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);

                    // ACTION_DIAL only fills in the dialer; if no app handles tel: URIs,
                    // resolveActivity returns null and the tap does nothing.
                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null)
                        startActivity(intent);

                } else if (countToAsk <= 0) {
                    ToastHelper.getInstance().show(getActivity(), "看在你三番五次骚扰的份上, 就饶你这一次吧");
                    Uri uri = Uri.parse("tel:" + phone_number);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);

                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null)
                        startActivity(intent);

                    SharedPreferences.Editor editor = preferences.edit().putInt("KEY_REQUEST_NEEDED" + phone_number, 0);
                    // commit writes synchronously, so the new count is stored before the next tap
                    // reads it.
                    editor.commit();
                } else {
                    // Counts 3, 2 and 1 append 0, 1 and 2 characters. After a refusal (3), the
                    // first yes shows the bare sentence and stores 2, the next appends one
                    // character and stores 1, and the next appends two and stores -1.
                    int left = 3 - countToAsk;
                    StringBuilder sb = new StringBuilder();
                    sb.append("不是说过不想要联系我的吗?");
                    if (left > 0) {
                        sb.append(" ");
                    }
                    for (int i = 0; i < left; i++) {
                        sb.append("哼");
                    }
                    ToastHelper.getInstance().show(getActivity(), sb.toString());

                    // Count 1 jumps to -1 rather than 0, so the next yes goes through the branch
                    // with the toast, not the silent dial.
                    if (countToAsk == 1) {
                        SharedPreferences.Editor editor = preferences.edit().putInt("KEY_REQUEST_NEEDED" + phone_number, -1);
                        editor.commit();
                    } else {
                        SharedPreferences.Editor editor = preferences.edit().putInt("KEY_REQUEST_NEEDED" + phone_number, countToAsk - 1);
                        editor.commit();
                    }
                }

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                ToastHelper.getInstance().show(getActivity(), "那就算了");
                // Any refusal, even in the middle of a countdown, restarts the count at 3.
                SharedPreferences.Editor editor = preferences.edit().putInt("KEY_REQUEST_NEEDED" + phone_number, 3);
                editor.commit();
                return;
            } else {
                // Any other which code, such as a neutral button, is ignored and stores nothing.
                return;
            }

        } else {
            // Stays null when the arguments have no EXTRA_CONTACT, and that null is passed on to
            // the info dialog as is.
            User contact = null;
            if (getArguments().containsKey("EXTRA_CONTACT")) {
                contact = (User) getArguments().getParcelable("EXTRA_CONTACT");
            }

            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Contact details open only when getActivity() is a CustomOrderDetailActivity, and always in
                // scratch mode, so the values are replaced by placeholders.
                if (getActivity() instanceof CustomOrderDetailActivity) {
                    CustomOrderDetailActivity activity = (CustomOrderDetailActivity) getActivity();

                    ContactInfoDialog dialog2 = new ContactInfoDialog();
                    Bundle args2 = new Bundle();
                    args2.putParcelable("EXTRA_CONTACT", contact);
                    args2.putBoolean("EXTRA_SCRATCH", true);
                    dialog2.setArguments(args2);
                    activity.showDialogFragment(dialog2, "TAG_DIALOG_CONTACT_INFO", true);

                }
            }
        }
    }
}
