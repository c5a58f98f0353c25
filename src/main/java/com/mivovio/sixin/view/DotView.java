package com.mivovio.sixin.view;

import android.content.Context;
import android.widget.FrameLayout;

import app.input.widgets.DotBadgeView;

/**
 * The red dot badge of DotBadgeView with margins (in dp) from the corner of its target.
 */
public class DotView extends DotBadgeView {

    public DotView(Context context) {
        super(context);
    }

    public void setDotMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        setLayoutParams(params);
    }
}
