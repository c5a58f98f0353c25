/*
 * Dialog subclass created with a fixed theme resource. Its Builder holds the context, texts, items
 * and the positive and negative listeners that the button click classes read.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class CustomDialog extends Dialog  {

  public CustomDialog(Context context) {
    super(context, 2131689657);

  }

  public static final class Builder {


    public Context context;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public String title;
    public String message;
    public String[] items;
    public String subtitle;


    public Builder(Context context) {
      this.context = context;
    }


  }
}
