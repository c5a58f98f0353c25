package app.filter;

import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseFilter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.fragment.BaseFragment;

/**
 * Both filter fragments inherit this and always report a single-pane layout.
 */
public class BaseFilterFragment extends BaseFragment{

    /**
     * The filter types of the older filter menus: 1 location, 2 product class, 3 other (written
     * from its callers, ui.base.BaseFilterFragmentTwo and FilterInfiniteScrollingFragment).
     */
    @IntDef({1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterType {
    }

    /**
     * Takes a second-level filter's result back to the first level: the filter, the type it was
     * picked for and the text to show (written from its callers, the older filter fragments).
     */
    public interface OnFilterSelectedCallBack {
        void onFilter(BaseFilter filter, int currentFilter, String content);
    }

    @Override
    public final boolean isTwoPaneLayout(){
        return false;
    }

    /**
     * Opens the next filter level in place of this one, sliding in, on the back stack, as
     * MenuItemClickListener opens the submenu; the bundle, when given, becomes its arguments.
     */
    public void showNext(Fragment next, int containerId, Bundle arguments) {
        if (arguments != null) {
            next.setArguments(arguments);
        }
        FragmentTransaction tr = getParentFragmentManager().beginTransaction();
        tr.setCustomAnimations(R.anim.anim_001d, R.anim.anim_001e, R.anim.anim_001d, R.anim.anim_001e);
        tr.replace(containerId, next, null);
        tr.addToBackStack(null);
        tr.commitAllowingStateLoss();
    }

    /** Back to the previous filter level, as SubMenuFragment returns. */
    public void back() {
        getParentFragmentManager().popBackStack();
    }
}
