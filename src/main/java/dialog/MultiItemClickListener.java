/*
 * Dialog click handler that dismisses the dialog, then reports params.extraIndex and extraText to
 * the item listener if one is set, ignoring which entry was tapped.
 */
package dialog;

import android.content.DialogInterface;

public final class MultiItemClickListener implements DialogInterface.OnClickListener {

  public final DialogParams params;

  public MultiItemClickListener(DialogParams params) {
    this.params = params;
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    if (params.listener != null) {
      params.listener.onItemClick(params.extraIndex, params.extraText, dialog);
    }
  }

}
