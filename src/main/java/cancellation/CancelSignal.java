/*
 * Cancellation flag that runs a listener and forwards to an Android CancellationSignal at most
 * once. cancel() changes state under the lock but calls the handlers outside it, marking
 * inCancelHandler meanwhile. setOnCancelListener() waits for that mark to clear before swapping
 * listeners, and runs a listener set after cancellation right away.
 */
package cancellation;

import android.os.CancellationSignal;

public final class CancelSignal {

  public boolean cancelled;

  public boolean inCancelHandler;

  public OnCancelListener cancelListener;

  public CancellationSignal platformSignal;

  public CancelSignal() {
  }

  public final void cancel() {
    OnCancelListener listener;
    CancellationSignal signal;
    synchronized (this) {
      if (cancelled) {
        return;
      }
      cancelled = true;
      inCancelHandler = true;
      listener = cancelListener;
      signal = platformSignal;
    }
    try {
      if (listener != null) {
        listener.onCancel();
      }
      if (signal != null) {
        signal.cancel();
      }
    } finally {
      synchronized (this) {
        inCancelHandler = false;
        notifyAll();
      }
    }
  }

  public final void setOnCancelListener(OnCancelListener listener) {
    synchronized (this) {
      // wait until a running cancel() has finished calling the handlers
      while (inCancelHandler) {
        try {
          // Interrupts are swallowed and the loop checks the mark again.
          wait();
        } catch (InterruptedException ignored) {
        }
      }
      if (cancelListener == listener) {
        return;
      }
      cancelListener = listener;
      if (!cancelled || listener == null) {
        return;
      }
    }
    // Runs outside the lock, so a listener added after cancel() still fires once.
    listener.onCancel();
  }

  public interface OnCancelListener {

    void onCancel();
  }
}
