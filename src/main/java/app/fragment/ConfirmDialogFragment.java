/*
 * Shows a dialog whose title, prompt, button labels and cancel behaviour come from arguments set
 * in newInstance. A button click dismisses the dialog and reports the button to a
 * ButtonClickListener found on the target fragment, the parent fragment or the activity. An
 * optional bundle travels with the arguments so the listener can read it back through
 * getOptionalArgs.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;

/**
 * Fragment that manages an AlertDialog to prompt for a yes/no or ok/cancel answer.
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Read from the arguments in onCreate, which runs before onCreateDialog. It controls both
     * whether the dialog can be cancelled and whether the negative button appears.
     */
    public boolean cancelable;

    public static ConfirmDialogFragment newInstance(String title, String prompt, String positiveButton,
                                                    String negativeButton, boolean cancelable, boolean hasCancelButton, Bundle optionalArgs) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_PROMPT", prompt);
        args.putString("ARG_POSITIVE_BUTTON", positiveButton);
        args.putString("ARG_NEGATIVE_BUTTON", negativeButton);
        args.putBoolean("ARG_CANCELABLE", cancelable);
        args.putBoolean("ARG_HAS_CANCEL_BUTTON", hasCancelButton);
        // A null bundle is not stored, so getOptionalArgs returns null for it.
        if (optionalArgs != null) {
            args.putBundle("ARG_OPTIONAL_ARGS", optionalArgs);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("ARG_TITLE");
        String prompt = args.getString("ARG_PROMPT");
        // Null labels fall back to the ok and cancel strings, and a null title leaves the dialog
        // without one.
        boolean hasCancelButton = args.getBoolean("ARG_HAS_CANCEL_BUTTON", true);
        String positiveButton = args.getString("ARG_POSITIVE_BUTTON");
        if (positiveButton == null) {
            positiveButton = getString(R.string.ok);
        }
        String negativeButton = args.getString("ARG_NEGATIVE_BUTTON");
        if (negativeButton == null) {
            negativeButton = getString(R.string.cancel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(prompt)
                .setPositiveButton(positiveButton, this);

        // The negative button needs both flags. Example: cancelable false with hasCancelButton
        // true shows only the positive button.
        if (cancelable && hasCancelButton) {
            builder.setNegativeButton(negativeButton, this);
        }

        return builder.create();
    }

    public final Bundle getOptionalArgs() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_OPTIONAL_ARGS")) {
            return args.getBundle("ARG_OPTIONAL_ARGS");
        }
        return null;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses before notifying. The target fragment, then the parent fragment, is preferred
        // over the activity. "which" is the DialogInterface button constant that was clicked.
        dismiss();

        ButtonClickListener listener = null;

        // A target fragment that does not implement the interface is skipped in favour of the
        // parent fragment; if neither implements it, the activity is tried, and with no listener
        // the click is only a dismiss.
        Object target = getTargetFragment() instanceof ButtonClickListener ? getTargetFragment() : getParentFragment();
        if (target instanceof ButtonClickListener) {
            listener = (ButtonClickListener) target;
        } else {
            target = getActivity();
            if (target instanceof ButtonClickListener) {
                listener = (ButtonClickListener) target;
            }
        }

        if (listener != null) {
            listener.onButtonClicked(this, which);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Defaults to true when the argument is missing.
        cancelable = args.getBoolean("ARG_CANCELABLE", true);
        setCancelable(cancelable);
    }

    public interface ButtonClickListener {
        void onButtonClicked(ConfirmDialogFragment fragment, int button);
    }
}
