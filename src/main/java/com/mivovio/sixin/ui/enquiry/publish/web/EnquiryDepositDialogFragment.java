/*
 * Shows an alert dialog that asks for a deposit amount, pre-filled from the "depositStr" argument,
 * and passes the trimmed text to the host activity. onCreateDialog builds the view and leaves the
 * confirm button without a listener. onShow then installs a handler that runs checkUserInput and
 * either shows a toast or calls onDeposit and dismisses. The host activity is captured in onAttach
 * and released in onDetach. Cancel only hides the keyboard before the dialog closes.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.mivovio.sixin.R;
import app.fragment.BaseDialogFragment;
import app.sixin.util.ToastHelper;

public class EnquiryDepositDialogFragment extends BaseDialogFragment implements
        DialogInterface.OnShowListener, DialogInterface.OnClickListener {


    private EnquiryDepositDialogListener mEnquiryDepositDialogListener;

    private EditText depositEdit;

    public static EnquiryDepositDialogFragment newInstance(String depositStr) {

        EnquiryDepositDialogFragment enquiryDepositDialogFragment = new EnquiryDepositDialogFragment();

        Bundle args = new Bundle();
        args.putString("depositStr", depositStr);
        enquiryDepositDialogFragment.setArguments(args);

        return enquiryDepositDialogFragment;
    }

    public EnquiryDepositDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement EnquiryDepositDialogListener; if it does not, this cast
        // throws ClassCastException.
        mEnquiryDepositDialogListener = (EnquiryDepositDialogListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mEnquiryDepositDialogListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请填写保证金金额");

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_enquiry_deposit, null);
        builder.setView(contentView);

        depositEdit = (EditText) contentView.findViewById(R.id.deposit_edit);
        // When a previous amount is passed in, it is shown and the cursor is placed after its last
        // character, so typing continues at the end.
        String depositStr = getArguments().getString("depositStr");
        if (!TextUtils.isEmpty(depositStr)) {
            depositEdit.setText(depositStr);
            Editable editable = depositEdit.getText();
            Selection.setSelection(editable, depositStr.length());
        }

        // The confirm listener is left null here because a builder button dismisses the dialog
        // after any click; onShow attaches its own handler so invalid input keeps the dialog open.
        builder.setPositiveButton(getString(R.string.action_confirm), null);
        builder.setNegativeButton(getString(R.string.button_cancel), this);

        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // This replaces the button's default click behaviour, so the dialog only closes through
        // the dismiss() call below.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String err = checkUserInput();
                if (err != null) {
                    ToastHelper.getInstance().showToast(getActivity(), err);
                    return;
                }

                // If the fragment is no longer attached, the click does nothing and the dialog
                // stays open.
                if (mEnquiryDepositDialogListener != null) {
                    mEnquiryDepositDialogListener.onDeposit(depositEdit.getText().toString().trim());
                    hideSoftKeyboard();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_NEGATIVE:
                hideSoftKeyboard();
                break;
        }
    }

    /**
     * Returns null for valid input, otherwise a message to show. The empty check uses the
     * untrimmed text: "" gives the missing-amount message; "   " passes it, but parseInt("")
     * throws, so it gets the format message; "0" or "-3" gives the must-be-positive message;
     * "12.5" or a value beyond int range gives the format message; " 50 " is accepted as 50.
     */
    private String checkUserInput() {
        String errMsg = null;

        Editable editable = depositEdit.getText();
        if (editable.length() == 0) {
            errMsg = "您还没输入金额";
        } else {
            try {
                if (Integer.parseInt(depositEdit.getText().toString().trim()) <= 0) {
                    errMsg = "金额必须大于0";
                }
            } catch (NumberFormatException e) {
                errMsg = "金额格式不正确";
            }
        }

        return errMsg;
    }

    /**
     * Callback to the host activity, which receives the trimmed amount as a string.
     */
    public interface EnquiryDepositDialogListener {
        public void onDeposit(String deposit);
    }
}
