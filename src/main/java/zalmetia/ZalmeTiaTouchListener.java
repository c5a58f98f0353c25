/*
 * On any touch, hides the enquiry activity's overlay and returns true, so the touched view gets no
 * further handling of the event.
 */
package zalmetia;

import android.view.MotionEvent;
import android.view.View;

import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaActivity;

public final class ZalmeTiaTouchListener implements View.OnTouchListener {

    public final ZalmeTiaActivity activity;

    public ZalmeTiaTouchListener(ZalmeTiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.hideOverlay();
        return true;
    }
}
