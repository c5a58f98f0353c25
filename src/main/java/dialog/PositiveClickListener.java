/*
 * Bridges a View click to the builder's positive listener, passing the dialog and BUTTON_POSITIVE.
 * A null positiveListener throws NullPointerException, and the dialog is not dismissed here.
 */
package dialog;

import android.content.DialogInterface;
import android.view.View;

public final class PositiveClickListener implements View.OnClickListener {
  public final CustomDialog.Builder builder;
  public final CustomDialog dialog;

  public PositiveClickListener(CustomDialog.Builder builder, CustomDialog dialog) {
    this.builder = builder;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
  }
}
