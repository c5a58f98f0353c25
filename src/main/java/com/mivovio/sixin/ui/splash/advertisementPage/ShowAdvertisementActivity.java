/*
 * Shows an advertisement page in a web view. onCreate reads the detailUrl extra and puts a
 * SimpleWebViewFragment for it into the show_ad container. Leaving, by the back key, the home menu
 * item or a direct call to navigateAfterAd, picks the next screen from stored force-logout flags
 * and login state. It then starts that screen and finishes this activity.
 */
package com.mivovio.sixin.ui.splash.advertisementPage;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import app.sixin.util.CommonUtils;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

public class ShowAdvertisementActivity extends BaseActivity {

    /**
     * This is null when the launching intent has no detailUrl extra, and it is still passed to the
     * fragment.
     */
    public String detailUrl;

    // opened before anyone is signed in
    @Override
    public boolean isLoginRequired() {
        return false;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_advertisement_page);

        detailUrl = getIntent().getStringExtra("detailUrl");

        // Runs only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The tag lets other code look up this fragment with findFragmentByTag.
            ft.add(
                    R.id.show_ad,
                    SimpleWebViewFragment.newInstance(detailUrl, false),
                    "TAG_SIMPLE_WEBVIEW_FARGMENT_TWO"
            );
            ft.commit();
        }


    }

    /**
     * Goes to LoginActivity when both KEY_FORCE_LOGOUT and KEY_FORCE_LOGOUT_DIALOG_SHOWN are true,
     * or when the user is not logged in, and to MainActivity otherwise. Example: force-logout
     * true, dialog not yet shown, user logged in means MainActivity.
     */
    public void navigateAfterAd() {
        final Intent intent;


        if(PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                .getBoolean(
                        "KEY_FORCE_LOGOUT",
                        false)
                && PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                .getBoolean(
                        "KEY_FORCE_LOGOUT_DIALOG_SHOWN",
                        false)) {
            intent = new Intent(this, LoginActivity.class);
        }else if (!CommonUtils.isLoggedIn(this)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);

        // Finishing keeps the ad off the back stack, so Back on the next screen does not return
        // here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 reacts only to the first key-down of a held Back key, so one press
        // navigates once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            navigateAfterAd();
        }
        // Returns true for every key, so every key is consumed and the default back handling never
        // runs.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateAfterAd();
        }
        // Every menu item is consumed, but only home leads to navigation.
        return true;
    }
}
