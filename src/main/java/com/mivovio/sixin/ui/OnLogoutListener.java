/*
 * Callback with one method, for reacting when the user logs out.
 */
package com.mivovio.sixin.ui;

public interface OnLogoutListener {
    void onLogout();
}
