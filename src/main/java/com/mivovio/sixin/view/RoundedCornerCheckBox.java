/*
 * Rounds the check box's GradientDrawable background to half the view's width, so a square view
 * gets a circular background. The radius is set in onLayout from the new bounds and again on each
 * draw. Other background types are left unchanged.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class RoundedCornerCheckBox extends AppCompatCheckBox {

    public RoundedCornerCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getLeft();
        int right = getRight();
        Drawable drawable = getBackground();
        // Integer division applies here: width 48 gives radius 24, and width 45 gives 22.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius((right - left) / 2);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius((right - left) / 2);
        }
    }
}
