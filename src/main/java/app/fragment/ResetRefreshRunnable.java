/*
 * Stops the refresh spinner and leaves pull-to-refresh enabled, the same effect as
 * EnableRefreshRunnable.
 */
package app.fragment;

public final class ResetRefreshRunnable implements Runnable {

    public final BaseListFragment fragment;

    public ResetRefreshRunnable(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.setEnabled(true);
    }
}
