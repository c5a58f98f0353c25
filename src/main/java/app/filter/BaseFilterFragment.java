package app.filter;

import app.fragment.BaseFragment;

/**
 * Both filter fragments inherit this and always report a single-pane layout.
 */
public class BaseFilterFragment extends BaseFragment{
    @Override
    public final boolean isTwoPaneLayout(){
        return false;
    }
}
