package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * One tab of a BaseTabActivity: its title and the fragment of its page.
 */
public abstract class TabPage {
    public abstract Fragment createFragment();

    public abstract String getTitle();
}
