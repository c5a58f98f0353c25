/*
 * Callback used to ask a listener to refresh.
 */
package app.ui.dialogs;

public interface RefreshListener {
    void onRefresh();
}
