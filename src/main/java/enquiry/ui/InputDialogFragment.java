/*
 * Shows a titled dialog with one text field and an OK button, and hands the entered text to an
 * InputListener. newInstance packs the title and default value into the arguments, onCreateDialog
 * builds the view and shows the default as the field's hint, and onClick reads the field when OK
 * is pressed. The fragment's tag is passed along as the key, so one listener can tell several such
 * dialogs apart.
 */
package enquiry.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.fragment.BaseDialogFragment;
import com.mivovio.sixin.R;

public class InputDialogFragment extends BaseDialogFragment implements
        DialogInterface.OnClickListener, DialogInterface.OnShowListener {

    public EditText inputEditText;

    /**
     * The default value is stored under EXTRA_HINT and only ever shown as a hint, never as
     * prefilled text.
     */
    public static InputDialogFragment newInstance(String title, String defaultValue) {

        InputDialogFragment dialogFragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_HINT", defaultValue);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The result goes to getTargetFragment() if it implements InputListener, otherwise to getActivity(). With neither,
        // the input is dropped.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            InputListener callback = null;
            if (getTargetFragment() instanceof InputListener) {
                callback = (InputListener) getTargetFragment();
            } else if (getActivity() instanceof InputListener) {
                callback = (InputListener) getActivity();
            }
            if (callback == null) return;
            String s = inputEditText.getText().toString();
            // A blank field falls back to the hint, so pressing OK with nothing typed returns the
            // default value given to newInstance.
            if (TextUtils.isEmpty(s)) s = inputEditText.getHint().toString();
            callback.onInput(getTag(), s);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();
        builder.setTitle(args.getString("EXTRA_TITLE"));

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_fragment, null);
        // inputEditText is only assigned here, so onClick depends on onCreateDialog having run
        // first.
        inputEditText = (EditText) dialogView.findViewById(R.id.input_edit_text);
        inputEditText.setHint(args.getString("EXTRA_HINT"));
        builder.setView(dialogView);

        builder.setPositiveButton(getString(R.string.action_ok), this);

        Dialog d = builder.create();
        d.setOnShowListener(this);

        inputEditText.addTextChangedListener(new EmptyTextWatcher());

        return d;

    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AlertDialog dialog1 = (AlertDialog) dialog;
        // An AlertDialog's buttons exist only once it is shown, which is why the button is enabled
        // here rather than in onCreateDialog.
        dialog1.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
    }

    public interface InputListener {

        void onInput(String inputKey, String inputValue);
    }
}
