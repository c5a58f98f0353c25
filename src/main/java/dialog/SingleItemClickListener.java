/*
 * Dialog click handler that dismisses the dialog, then passes params.index and a null text to the
 * item listener if one is set; which is ignored.
 */
package dialog;

import android.content.DialogInterface;

public final class SingleItemClickListener implements DialogInterface.OnClickListener {

  public final DialogParams params;

  public SingleItemClickListener(DialogParams params) {
    this.params = params;
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
    if (params.listener != null) {
      params.listener.onItemClick(params.index, null, dialog);
    }
  }

}
