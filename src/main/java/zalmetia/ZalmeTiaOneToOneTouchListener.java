/*
 * On any touch, hides the mask layer of the one-to-one enquiry activity and returns true,
 * consuming the event so the touched view does not handle it further.
 */
package zalmetia;

import android.view.MotionEvent;
import android.view.View;

import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaOneToOneActivity;

public final class ZalmeTiaOneToOneTouchListener implements View.OnTouchListener {

    public final ZalmeTiaOneToOneActivity activity;

    public ZalmeTiaOneToOneTouchListener(ZalmeTiaOneToOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.hideMaskLayer();
        return true;
    }
}
