/*
 * Draws a fill-colored frame whose inner edge is a rounded rectangle, so the color lands only in
 * the four corner areas and the middle stays unpainted. The constructor reads the color and the
 * radii from XML and builds the ShapeDrawable once. onDraw then recolors that drawable for the
 * current drawable state, sizes it to the view and paints it. Because onDraw runs before the
 * children are dispatched, the fill sits beneath them.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivovio.sixin.R;

public class CornerRoundedRectView extends FrameLayout {

    public ShapeDrawable shapeDrawable;
    public ColorStateList fillColor;
    public float cornerRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public CornerRoundedRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the corner fill would never be
        // painted.
        setWillNotDraw(false);

        TypedArray f = context.obtainStyledAttributes(attrs, R.styleable.CornerRoundedRectView);
        fillColor = f.getColorStateList(0);
        cornerRadius = f.getDimensionPixelSize(1, 0);

        topLeftRadius = f.getDimensionPixelSize(4, 0);
        // A per-corner radius of 0, whether set or absent, falls back to cornerRadius. For
        // example, cornerRadius 12px with only the top-left attribute at 4px gives corners of 4,
        // 12, 12 and 12.
        if (topLeftRadius == 0) {
            topLeftRadius = cornerRadius;
        }

        topRightRadius = f.getDimensionPixelSize(5, 0);
        if (topRightRadius == 0) {
            topRightRadius = cornerRadius;
        }

        bottomLeftRadius = f.getDimensionPixelSize(2, 0);
        if (bottomLeftRadius == 0) {
            bottomLeftRadius = cornerRadius;
        }

        bottomRightRadius = f.getDimensionPixelSize(3, 0);
        if (bottomRightRadius == 0) {
            bottomRightRadius = cornerRadius;
        }
        f.recycle();

        // The radii round the inner cut-out, so only the area outside the rounded corners is filled.
        float[] innerRadii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius

        };
        // The outer radii are all zero, so the outer edge is the full square bounds, and the 0.1px
        // inset puts the rounded cut-out almost flush with the edges.
        RectF inset = new RectF(0.1f, 0.1f, 0.1f, 0.1f);
        RoundRectShape roundRectShape = new RoundRectShape(new float[8], inset, innerRadii);
        shapeDrawable = new ShapeDrawable(roundRectShape);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no fill color attribute, nothing is drawn.
        if (fillColor == null) {
            return;
        }
        // Red is used when the state list has no entry that matches the current state.
        shapeDrawable.getPaint().setColor(fillColor.getColorForState(getDrawableState(), Color.RED));
        shapeDrawable.setBounds(0, 0, getWidth(), getHeight());
        shapeDrawable.draw(canvas);
    }
}
