package sms;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import workbench.MultiCallback;

import com.mivovio.sixin.ui.captcha.CaptchaActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Asks for an SMS code in two steps (missing from the first commit; written from its callers):
 * send() opens the captcha screen, and its ticket and random string go to the callback, which
 * sends the code request of its screen. The launcher is registered with the fragment when one is
 * given, else with the activity, so the helper must be built before its host is started.
 */
public final class SmsCodeHelper {
    public final ComponentActivity activity;
    public final Function2<String, String, Unit> callback;
    public final ActivityResultLauncher<Intent> launcher;

    public SmsCodeHelper(Fragment fragment, ComponentActivity activity, Function2<String, String, Unit> callback) {
        this.activity = activity;
        this.callback = callback;
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        this.launcher = fragment != null
                ? fragment.registerForActivityResult(contract, new MultiCallback(0, this))
                : activity.registerForActivityResult(contract, new MultiCallback(0, this));
    }

    public final void send() {
        launcher.launch(new Intent(activity, CaptchaActivity.class));
    }

    /**
     * Only a passed captcha (RESULT_OK with a ticket) sends a code; a cancelled one does nothing.
     */
    public static void handleResult(SmsCodeHelper helper, ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            helper.callback.invoke(data.getStringExtra("EXTRA_TICKET"), data.getStringExtra("EXTRA_RAND_STR"));
        }
    }
}
