package dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Indeterminate progress dialog on the framework fragment manager (missing from the first commit;
 * written from SettingsActivity.SettingsFragment, which shows it while checking for an update).
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getActivity().getString(com.mivovio.sixin.R.string.volley_post_doing));
        return dialog;
    }
}
