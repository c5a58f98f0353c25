/*
 * Callbacks for the unread message count and for update flags on the dashboard, friends and
 * explore tabs.
 */
package com.mivovio.sixin.ui;

public interface CountListener {

    void onUnReadMessagesCount(int count);

    void onDashBoardUpdate(boolean update);

    void onFriendsUpdate(boolean update);

    void onExploreUpdate(boolean update);
}
