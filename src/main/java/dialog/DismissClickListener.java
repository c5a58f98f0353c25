/*
 * View click handler that dismisses the CustomDialog given at construction, whatever view was
 * clicked.
 */
package dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
  public final CustomDialog dialog;

  public DismissClickListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
  }
}
