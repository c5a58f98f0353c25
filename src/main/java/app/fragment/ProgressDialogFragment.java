/*
 * Shows an indeterminate progress dialog with a message taken from arguments. When the parent
 * fragment or the activity implements DismissCallback, dismissing the dialog reports the
 * fragment's tag to it through ProgressDismissListener.
 */
package app.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public static final int defaultMode;

    static {
        defaultMode = 0;
    }

    public static ProgressDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("KEY_MESSAGE", message);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String message = args.getString("KEY_MESSAGE");
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        if (getListener() != null) {
            dialog.setOnDismissListener(new ProgressDismissListener(this));
        }
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // newInstance never stores this key, so instances built by it use the default and are
        // cancelable.
        boolean cancelable = args.getBoolean("KEY_CANCELABLE", true);
        setCancelable(cancelable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs before the base class handles the dismissal.
        if (getListener() != null) {
            new ProgressDismissListener(this).onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Parent fragment is preferred over the activity, and null is returned when neither implements
     * DismissCallback.
     */
    public final DismissCallback getListener() {
        if (getParentFragment() instanceof DismissCallback) {
            return (DismissCallback) getParentFragment();
        } else if (getActivity() instanceof DismissCallback) {
            return (DismissCallback) getActivity();
        } else {
            return null;
        }
    }

    public interface DismissCallback {
        void onResult(String message);
    }
}
