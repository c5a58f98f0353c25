package app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. A subclass builds its dialog in createDialog; without one the
 * plain DialogFragment dialog is used.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public Dialog createDialog() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }
}
