/*
 * Scrolls the chat fragment's message list to the row whose message_id equals the fragment's
 * targetMessageId. It finds that row by a linear scan of the adapter's cursor.
 */
package app.chat;

import android.database.Cursor;

import androidx.cursoradapter.widget.CursorAdapter;
import app.policy.Logger;

public final class ScrollToMessageRunnable implements Runnable {
   public final ChatFragment fragment;

   public ScrollToMessageRunnable(ChatFragment f) {
      this.fragment = f;
   }

   @Override
   public final void run() {
      if (!"".equals(this.fragment.targetMessageId)) {
         CursorAdapter messageAdapter = this.fragment.messageAdapter;
         String targetMessageId = this.fragment.targetMessageId;
         int position = -1;
         Cursor cursor = messageAdapter.getCursor();
         // Rewinding to -1 makes the first moveToNext land on row 0, so i matches the cursor
         // position, and the first match wins. Example: a match in the third row gives position 2.
         // The adapter must already hold a cursor.
         cursor.moveToPosition(-1);

         for(int i = 0; cursor.moveToNext(); ++i) {
            if (targetMessageId.equals(cursor.getString(cursor.getColumnIndex("message_id")))) {
               position = i;
               break;
            }
         }

         Logger.trace(ChatFragment.TAG, "gettest" + position + "++++position");
         // When no row matches, the list stays where it is and only the trace lines run.
         if (position != -1) {
            this.fragment.messageList.requestFocusFromTouch();
            this.fragment.messageList.setSelection(position);
         }

         Logger.trace(ChatFragment.TAG, "gettestI got it");
         Logger.trace(ChatFragment.TAG, "gettest" + this.fragment.messageAdapter.getCount() + " data");
      }
   }
}
