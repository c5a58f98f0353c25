/*
 * Abstract source of one tab: its page fragment and title.
 */
package com.mivovio.sixin.ui.base;

import android.support.v4.app.Fragment;

public abstract class TabFactory {
    public abstract Fragment createFragment();
    public abstract String getPageTitle();
}
