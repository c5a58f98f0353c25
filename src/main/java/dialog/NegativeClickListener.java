/*
 * Bridges a View click to the builder's negative listener, passing the dialog and BUTTON_NEGATIVE.
 * A null negativeListener throws NullPointerException, and the dialog is not dismissed here.
 */
package dialog;

import android.content.DialogInterface;
import android.view.View;

public final class NegativeClickListener implements View.OnClickListener {
  public final CustomDialog.Builder builder;
  public final CustomDialog dialog;

  public NegativeClickListener(CustomDialog.Builder builder, CustomDialog dialog) {
    this.builder = builder;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
  }
}
