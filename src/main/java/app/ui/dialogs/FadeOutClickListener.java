/*
 * Dismisses the guide overlay of a BaseTabActivity: a click fades host.guideView to fully
 * transparent over 300 ms, and FadeOutEndListener removes the view from guideContainer once the
 * animation ends.
 */
package app.ui.dialogs;

import android.animation.ObjectAnimator;
import android.view.View;

import com.mivovio.sixin.ui.BaseTabActivity;

/** @noinspection ALL*/
public final class FadeOutClickListener implements View.OnClickListener {
    public final BaseTabActivity host;

    public FadeOutClickListener(BaseTabActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        BaseTabActivity host = this.host;
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(host.guideView, View.ALPHA.getName(), 0f);
        objectAnimator1.setDuration(300L);
        objectAnimator1.addListener(new FadeOutEndListener(host));
        objectAnimator1.start();
    }
}
