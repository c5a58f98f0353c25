/*
 * Like MainMenuClickListener, a click only hides the MainActivity popup through the static
 * animated hide.
 */
package app.ui.dialogs;

import android.view.View;

import com.mivovio.sixin.ui.MainActivity;

/**
 * @noinspection ALL
 */
public final class MainNavClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainNavClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.hidePopupWithAnimation(this.activity);
    }
}
