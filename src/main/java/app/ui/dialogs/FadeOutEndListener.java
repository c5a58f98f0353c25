/*
 * Animation-end callback paired with FadeOutClickListener: after the fade finishes it detaches the
 * guide view from its container.
 */
package app.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mivovio.sixin.ui.BaseTabActivity;

/** @noinspection ALL*/
public final class FadeOutEndListener extends AnimatorListenerAdapter {
    public final BaseTabActivity owner;

    public FadeOutEndListener(BaseTabActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        BaseTabActivity owner = this.owner;
        // Removal happens only here, not at click time, so the fade stays visible until alpha
        // reaches 0.
        owner.guideContainer.removeView(owner.guideView);
    }
}
