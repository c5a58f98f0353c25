/*
 * Stops the refresh spinner and turns pull-to-refresh off. It reads refreshLayout, so the
 * fragment's view must exist when it runs.
 */
package app.fragment;

public final class DisableRefreshRunnable implements Runnable {

    public final BaseListFragment fragment;

    public DisableRefreshRunnable(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.setEnabled(false);
    }
}
