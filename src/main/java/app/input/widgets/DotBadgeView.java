/*
 * Draws a filled oval badge, red by default, that fills the view's bounds and overlays a target
 * view. setTargetView puts the dot into the target's FrameLayout parent, or swaps the target into
 * a new FrameLayout wrapper, so the dot sits at the top right above it. onSizeChanged sets the
 * oval's bounds, which onDraw then paints.
 */
package app.input.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.policy.Logger;

public class DotBadgeView extends View {

    public static final String              tag   = DotBadgeView.class.getSimpleName();

    public Paint                            paint;

    public RectF                            bounds;

    public DotBadgeView(Context aContext) {

        super(aContext);

        // While the constructor runs the view has no parent yet, so unless params are already set
        // it gets an 8 dp square pinned top right, which a FrameLayout parent honours.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (layoutParams == null || !(layoutParams instanceof FrameLayout.LayoutParams)) {

            final int dotDefaultSize = dpToPx(8f);
            setLayoutParams(new FrameLayout.LayoutParams(dotDefaultSize, dotDefaultSize, Gravity.RIGHT | Gravity.TOP));
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }


    public final int dpToPx(float aDp) {

        final float density = getResources().getDisplayMetrics().density;
        // For example, density 2.75 times 8 dp is 22 px after rounding.
        int px = Math.round(density * aDp);
        Logger.debug(tag, String.format("%f -> %d", aDp, px));

        return px;
    }


    /**
     * Detaching from the current parent first lets repeated calls move the dot; passing null only
     * detaches it.
     */
    public void setTargetView(View aTargetView) {

        if (getParent() != null) {

            ((ViewGroup)getParent()).removeView(this);
        }

        if (aTargetView == null) { return; }

        if (aTargetView.getParent() instanceof FrameLayout) {

            ((FrameLayout) aTargetView.getParent()).addView(this);

        } else if (aTargetView.getParent() instanceof ViewGroup) {

            // wrap the target in a FrameLayout so the dot can overlay it
            final ViewGroup supper = (ViewGroup) aTargetView.getParent();
            // The wrapper takes the target's index and layout params, so its siblings keep their
            // order and layout; the target then fills the wrapper.
            final int index = supper.indexOfChild(aTargetView);
            supper.removeView(aTargetView);

            final FrameLayout frameLayout = new FrameLayout(getContext());

            final ViewGroup.LayoutParams targetLayoutParams = aTargetView.getLayoutParams();
            frameLayout.setLayoutParams(targetLayoutParams);
            aTargetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            supper.addView(frameLayout, index, targetLayoutParams);
            frameLayout.addView(aTargetView);
            // The dot is added after the target, so it is drawn above it.
            frameLayout.addView(this);

        } else if (aTargetView.getParent() == null) {

            // With no parent the dot stays detached and nothing is shown.
            Logger.error(DotBadgeView.class.getSimpleName(), "ParentView is needed");
        }
    }

    @Override public final void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // The oval fills the whole view, so a square size such as the 8 dp default gives a circle.
        bounds = new RectF(0, 0, w, h);
    }


    @Override public final void onDraw(Canvas aCanvas) {
        super.onDraw(aCanvas);

        aCanvas.drawOval(bounds, paint);
    }

    public void setColor(int aColor) { paint.setColor(aColor); invalidate(); }
}
