/*
 * Draws an opaque cover over its area that the user wipes away by dragging, and can pass taps
 * through to a sibling view once enough is uncovered. Children are hidden as they are added, and
 * the first one is painted into an off-screen overlay bitmap as the cover; with no child, the
 * stroke colour fills it. Each drag is built into a path that is burned into a mask bitmap on
 * release, and onDraw punches both the mask and the live path out of the overlay. After each drag
 * the scratched share of the mask is measured, and a later tap on a card at least 40 percent
 * scratched is replayed on the covered view.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.policy.Logger;

import com.mivovio.sixin.R;

public class ScratchCardView extends FrameLayout {
    /**
     * Set once a move passes the 4-pixel threshold; on ACTION_UP it tells a scratch from a tap.
     */
    public boolean moved;
    public boolean noClickThrough;
    public Bitmap overlayBitmap;
    public Canvas overlayCanvas;
    public int strokeColor;
    public int coveredViewId;
    public Paint paint;
    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public View coveredView;
    /**
     * Fraction of non-transparent mask pixels in the covered region, updated after a scratch only
     * when click-through is enabled.
     */
    public float scratchedRatio;
    public float lastX;
    public float lastY;
    public Path scratchPath;
    public PorterDuffXfermode clearMode;
    public View firstChild;
    public ChildChangeListener childChangeListener;

    public ScratchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and the whole cover is painted there.
        setWillNotDraw(false);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScratchCardView, 0, 0);
        strokeColor = a.getColor(2, Color.LTGRAY);
        coveredViewId = a.getResourceId(0, -1);
        noClickThrough = a.getBoolean(1, false);
        a.recycle();

        scratchPath = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(30);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // DST_OUT removes destination pixels wherever the source is opaque, so anything drawn in
        // this mode erases the cover.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        childChangeListener = new ChildChangeListener();
        // Registers with the superclass directly because the override below only stores a caller's
        // listener as the delegate, so child hiding stays in place whatever listener is set later.
        super.setOnHierarchyChangeListener(childChangeListener);
    }

    public final class ChildChangeListener implements OnHierarchyChangeListener {
        public OnHierarchyChangeListener delegate;
        @Override
        public final void onChildViewAdded(View parent, View child) {
            if (firstChild == null) { firstChild = child; }
            // Children never draw normally; only the first is seen, and only as the cover painted
            // into the overlay.
            child.setVisibility(View.INVISIBLE);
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

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        childChangeListener.delegate = listener;
    }

    /**
     * Looked up lazily from the parent, which does not exist yet while the constructor runs; a
     * null result is retried on the next call.
     */
    public View getCoveredView() {
        if (coveredView == null && coveredViewId != -1) {
            // get by id at the first time
            coveredView = ((ViewGroup)getParent()).findViewById(coveredViewId);
        }
        return coveredView;
    }

    public void setCoveredView(final View coveredView) {
        // Only a view with the same parent is accepted, because touch forwarding and the scratch
        // measurement compare the two views' parent-relative bounds.
        if (getParent() != coveredView.getParent()) {
            return;
        }
        this.coveredView = coveredView;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both bitmaps are recreated at the new size, so scratches made before a resize are lost.
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setXfermode(null);

        // draw the cover (first child or plain color) into overlayBitmap
        if (firstChild == null) {
            // no child, fill with the paint color directly
            paint.setStyle(Paint.Style.FILL);
            overlayCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setStyle(Paint.Style.STROKE);
        } else {
            firstChild.draw(overlayCanvas);
        }

        // scratched strokes cut through the cover (DST_OUT)
        paint.setXfermode(clearMode);
        // The mask holds finished strokes and the path holds the stroke in progress, so the
        // scratch shows while the finger is still moving.
        overlayCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        overlayCanvas.drawPath(scratchPath, paint);
        // overlayBitmap --> this.canvas
        paint.setXfermode(null);
        canvas.drawBitmap(overlayBitmap, 0, 0, paint);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        final float x = event.getX(), y = event.getY();
        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();
        String eventString;
        if (action == MotionEvent.ACTION_DOWN) {
            eventString = "down";
        } else if (action == MotionEvent.ACTION_MOVE) {
            eventString = "move";
        } else if (action == MotionEvent.ACTION_UP) {
            eventString = "up";
        } else {
            eventString = Integer.toString(action);
        }
        Logger.log("ScratchCardView", "action: " + eventString + ", downTime: " + downTime + ", eventTime: " + eventTime);

        if (action == MotionEvent.ACTION_MOVE) {
            boolean needUpdate = false;
            // Moves under 4 px on both axes are ignored, so lastX/lastY stay put and jitter never
            // counts as a scratch; quadTo ends each segment at the midpoint, e.g. from (10,10) to
            // (20,10) it ends at (15,10).
            if (Math.abs(x - lastX) >= 4
                    || Math.abs(y - lastY) >= 4) {
                scratchPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                moved = true;
                needUpdate = true;
            }
            if (needUpdate) {
                invalidate();
            }
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            if (!moved) {
                // a tap on a sufficiently scratched card is passed on to the covered view
                if (!noClickThrough && getCoveredView() != null && scratchedRatio >= 0.4f) {
                    final View coveredView = getCoveredView();
                    // The touch point is shifted into parent coordinates and then into the covered
                    // view's own; e.g. x=30 with this view at left 100 and the sibling at left 120
                    // gives local x 10.
                    float motionLeft = getLeft() + x;
                    float motionTop = getTop() + y;
                    boolean isInside = motionLeft >= coveredView.getLeft() &&
                            motionLeft < coveredView.getRight() &&
                            motionTop >= coveredView.getTop() &&
                            motionTop < coveredView.getBottom();
                    if (isInside) {
                        float localX = x + getLeft() - coveredView.getLeft();
                        float localY = y + getTop() - coveredView.getTop();
                        long time = SystemClock.uptimeMillis();
                        // A down and an up at the same point, 100 ms apart, stand in for a tap on
                        // the covered view.
                        MotionEvent downEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, localX, localY, 0);
                        MotionEvent upEvent = MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, localX, localY, 0);
                        coveredView.dispatchTouchEvent(downEvent);
                        coveredView.dispatchTouchEvent(upEvent);
                    }
                }
                scratchPath.reset();
            } else {
                // Finishes the stroke at the release point and burns it into the mask without a
                // transfer mode, making those mask pixels opaque.
                scratchPath.lineTo(x, y);
                paint.setXfermode(null);
                maskCanvas.drawPath(scratchPath, paint);
                scratchPath.reset();
                if (!noClickThrough) {
                    int left, top, right, bottom;
                    // count scratched pixels inside the covered view's area, or the whole view if none
                    Bitmap bitmap = maskBitmap;
                    right = bitmap.getWidth();
                    bottom = bitmap.getHeight();
                    left = top = 0;
                    if (getCoveredView() != null) {
                        // Turns the sibling's parent-relative bounds into mask coordinates, kept
                        // within the mask bitmap.
                        left = Math.max(0, getCoveredView().getLeft() - getLeft());
                        top = Math.max(0, getCoveredView().getTop() - getTop());
                        right = Math.min(right, getCoveredView().getRight() - getLeft());
                        bottom = Math.min(bottom, getCoveredView().getBottom() - getTop());
                    }
                    // For example, 4,000 opaque pixels in a 200×100 region give a ratio of 0.2.
                    int partial = 0;
                    int area = (bottom - top) * (right - left);
                    for (int w = left; w < right; w++) {
                        for (int h = top; h < bottom; h++) {
                            int color = bitmap.getPixel(w, h);
                            if (color != Color.TRANSPARENT) {
                                partial++;
                            }
                        }
                    }
                    scratchedRatio = partial * 1.0f / area;
                }
            }
            // Cleared after every release so the next gesture starts out as a tap.
            moved = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            scratchPath.reset();
            lastX = x;
            lastY = y;
            // Returning true for the down keeps later move and up events coming to this view.
            scratchPath.moveTo(x, y);
        } else {
            // Other actions go to the default handling and skip the redraw below.
            return super.onTouchEvent(event);
        }
        invalidate();

        return true;
    }
}
