package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Posted to an input once it is laid out: gives the views the focus and opens the soft keyboard
 * on them (missing from the first commit; written from its caller, EditUserTagsActivity, which
 * posts it for its tag input).
 */
public final class ViewListRunnable implements Runnable {

    public final List<View> views;

    public ViewListRunnable(List<View> views) {
        this.views = views;
    }

    @Override
    public void run() {
        for (View view : views) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
