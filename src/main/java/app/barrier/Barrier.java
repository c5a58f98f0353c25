package app.barrier;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintHelper;

public final class Barrier extends ConstraintHelper {
    public androidx.constraintlayout.core.widgets.Barrier helperWidget;
    public int resolvedType;
    public int type;

    public Barrier(Context context) {
        super(context);
        // 8 is View.GONE: the helper takes no space in the layout.
        setVisibility(8);
    }

    // Creates the solver widget and installs it as this helper's widget.
    @Override
    protected final void init(AttributeSet attrs) {
        // helperWidget is assigned only here, so setType and setAllowsGoneWidget need init() to have
        // run first.
        helperWidget = new androidx.constraintlayout.core.widgets.Barrier();
        mHelperWidget = helperWidget;
        validateParams();
    }

    public int getType() {
        return type;
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        helperWidget.setAllowsGoneWidget(allowsGoneWidget);
    }

    // Types 5 and 6 resolve to 0 or 1 depending on the layout direction.
    public void setType(int type) {
        this.type = type;
        this.resolvedType = type;
        boolean rtl = true;
        // 1 is View.LAYOUT_DIRECTION_RTL.
        if (1 != getResources().getConfiguration().getLayoutDirection()) {
            rtl = false;
        }
        // In RTL, 5 becomes 1 and 6 becomes 0. In LTR it is the reverse. Any other type is passed
        // on unchanged.
        if (rtl) {
            int current = this.type;
            if (current == 5) {
                this.resolvedType = 1;
            } else if (current == 6) {
                this.resolvedType = 0;
            }
        } else {
            int current = this.type;
            if (current == 5) {
                this.resolvedType = 0;
            } else if (current == 6) {
                this.resolvedType = 1;
            }
        }
        helperWidget.setBarrierType(this.resolvedType);
    }
}
