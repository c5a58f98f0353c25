/*
 * A confirmation dialog whose title, message, button labels and cancel behaviour all come from its
 * arguments bundle, so they survive recreation. newInstance fills the bundle, onCreate reads the
 * cancelable flag, and onCreateDialog builds the AlertDialog from the same bundle. A button click
 * dismisses the dialog and forwards the button id to the target fragment, or else the activity,
 * when either implements PromptDialogCallback.
 */
package com.mivovio.sixin.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.LogUtils;

public class PromptDialogFragment extends DialogFragment implements
    DialogInterface.OnClickListener {

  private static final String TAG = LogUtils.makeLogTag(PromptDialogFragment.class);
  private static final String ARG_TITLE = "ARG_TITLE";
  private static final String ARG_PROMPT = "ARG_PROMPT";
  private static final String ARG_POSITIVE_BUTTON = "ARG_POSITIVE_BUTTON";
  private static final String ARG_NEGATIVE_BUTTON = "ARG_NEGATIVE_BUTTON";
  private static final String ARG_CANCELABLE = "ARG_CANCELABLE";
  private static final String ARG_HAS_CANCEL_BUTTON = "ARG_HAS_CANCEL_BUTTON";
  private static final String ARG_OPTIONAL_ARGS = "ARG_OPTIONAL_ARGS";
  /**
   * Read in onCreate, which runs before onCreateDialog, and used there to decide whether a
   * negative button is shown.
   */
  private boolean mCancelable;

  /**
   * Null title or button labels are allowed; optionalArgs are stored only when non-null and come
   * back through getOptionalArgs for the callback to identify the request.
   */
  public static PromptDialogFragment newInstance(
      String title,
      String prompt,
      String positiveButton,
      String negativeButton,
      boolean cancelable,
      boolean hasCancelButton,
      Bundle optionalArgs) {
    PromptDialogFragment f = new PromptDialogFragment();
    Bundle args = new Bundle();
    args.putString(ARG_TITLE, title);
    args.putString(ARG_PROMPT, prompt);
    args.putString(ARG_POSITIVE_BUTTON, positiveButton);
    args.putString(ARG_NEGATIVE_BUTTON, negativeButton);
    args.putBoolean(ARG_CANCELABLE, cancelable);
    args.putBoolean(ARG_HAS_CANCEL_BUTTON, hasCancelButton);
    if (optionalArgs != null) {
      args.putBundle(ARG_OPTIONAL_ARGS, optionalArgs);
    }
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults to true when the key is absent.
    mCancelable = getArguments().getBoolean(ARG_CANCELABLE, true);
    setCancelable(mCancelable);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    String title = args.getString(ARG_TITLE);
    String prompt = args.getString(ARG_PROMPT);
    boolean hasCancelButton = args.getBoolean(ARG_HAS_CANCEL_BUTTON, true);
    String positiveButton = args.getString(ARG_POSITIVE_BUTTON);
    // A null label falls back to the default string resource.
    if (positiveButton == null) {
      positiveButton = getString(R.string.button_dialog_positive);
    }
    String negativeButton = args.getString(ARG_NEGATIVE_BUTTON);
    if (negativeButton == null) {
      negativeButton = getString(R.string.button_dialog_negative);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    if (title != null) {
      builder.setTitle(title);
    }
    builder.setMessage(prompt)
        .setPositiveButton(positiveButton, this);
    // A negative button is added only when the dialog is both cancelable and asked for one, so a
    // non-cancelable dialog offers only the positive button.
    if (mCancelable && hasCancelButton) {
      builder.setNegativeButton(negativeButton, this);
    }
    return builder.create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Dismisses first, then passes which, the DialogInterface button constant, to the callback.
    dismiss();
    PromptDialogCallback callback = getCallback();
    if (callback != null) {
      callback.onClick(this, which);
    }
  }

  /**
   * The target fragment takes priority over the activity; null means the click is only dismissed.
   */
  protected PromptDialogCallback getCallback() {
    Fragment targetFragment = getTargetFragment();
    if (targetFragment instanceof PromptDialogCallback) {
      return (PromptDialogCallback) targetFragment;
    }
    FragmentActivity activity = getActivity();
    if (activity instanceof PromptDialogCallback) {
      return (PromptDialogCallback) activity;
    }
    return null;
  }

  /**
   * Returns null when no optional bundle was passed to newInstance.
   */
  public Bundle getOptionalArgs() {
    Bundle args = getArguments();
    if (args != null && args.containsKey(ARG_OPTIONAL_ARGS)) {
      return args.getBundle(ARG_OPTIONAL_ARGS);
    }
    return null;
  }

  public interface PromptDialogCallback {
    void onClick(PromptDialogFragment dialog, int which);
  }
}
