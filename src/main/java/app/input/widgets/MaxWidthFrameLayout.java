/*
 * Caps the width a FrameLayout measures with at the maxWidth attribute, passing the height spec
 * through unchanged.
 */
package app.input.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivovio.sixin.R;

public class MaxWidthFrameLayout extends FrameLayout {

    public int              maxWidth;

    public MaxWidthFrameLayout(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs, 0);

        final TypedArray attributeSet = aContext.obtainStyledAttributes(aAttrs, R.styleable.MaxWidthFrameLayout);

        // Index 0 of the styleable array holds the max width; the default of 0 means no cap.
        maxWidth = attributeSet.getDimensionPixelSize(0, 0);

        attributeSet.recycle();
    }

    @Override
    public final void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {

        // For example, 1080 px available with a maxWidth of 600 measures at 600 with the original
        // mode; smaller sizes, or a maxWidth of 0, pass through as they are.
        super.onMeasure((maxWidth > 0 && MeasureSpec.getSize(aWidthMeasureSpec) > maxWidth) ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(aWidthMeasureSpec)) : aWidthMeasureSpec, aHeightMeasureSpec);
    }
}
