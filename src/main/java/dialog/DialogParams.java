/*
 * Holds the inputs for a dialog opened from EnquiryDetailsActivity: title, subtitle, message,
 * items, indexes and an item-click callback that the item click listeners call. Neither
 * constructor sets listener, so it must be assigned afterwards, or clicks only dismiss the dialog.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;

public final class DialogParams {
  public Context context;
  public ItemClickListener listener;

  /** dialog title */
  public String title;

  /** dialog subtitle */
  public String subtitle;

  /** dialog message */
  public String message;

  /** list item strings */
  public String[] items;

  /**
   * Reported by SingleItemClickListener as the chosen index.
   */
  public int index;

  /**
   * extraIndex and extraText are what MultiItemClickListener reports; no constructor gives
   * extraText a non-null value.
   */
  public int extraIndex;
  public String extraText;

  public DialogParams(final EnquiryDetailsActivity context, String title, String[] items,
      String message, int index) {
    this.context = context;
    this.title = title;
    this.items = items;
    this.message = message;
    this.index = index;
    this.subtitle = null;
  }

  public DialogParams(final EnquiryDetailsActivity context, String title, String[] items,
      String message, int index, String subtitle, int extraIndex) {
    this.context = context;
    this.title = title;
    this.subtitle = subtitle;
    this.items = items;
    this.message = message;
    this.index = index;
    this.extraIndex = extraIndex;
    this.extraText = null;
  }

  /**
   * The interface used to listen for item clicks.
   */
  public interface ItemClickListener {

    void onItemClick(int index, String text, DialogInterface dialog);
  }
}
