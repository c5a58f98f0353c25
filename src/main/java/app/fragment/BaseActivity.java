package app.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.umeng.analytics.MobclickAgent;

import app.sixin.util.ApiException;

/**
 * Base of the app's screens: the signed-in user's id and sign key, the login rule, the action bar
 * with its up button, Umeng page tracking, toasts and tagged dialogs (the progress dialog among
 * them), and a back press that a fragment can take first.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final String TAG_PROGRESS_DIALOG = "TAG_PROGRESS_DIALOG";

    /** The login screen, named here so this base does not depend on it. */
    public static final String LOGIN_ACTIVITY = "com.mivovio.sixin.ui.login.LoginActivity";

    /** The signed-in user, read from the preferences LoginActivity writes; -1 and "" without one. */
    public int userId = -1;
    public String signKey = "";

    /** A fragment that wants the back press first (ChatFragment registers itself here). */
    public ActivityListener activityListener;

    public interface ActivityListener {
        /** True when the back press was consumed. */
        boolean onBackPressed();
    }

    public interface BackPressHandler {
        /** True when the back press was consumed. */
        boolean onBackPressed();
    }

    /**
     * Screens that work without a signed-in user return false: the splash, and every screen reached
     * before login (introduction, registration, password reset, captcha, the web pages opened from
     * them). LoginActivity itself is never sent to itself.
     */
    public boolean isLoginRequired() {
        return true;
    }

    /** Screens that draw their own bar (the main tabs) return false. */
    public boolean isActionBarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!isActionBarEnabled()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        userId = preferences.getInt("PREF_KEY_USER_ID", -1);
        signKey = preferences.getString("PREF_KEY_SIGN_KEY", "");
        // Without a signed-in user a screen that needs one hands over to the login screen (unless
        // it is the login screen).
        if (isLoginRequired() && (userId == -1 || TextUtils.isEmpty(signKey))
                && !LOGIN_ACTIVITY.equals(getClass().getName())) {
            startActivity(new Intent().setClassName(this, LOGIN_ACTIVITY));
            finish();
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (activityListener != null && activityListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Toasts by itself: subclasses override one of the two to call the other.
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A server refusal (GsonRequest's VolleyError caused by an ApiException) shows the server's
     * message; any other network failure reads as a connection failure; any other error shows its
     * message.
     */
    public void showError(Throwable error) {
        if (error instanceof VolleyError && error.getCause() instanceof ApiException
                && ((ApiException) error.getCause()).errorMessage != null) {
            showToast(((ApiException) error.getCause()).errorMessage.errorMessage);
        } else if (error instanceof VolleyError || error == null || TextUtils.isEmpty(error.getMessage())) {
            showToast(getString(R.string.toast_connection_failed));
        } else {
            showToast(error.getMessage());
        }
    }

    /**
     * Shows the dialog under the tag. With replaceExisting a dialog already under the tag is
     * removed first; without it an existing one stays and nothing new is shown.
     */
    public void showDialogFragment(DialogFragment dialogFragment, String tag, boolean replaceExisting) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing == null || replaceExisting) {
            FragmentTransaction ft = fm.beginTransaction();
            if (existing != null) {
                ft.remove(existing);
            }
            ft.add(dialogFragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void dismissDialogByTag(String tag) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismissAllowingStateLoss();
        }
    }

    public void showProgress(String message) {
        showProgress(message, true);
    }

    /** One progress dialog at a time: a new message replaces the one shown. */
    public void showProgress(String message, boolean cancelable) {
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(message);
        dialog.getArguments().putBoolean("KEY_CANCELABLE", cancelable);
        showDialogFragment(dialog, TAG_PROGRESS_DIALOG, true);
    }

    public void hideProgress() {
        dismissDialogByTag(TAG_PROGRESS_DIALOG);
    }
}
