/*
 * Asks for an expected order quantity and its unit in an alert dialog, fills either field from the
 * arguments when present, and reports valid input to the hosting activity. The host must implement
 * QuantityConfirmListener, because onAttach casts it, and onDetach clears that reference. The
 * confirm button gets its own click listener once the dialog is shown, so a validation failure
 * shows a toast and leaves the dialog open. Only valid input calls back, hides the keyboard and
 * dismisses. Cancel goes through onClick, which only hides the keyboard before the dialog closes
 * as usual.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.fragment.BaseDialogFragment;
import com.mivovio.sixin.R;
import enquiry.ui.LeadingZeroTextWatcher;
import app.sixin.util.ToastHelper;

public class QuantityDialogFragment extends BaseDialogFragment implements DialogInterface.OnShowListener,
    DialogInterface.OnClickListener {

  public QuantityConfirmListener confirmListener;
  public EditText quantityEdit;
  public EditText unitEdit;

  public interface QuantityConfirmListener {
    void onQuantityConfirmed(String quantity, String unit);
  }

  @Override
  public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setTitle("请填写订单的预计数量");
    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_quantity, null);
    builder.setView(contentView);

    quantityEdit = (EditText) contentView.findViewById(R.id.quantityEdit);
    unitEdit = (EditText) contentView.findViewById(R.id.unitEdit);

    // Both extras are optional; a missing key leaves that field empty.
    if (getArguments() != null && getArguments().containsKey("EXTRA_QUANTITY")) {
      String quantityText = getArguments().getString("EXTRA_QUANTITY");
      quantityEdit.setText(quantityText);
    }

    if (getArguments() != null && getArguments().containsKey("EXTRA_UNIT")) {
      String unitText = getArguments().getString("EXTRA_UNIT");
      unitEdit.setText(unitText);
    }

    quantityEdit.addTextChangedListener(new LeadingZeroTextWatcher());
    // the positive button's listener is set in onShow so that invalid input keeps the dialog open
    builder.setPositiveButton(getString(R.string.picker_dialog_btn_confirm), null);

    builder.setNegativeButton(getString(R.string.picker_dialog_btn_cancel), this);

    Dialog dialog = builder.create();
    // Opens the soft keyboard together with the dialog so typing can start at once.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    dialog.setOnShowListener(this);
    return dialog;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Throws ClassCastException if the host activity does not implement QuantityConfirmListener.
    confirmListener = (QuantityConfirmListener) activity;
  }

  @Override
  public void onShow(DialogInterface dialog) {

    // Replacing the button's listener here bypasses AlertDialog's automatic dismiss, which a
    // listener passed to setPositiveButton would trigger.
    AlertDialog alertDialog = (AlertDialog) getDialog();
    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String errorHint = null;
        // Quantity is only checked for being non-empty, while the unit is trimmed before its
        // checks; for example " kg " becomes "kg" and passes, but "kg2" fails the pattern.
        if (quantityEdit.getText().length() == 0) {
          errorHint = "请输入订单的预计数量";
        } else {
          String unit = unitEdit.getText().toString().trim();
          if (unit.length() == 0) {
            errorHint = "请输入单位";
          } else if (!unit.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$")) {
            errorHint = "单位只支持中文和大小写英文字母";
          }
        }

        if (errorHint != null) {
          ToastHelper.getInstance().show(getActivity(), errorHint);
          return;
        }

        // After onDetach has cleared the listener, a valid click neither reports nor closes the
        // dialog.
        if (confirmListener != null) {
          confirmListener.onQuantityConfirmed(quantityEdit.getText().toString(),
              unitEdit.getText().toString().trim());
          hideSoftKeyboard();
          dismiss();
        }

      }
    });
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Only the cancel button is registered with this listener, and the dialog dismisses itself
    // after this returns.
    if (which == DialogInterface.BUTTON_NEGATIVE) {
      hideSoftKeyboard();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    confirmListener = null;
  }
}
