/*
 * Shows a one-field text dialog whose title and hint come from its arguments, and on confirm
 * delivers the typed text to whichever listener it finds. getOnInputListener tries the target
 * fragment first and then the hosting activity. onClick sends the text, or the hint when the field
 * is empty, together with this fragment's tag. The confirm button is a normal builder button, so
 * the dialog closes after the callback.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseDialogFragment;

public class GetInputDialogFragment extends BaseDialogFragment implements
        DialogInterface.OnClickListener, DialogInterface.OnShowListener {

    /**
     * Argument keys read back in onCreateDialog.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private static final String EXTRA_HINT = "EXTRA_HINT";

    private Button mPositiveButton;

    private EditText mEditText;

    public interface OnInputListener {
        void onInput(String tag, String string);
    }

    public static GetInputDialogFragment newInstance(String title, String hint) {
        GetInputDialogFragment fragment = new GetInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getArguments().getString(EXTRA_TITLE));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_get_input, null);
        mEditText = (EditText) view.findViewById(R.id.edit_text_input);
        mEditText.setHint(getArguments().getString(EXTRA_HINT));

        builder.setView(view);

        // Registered with this fragment as the listener, so the builder dismisses the dialog right
        // after onClick runs.
        builder.setPositiveButton(getString(R.string.action_confirm), this);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return dialog;
    }

    /**
     * The target fragment wins over the activity when both implement OnInputListener; returns null
     * if neither does, in which case confirming just closes the dialog.
     */
    public OnInputListener getOnInputListener() {
        if (getTargetFragment() instanceof OnInputListener) {
            return (OnInputListener) getTargetFragment();
        }
        if (getActivity() instanceof OnInputListener) {
            return (OnInputListener) getActivity();
        }
        return null;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Looks the positive button up once the dialog is shown, because AlertDialog only creates
        // its buttons at that point.
        mPositiveButton.setEnabled(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                OnInputListener onInputListener = getOnInputListener();
                if (onInputListener != null) {
                    String text = mEditText.getText().toString();
                    // An empty field means "accept the suggestion": the hint text is returned
                    // instead, so with hint "10" and no typing the listener receives "10".
                    if (TextUtils.isEmpty(text)) {
                        text = mEditText.getHint().toString();
                    }
                    // The fragment tag lets one listener tell apart several input dialogs it
                    // opened.
                    onInputListener.onInput(this.getTag(), text);
                }
                break;
        }
    }
}
