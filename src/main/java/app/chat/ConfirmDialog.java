/*
 * Asks whether to resend a chat message and reports the answer to the target fragment through
 * Callback. onCreate reads the message position from the arguments and binds the listener.
 * onCreateDialog builds an alert whose two buttons both route to onClick. onClick then dismisses
 * the dialog and calls onResend or onResendCanceled with the stored position.
 */
package app.chat;

import com.mivovio.sixin.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public interface Callback {
		void onResend(int argv);
		void onResendCanceled(int argv);
	}

	public Callback listener;

	public int messagePosition;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The arguments must be set before onCreate runs; if the EXTRA_MESSAGE_POSITION key is
		// missing, getInt yields position 0.
		messagePosition = getArguments().getInt("EXTRA_MESSAGE_POSITION");
		// Whatever getTargetFragment() returns must implement Callback, or this cast throws a ClassCastException.
		listener = (Callback) getTargetFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fragment itself is the listener for both buttons, so every press lands in onClick
		// with the matching button constant.
		return new AlertDialog.Builder(getActivity())
				.setTitle(requireActivity().getString(R.string.dialog_title_resend_message))
				.setPositiveButton(
						requireActivity().getString(R.string.dialog_button_resend_message),
						this
				)
				.setNegativeButton(
						requireActivity().getString(R.string.dialog_button_cancel_resend),
						this
				)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both buttons call dismiss() before passing the stored messagePosition on; any
		// other button value is ignored.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dismiss();
			listener.onResend(messagePosition);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dismiss();
			listener.onResendCanceled(messagePosition);
		}
	}
}
