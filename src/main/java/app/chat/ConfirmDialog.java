package app.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public interface Callback {
		void onReply(int argv);
		void onNegative(int argv);
	}

	public Callback listener;

	public int messagePosition;

	@Override
	public void q0(Bundle bundle) {
		super.q0(bundle);
		messagePosition = g.getInt("EXTRA_MESSAGE_POSITION");
		// Whatever i0() returns must implement Callback, or this cast throws a ClassCastException.
		listener = (Callback) i0();
	}

	@Override
	public Dialog b1() {
		return new AlertDialog.Builder(P())
				.setTitle(N0().getString(2131624158))
				.setPositiveButton(
						N0().getString(2131624126),
						this
				)
				.setNegativeButton(
						N0().getString(2131624124),
						this
				)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both buttons call a1(false, false) before passing the stored messagePosition on; any
		// other button value is ignored.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			a1(false, false);
			listener.onReply(messagePosition);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			a1(false, false);
			listener.onNegative(messagePosition);
		}
	}
}
