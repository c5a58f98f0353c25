/*
 * Shows only the direct children whose id matches the chosen id and sets every other child to
 * GONE. The constructor reads the initial id and installs a hierarchy listener that gives a
 * generated id to each added child that has none, so every child can be selected. A listener set
 * from outside is chained behind this one rather than replacing it. onFinishInflate applies the
 * initial id once the XML children exist.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivovio.sixin.R;

public class OnlyOneVisibleViewGroup extends FrameLayout {

    public int visibleViewId = -1;
    public HierarchyChangeForwarder hierarchyListener;

    public OnlyOneVisibleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray f = getContext().obtainStyledAttributes(attrs, R.styleable.OnlyOneVisibleViewGroup, 0, 0);
        // -1 equals View.NO_ID; with that value findViewById finds nothing, so setVisibleViewId
        // leaves all children as they are.
        visibleViewId = f.getResourceId(0, -1);
        f.recycle();

        hierarchyListener = new HierarchyChangeForwarder();
        // super is called directly because the overridden setter below only swaps the delegate.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    public View getVisibleView() {
        return findViewById(visibleViewId);
    }

    public int getVisibleViewId() {
        return visibleViewId;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        setVisibleViewId(visibleViewId);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.delegate = listener;
    }

    public void setVisibleView(View view) {
        setVisibleViewId(view.getId());
    }

    public void setVisibleViewId(int viewId) {
        // An unknown id changes nothing. findViewById also matches deeper descendants and this
        // view itself; for such an id no direct child matches, so every direct child becomes GONE.
        if (findViewById(viewId) == null) {
            return;
        }

        for (int i = 0; i < getChildCount(); i ++) {
            View child = getChildAt(i);
            // If several children share the id, all of them are made visible.
            if (child.getId() == viewId) {
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
        visibleViewId = viewId;
    }

    public final class HierarchyChangeForwarder implements OnHierarchyChangeListener {

        public ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public final void onChildViewAdded(View parent, View child) {
            // This also runs for XML children, because the listener is installed before inflation
            // adds them.
            if (child.getId() == View.NO_ID) {
                int id = View.generateViewId();
                child.setId(id);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public final void onChildViewRemoved(View parent, View child) {
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
