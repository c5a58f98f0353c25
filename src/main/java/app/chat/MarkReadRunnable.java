/*
 * Starts the chat fragment's mark-as-read worker for its current session. The context, user id,
 * sign key and session id are read when the runnable runs, not when it is built.
 */
package app.chat;

import android.content.ContextWrapper;

public final class MarkReadRunnable implements Runnable {
   public final ChatFragment fragment;

   public MarkReadRunnable(ChatFragment f) {
      this.fragment = f;
   }

   @Override
   public final void run() {
      this.fragment.markAsReadWorker.startSync((ContextWrapper) this.fragment.getContext(), this.fragment.userId, ((app.fragment.BaseFragment) this.fragment).signKey, this.fragment.sessionId);
   }
}
