/*
 * Runs a full image request and a thumbnail request behind one Request, with an int state for
 * each, all under the shared requestLock. begin starts the thumbnail unless the full result is
 * complete, then starts the full request. Child callbacks update the states, and only the full
 * request's outcome goes on to the parent. The can* checks, subject to the parent, always let the
 * full request act, while the thumbnail may act only until the full one completes. full and thumb
 * must be assigned before begin, clear, pause or isAnyResourceSet is called.
 */
package request;

import androidx.fragment.app.c0_2;

public final class ThumbnailRequestCoordinator implements RequestCoordinator, Request {

  public final Object requestLock;
  public final RequestCoordinator parent;
  public volatile Request full;
  public volatile Request thumb;

  /**
   * full请求的状态: 1 运行中, 2 暂停, 3 已清除, 4 完成, 5 失败
   */
  public int fullState = 3;
  /**
   * thumb请求的状态, 取值同fullState
   */
  public int thumbState = 3;
  /**
   * True only while begin runs. The lock is reentrant, so a clear() reached during thumb.begin()
   * resets this flag, and the full request is then not started.
   */
  public boolean isBeginning;

  public ThumbnailRequestCoordinator(Object requestLock,
      RequestCoordinator parent) {
    this.requestLock = requestLock;
    this.parent = parent;
  }

  @Override public final void begin() {
    synchronized (requestLock) {
      isBeginning = true;
      try {
        // full尚未完成且thumb没有在运行时 启动thumb请求
        if (fullState != 4 && thumbState != 1) {
          thumbState = 1;
          thumb.begin();
        }
        // 如果fullState不等于1表示full没有请求 调用begin进行请求
        if (isBeginning && fullState != 1) {
          fullState = 1;
          full.begin();
        }
      } finally {
        isBeginning = false;
      }
    }
  }

  /**
   * States are reset before the children are cleared, so any callback raised while clearing sees a
   * cleared coordinator.
   */
  @Override public final void clear() {
    synchronized (requestLock) {
      isBeginning = false;
      fullState = 3;
      thumbState = 3;
      thumb.clear();
      full.clear();
    }
  }

  @Override public final void pause() {
    synchronized (requestLock) {
      if (!c0_2.a(thumbState)) {
        thumbState = 2;
        thumb.pause();
      }

      if (!c0_2.a(fullState)) {
        fullState = 2;
        full.pause();
      }
    }
  }

  /**
   * Running, complete and cleared reflect only the full request; the thumbnail's state does not
   * count.
   */
  @Override public final boolean isRunning() {
    synchronized (requestLock) {
      return fullState == 1;
    }
  }

  @Override public final boolean isComplete() {
    synchronized (requestLock) {
      return fullState == 4;
    }
  }

  @Override public final boolean isCleared() {
    synchronized (requestLock) {
      return fullState == 3;
    }
  }

  @Override public final boolean isAnyResourceSet() {
    synchronized (requestLock) {
      return thumb.isAnyResourceSet() || full.isAnyResourceSet();
    }
  }

  /**
   * Not taken under the lock. Two coordinators match when both pairs of children are equivalent,
   * and a null child matches only null.
   */
  @Override public final boolean isEquivalentTo(Request o) {
    if (o instanceof ThumbnailRequestCoordinator) {
      ThumbnailRequestCoordinator that = (ThumbnailRequestCoordinator) o;
      // Compare both the full and the thumb requests.
      return (full == null ? that.full == null : full.isEquivalentTo(that.full))
          && (thumb == null ? that.thumb == null : thumb.isEquivalentTo(that.thumb));
    }
    return false;
  }

  @Override public final void onRequestSuccess(Request request) {
    synchronized (requestLock) {
      // Any request other than thumb is treated as the full one.
      if (request.equals(thumb)) {
        thumbState = 4;
        return;
      }
      fullState = 4;
      if (parent != null) {
        parent.onRequestSuccess(this);
      }
      if (!c0_2.a(thumbState)) {
        thumb.clear();
      }
    }
  }

  @Override public final void onRequestFailed(Request request) {
    synchronized (requestLock) {
      // Here the default is the reverse: anything other than full counts as the thumbnail, and its
      // failure reaches no parent.
      if (!request.equals(full)) {
        thumbState = 5;
        return;
      }
      fullState = 5;
      if (parent != null) {
        parent.onRequestFailed(this);
      }
    }
  }

  @Override
  public final RequestCoordinator getRoot() {
    synchronized (requestLock) {
      return parent != null ? parent.getRoot() : this;
    }
  }

  @Override
  public final boolean canNotifyStatusChanged(Request request) {
    synchronized (requestLock) {
      boolean parentCanNotifyStatusChanged =
          parent == null || parent.canNotifyStatusChanged(this);
      return parentCanNotifyStatusChanged
          && (request.equals(full) || fullState != 4);
    }
  }

  @Override public final boolean canNotifyCleared(Request request) {
    synchronized (requestLock) {
      boolean parentCanNotifyCleared = parent == null || parent.canNotifyCleared(this);
      // Only the full request may report a clear, and not while it is paused.
      return parentCanNotifyCleared && request.equals(full) && fullState != 2;
    }
  }

  @Override public final boolean canSetImage(Request request) {
    synchronized (requestLock) {
      boolean parentCanSetImage = (parent == null || parent.canSetImage(this));
      // request为full时返回true; thumb仅在full尚未完成时返回true
      return parentCanSetImage && (request.equals(full) || fullState != 4);
    }
  }

}
