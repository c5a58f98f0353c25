/*
 * Stops the refresh spinner and turns pull-to-refresh back on. It reads refreshLayout, so the
 * fragment's view must exist when it runs.
 */
package app.fragment;

public final class EnableRefreshRunnable implements Runnable {

    public final BaseListFragment fragment;

    public EnableRefreshRunnable(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.setEnabled(true);
    }
}
