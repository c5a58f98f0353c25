/*
 * Draws a grey full ring, then a blue arc over it whose sweep follows the clamped progress.
 * setProgress stores the value and schedules the redraw.
 */
package com.mivovio.sixin.ui.speed_dating.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100 (missing from the first
 * commit; written from its caller, GotDatingActivity).
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        // For example 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twentieth of the shorter side but at least 4 pixels: a side of 200 gives
        // 10, and 60 gives 4.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 20f);
        // Insetting the oval by half the stroke keeps the whole line inside the view.
        float inset = stroke / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#309BFE"));
        // Starting at -90 puts the arc's start at the top. A progress of 25 sweeps 360f * 25 / 100
        // = 90 degrees, and the float keeps 1 at 3.6 degrees rather than 3.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
