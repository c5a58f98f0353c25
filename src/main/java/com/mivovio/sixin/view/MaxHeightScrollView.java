/*
 * A ScrollView capped at maxHeight pixels. The cap comes from the maxHeight styleable attribute,
 * 250 pixels by default, or from setMaxHeight. onMeasure swaps the parent's height spec for an
 * AT_MOST spec of that size, so short content wraps and taller content scrolls.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.mivovio.sixin.R;

public class MaxHeightScrollView extends ScrollView {

    public int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the attributes are not read, and maxHeight stays 0.
        if (!isInEditMode()) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, 0, 0);
            maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 250);
            a.recycle();
        }
    }

    /**
     * This does not request layout, so the new cap applies at the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's own height limit is discarded, so a parent shorter than maxHeight does not
        // shrink this view's measured height.
        final int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec);
    }

}
