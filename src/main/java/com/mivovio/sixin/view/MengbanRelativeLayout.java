/*
 * Paints the mask color over the layout by subtracting rectangles. It starts from one rectangle
 * covering the view, then removes each mask child's bounds from every remaining rectangle by
 * splitting it into up to four non-overlapping pieces, and finally fills whatever is left.
 * RectPool supplies and takes back every Rect used in onDraw, and both working lists are emptied
 * into it after each draw. Custom layout params carry a per-child isMask flag, and
 * checkLayoutParams accepts only that type, which keeps the cast in onDraw valid.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.percentlayout.widget.PercentRelativeLayout;

import app.policy.Logger;

import com.mivovio.sixin.R;

import java.util.LinkedList;

/**
 * A {@code PercentRelativeLayout} that fills its area with 'maskColor', except the areas
 * covered by children with 'isMask' set to true.
 */
public class MengbanRelativeLayout extends PercentRelativeLayout {

    public ColorStateList maskColor;
    public Paint paint;
    public RectPool rectPool;
    public LinkedList<Rect> childRects;
    public LinkedList<Rect> remainingRects;

    public MengbanRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setWillNotDraw(false);

        TypedArray f = context.obtainStyledAttributes(attrs, R.styleable.MengbanRelativeLayout);
        maskColor = f.getColorStateList(0);
        f.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        rectPool = new RectPool();
        childRects = new LinkedList<>();
        remainingRects = new LinkedList<>();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // maskColor must be supplied in XML because it is dereferenced without a check; when no
        // state matches, 0 gives a fully transparent color.
        paint.setColor(maskColor.getColorForState(getDrawableState(), 0));

        Rect viewRect = rectPool.obtain(0, 0, getWidth(), getHeight());
        Logger.log("MengbanRelativeLayout", "viewRect: " + viewRect);

        remainingRects.add(viewRect);
        for (int i = 0; i < getChildCount(); i ++) {
            View child = getChildAt(i);
            MengbanLayoutParams lp = (MengbanLayoutParams) child.getLayoutParams();
            // Only children flagged isMask cut holes, and their frames come from the last layout
            // pass.
            if (lp.isMask) {
                Rect rect = rectPool.obtain(
                        child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                childRects.add(rect);
            }
        }

        // Subtract every mask child's rect from the remaining rects.
        while (childRects.size() > 0) {
            Rect rect = childRects.removeFirst();
            // The size is taken before the loop because new pieces are appended to the same list;
            // this way only rects that existed before this mask are tested against it.
            int size = remainingRects.size();
            for (int i = 0; i < size; i ++) {
                Rect r = remainingRects.removeFirst();
                LinkedList<Rect> dest = remainingRects;
                Rect intersection =
                        rectPool.obtain(rect.left, rect.top, rect.right, rect.bottom);
                // intersect narrows this copy of the mask rect to its overlap with r and returns
                // false when the two don't overlap; in that case r goes back into the list
                // untouched.
                if (!intersection.intersect(r)) {
                    dest.add(r);
                } else {
                    // Splits r around the overlap into a full-width strip above, side pieces
                    // limited to the overlap's height, and a full-width strip below. For example,
                    // r (0,0,100,100) with overlap (20,30,60,70) gives (0,0,100,30), (0,30,20,70),
                    // (60,30,100,70) and (0,70,100,100).
                    if (intersection.top > r.top) {
                        Rect piece = rectPool.obtain(r.left, r.top, r.right, intersection.top);
                        dest.add(piece);
                    }

                    if (intersection.left > r.left) {
                        Rect piece = rectPool.obtain(r.left, intersection.top,
                                intersection.left, intersection.bottom);
                        dest.add(piece);
                    }

                    if (r.right > intersection.right) {
                        Rect piece = rectPool.obtain(intersection.right, intersection.top,
                                r.right, intersection.bottom);
                        dest.add(piece);
                    }

                    if (r.bottom > intersection.bottom) {
                        Rect piece = rectPool.obtain(r.left, intersection.bottom,
                                r.right, r.bottom);
                        dest.add(piece);
                    }

                    // r has been fully replaced by its pieces, so it goes back to the pool.
                    rectPool.rects.addFirst(r);
                }
                rectPool.rects.addFirst(intersection);
            }
            // The mask rect is returned only after it has been tested against every remaining
            // rect.
            rectPool.rects.addFirst(rect);
        }

        Logger.log("MengbanRelativeLayout", "drawing " + remainingRects.size() + " rects");
        for (Rect r : remainingRects) {
            Logger.log("MengbanRelativeLayout", "rect: " + r);
            canvas.drawRect(r.left, r.top, r.right, r.bottom, paint);
        }

        // childRects is already empty at this point; recycling remainingRects returns its rects to
        // the pool so the next draw starts from empty lists.
        rectPool.recycle(childRects);
        rectPool.recycle(remainingRects);
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The passed params are discarded, so a child added with foreign params gets WRAP_CONTENT
        // size and isMask false.
        return generateDefaultLayoutParams();
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        return new MengbanLayoutParams();
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MengbanLayoutParams(getContext(), attrs);
    }

    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MengbanLayoutParams;
    }

    public static final class RectPool {

        public LinkedList<Rect> rects = new LinkedList<>();

        public RectPool() {
            // Sixteen Rects are preallocated; when they run out, obtain allocates new ones, and
            // every recycled rect stays in the pool afterwards.
            for (int i = 0; i < 16; i ++) {
                rects.add(new Rect());
            }
        }

        public final Rect obtain(int left, int top, int right, int bottom) {
            Rect rect;
            if (rects.size() > 0) {
                // Takes from the head of the list; recycled rects are also pushed onto the head,
                // so the most recently returned rect is reused first.
                rect = rects.remove(0);
            } else {
                rect = new Rect();
            }
            rect.set(left, top, right, bottom);
            return rect;
        }

        public final void recycle(LinkedList<Rect> rects) {
            for (Rect rect : rects) {
                this.rects.addFirst(rect);
            }
            rects.clear();
        }
    }

    public static final class MengbanLayoutParams extends LayoutParams {

        public boolean isMask;

        public MengbanLayoutParams() {
            // Default params are WRAP_CONTENT in both directions, with isMask false.
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public MengbanLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray f = c.obtainStyledAttributes(attrs, R.styleable.MengbanRelativeLayout_Layout);
            // isMask comes from the child's XML attributes in the MengbanRelativeLayout_Layout
            // styleable and defaults to false.
            isMask = f.getBoolean(0, false);
            f.recycle();
        }
    }
}
