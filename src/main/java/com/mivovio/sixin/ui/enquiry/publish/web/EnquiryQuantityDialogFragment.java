/*
 * Shows an alert dialog that collects an expected order quantity and its unit, pre-filled from
 * optional arguments, and returns both to the host activity. A text watcher on the quantity field
 * rewrites each edit so it holds no dot and no leading zeros. The confirm button's handler is
 * installed in onShow, so it can validate with checkUserInput and keep the dialog open on error.
 * The host listener is held only between onAttach and onDetach.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseDialogFragment;
import com.mivovio.sixin.utils.ToastUtils;

public class EnquiryQuantityDialogFragment extends BaseDialogFragment implements
        DialogInterface.OnShowListener, DialogInterface.OnClickListener {

    /**
     * Argument keys; each is present only when the caller passed a non-null value.
     */
    private static final String EXTRA_QUANTITY = "EXTRA_QUANTITY";
    private static final String EXTRA_UNIT = "EXTRA_UNIT";

    private EnquiryQuantityDialogListener mEnquiryQuantityDialogListener;

    private EditText mQuantityEditText;
    private EditText mUnitEditText;

    public static EnquiryQuantityDialogFragment newInstance(String quantity, String unit) {

        EnquiryQuantityDialogFragment enquiryQuantityDialogFragment = new EnquiryQuantityDialogFragment();

        Bundle args = new Bundle();
        // Null values are left out rather than stored, so onCreateDialog can use containsKey to
        // decide whether to pre-fill a field.
        if (quantity != null) {
            args.putString(EXTRA_QUANTITY, quantity);
        }

        if (unit != null) {
            args.putString(EXTRA_UNIT, unit);
        }

        enquiryQuantityDialogFragment.setArguments(args);

        return enquiryQuantityDialogFragment;
    }

    public EnquiryQuantityDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mEnquiryQuantityDialogListener = (EnquiryQuantityDialogListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mEnquiryQuantityDialogListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请填写订单的预计数量");

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_enquiry_quantity, null
        );
        builder.setView(contentView);

        mQuantityEditText = (EditText) contentView.findViewById(R.id.edit_text_quantity);
        mUnitEditText = (EditText) contentView.findViewById(R.id.edit_text_quantity_unit);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(EXTRA_QUANTITY)) {
            mQuantityEditText.setText(arguments.getString(EXTRA_QUANTITY));
        }

        if (arguments != null && arguments.containsKey(EXTRA_UNIT)) {
            mUnitEditText.setText(arguments.getString(EXTRA_UNIT));
        }

        mQuantityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            // Android calls afterTextChanged again, recursively, for each change it makes, so each
            // delete below reruns the watcher on the shortened text. Example: "0.05" loses its dot
            // to give "005", and the nested run strips both zeros, leaving "5". "1.2.3" loses one
            // dot per run and ends as "123". Only digits and the remaining text are kept; typing a
            // dot just removes it.
            @Override
            public void afterTextChanged(Editable s) {
                // remove dot
                int dotPos = -1;
                for (int i = 0; i < s.length(); i ++) {
                    if (s.charAt(i) == '.') { // find dot
                        dotPos = i;
                        break;
                    }
                }
                if (dotPos >= 0) {
                    s.delete(dotPos, dotPos + 1);
                }

                // remove leading '0'
                int nZeros = 0;
                // Counts the zeros at the start; an all-zero entry such as "000" is deleted
                // entirely, which leaves the field empty and makes checkUserInput report a missing
                // quantity.
                while (s.length() > nZeros) {
                    if (s.charAt(nZeros) == '0') {
                        ++ nZeros;
                    } else {
                        break;
                    }
                }

                if (nZeros > 0) {
                    s.delete(0, nZeros);
                }
            }
        });

        // Null listener here for the same reason as in the deposit dialog: the real handler set in
        // onShow can refuse to close the dialog.
        builder.setPositiveButton(getString(R.string.action_confirm), null);
        builder.setNegativeButton(getString(R.string.button_cancel), this);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A validation failure shows a toast and returns without dismissing, so the user
                // can correct the fields.
                String err = checkUserInput();
                if (err != null) {
                    ToastUtils.getInstance().makeToast(getActivity(), err);
                    return;
                }

                if (mEnquiryQuantityDialogListener != null) {
                    // The quantity is passed untrimmed and the unit trimmed; the watcher has
                    // already removed dots and leading zeros from the quantity.
                    mEnquiryQuantityDialogListener.onQuantity(mQuantityEditText.getText().toString(), mUnitEditText.getText().toString().trim());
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
     * Returns null when both fields are valid, otherwise the first problem found: an empty
     * quantity is reported before anything about the unit.
     */
    private String checkUserInput() {
        String errMsg = null;

        Editable editable = mQuantityEditText.getText();
        if (editable.length() == 0) {
            errMsg = "请输入订单的预计数量";
        } else {
            String unitString = mUnitEditText.getText().toString().trim();
            if (unitString.length() == 0) {
                errMsg = "请输入单位";
            } else if (!unitString.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$")) {
                errMsg = "单位只支持中文和大小写英文字母";
            }
        }

        return errMsg;
    }

    public interface EnquiryQuantityDialogListener {
        void onQuantity(String quantity, String unit);
    }
}
