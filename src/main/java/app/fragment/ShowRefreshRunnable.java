/*
 * Turns the refresh spinner on without changing whether pull-to-refresh is enabled.
 */
package app.fragment;

public final class ShowRefreshRunnable implements Runnable {

    public final BaseListFragment fragment;

    public ShowRefreshRunnable(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
