/*
 * Click handler whose only effect is closing the MainActivity popup through the static animated
 * hide.
 */
package app.ui.dialogs;

import android.view.View;

import com.mivovio.sixin.ui.MainActivity;

/**
 * @noinspection ALL
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.hidePopupWithAnimation(activity);
    }
}
