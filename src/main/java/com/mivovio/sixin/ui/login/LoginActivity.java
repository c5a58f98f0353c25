/*
 * Login screen that also handles forced logouts and the hand-off from registration. onCreate fills
 * in the last user name and draws the last user's gender icon as a round avatar, then requests the
 * stored avatar URL. It wires the login, register, forgot-password and help links. Without a
 * forced-logout action or flag and with an existing session, it jumps to MainActivity. On a forced
 * logout it shows the reason and shuts down the push service, notifications, scheduled work, the
 * push alarm and the push account binding. Login requests are tagged with the activity so onStop
 * cancels them. onNewIntent stores a registered user's data and opens the full-info web page.
 */
package com.mivovio.sixin.ui.login;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.Request;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.service.PushService;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.register.RegisterActivityOne;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import app.fragment.BaseActivity;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import app.login.AvatarLoadListener;
import app.login.LoginErrorListener;
import app.login.LoginSuccessListener;
import app.network.VolleyManager;
import json.JsonRequest;
import app.sixin.util.AppPrefs;
import app.sixin.util.CommonUtils;

public class LoginActivity extends BaseActivity {
    public boolean loginEnabled = true;
    public String pendingMessage;
    public EditText userNameInput;
    public EditText passwordInput;
    public Button loginButton;
    public Button registerButton;
    public ImageView avatarView;
    public String savedUserName = "";
    public TextView forgotPasswordView;
    /**
     * Default gender when none is stored; it selects the generic icon.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Persists a new session. The id, sign key and company type go to the default shared
     * preferences, the enquiry company name goes under a per-user key, and values goes into that
     * user's own database.
     */
    public final void saveMainUserInfo(int mainUserId, String signKey, int companyType,
                          String enquiryExpressCompanyName, ContentValues values) {
        Logger.log("LoginActivity", "begin save main user info");
        // A negative id (the -1 default used in onNewIntent) or an empty sign key throws before
        // anything is written.
        boolean dataMissing = mainUserId < 0 || TextUtils.isEmpty(signKey);
        if (dataMissing) {
            throw new IllegalArgumentException("unexpected data from register activity!");
        }
        AppPrefs.clearForceLogout();
        // commit writes synchronously, so the values are stored before this method returns.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("PREF_KEY_USER_ID", mainUserId)
                .putString("PREF_KEY_SIGN_KEY", signKey)
                .putInt("PREF_KEY_COMPANY_TYPE", companyType)
                .commit();
        // Example: user 42 stores the name under "KEY_ENQUIRY_EXPRESS_NAME42", giving one entry
        // per account.
        String enquiryKey = "KEY_ENQUIRY_EXPRESS_NAME" + mainUserId;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(enquiryKey, enquiryExpressCompanyName)
                .commit();
        SQLiteDatabase db = UserDatabaseHelper.forUser(mainUserId).getWritableDatabase();
        // CONFLICT_IGNORE leaves an existing row with the same key untouched instead of failing
        // the insert.
        db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        Logger.log("LoginActivity", "end save main user info: mainUserId: " + mainUserId + ", companyType: " + companyType);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        forgotPasswordView = findViewById(R.id.forgot_password);
        userNameInput = findViewById(R.id.user_name_input);
        passwordInput = findViewById(R.id.user_password_input);
        // The null default leaves the field empty when no user has logged in yet.
        String userName = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("KEY_LAST_USER_NAME", null);
        userNameInput.setText(userName);
        loginButton = findViewById(R.id.login_button);
        registerButton = findViewById(R.id.register_button);
        avatarView = findViewById(R.id.avatar);
        int gender = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("KEY_LAST_USER_GENDER", ZERO_VALUE);
        // Gender 0, the default when nothing is stored, picks the generic icon; other values map
        // through CommonUtils.
        int iconResId = (gender == 0) ? R.drawable.default_icon : CommonUtils.getIconResId(gender);
        // crop the gender icon into a circle
        Bitmap iconBmp = BitmapFactory.decodeResource(getResources(), iconResId);
        int width = iconBmp.getWidth();
        // The output is a width-by-width square, and the icon is drawn from its top-left corner.
        Bitmap roundBmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // A white disc is drawn first; SRC_IN then keeps icon pixels only inside it, so the
        // corners stay transparent. Example: a 96 px icon gives a circle centred at 48 with radius
        // 48.
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(iconBmp, 0, 0, paint);
        avatarView.setImageBitmap(roundBmp);
        String avatarUrl = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("KEY_LAST_USER_AVATAR_URL", null);
        if (avatarUrl != null) {
            // The round default stays until the listener handles the downloaded image; 0, 0 asks
            // Volley for no size limit.
            VolleyManager.getInstance().imageLoader.get(avatarUrl, new AvatarLoadListener(this, roundBmp), 0, 0);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty.
                String userName = userNameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();

                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    // disable login button while request is in progress
                    loginButton.setEnabled(false);
                    showProgress(getString(R.string.logging_in), false);
                    // the credentials go in the POST body, out of the address that logs keep
                    String form = new Uri.Builder()
                            .appendQueryParameter("mobile", userName)
                            .appendQueryParameter("password", password)
                            .build().getEncodedQuery();

                    LoginSuccessListener listener = new LoginSuccessListener(LoginActivity.this, userName);
                    LoginErrorListener errorListener = new LoginErrorListener(LoginActivity.this);
                    Request request = new JsonRequest(ApiUrls.loginUri.toString(), form, listener, errorListener);
                    Logger.log("LoginActivity", "send login request");
                    VolleyManager volleyManager = VolleyManager.getInstance();
                    // The tag lets onStop's cancelAll drop this request if the screen stops before
                    // it finishes.
                    request.setTag(LoginActivity.this);
                    volleyManager.requestQueue.add(request);
                } else {
                    // Shown when either field is empty after trimming.
                    showToast(getString(R.string.user_name_and_password_required));
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivityOne.class));
            }
        });

        // A normal start has neither the force-logout intent action nor the stored flag; the flag
        // is read from the default preferences of the application instance.
        if (!"ACTION_FORCE_LOGOUT".equals(getIntent().getAction())
                && !PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                        .getBoolean("KEY_FORCE_LOGOUT", false)) {
            // Already signed in, so the form is skipped and this screen finishes, keeping it out
            // of the back stack.
            if (CommonUtils.isLoggedIn(this)) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                this.finish();
            }
        } else {
            // forced logout: show the reason, then stop push, notifications and scheduled work
            String errorMessage = getIntent().getStringExtra("ERROR_MESSAGE");
            if (!TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
            stopService(new Intent(this, PushService.class));
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            WorkManager.getInstance(this).cancelAllWork();

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent1 = new Intent("com.mivovio.sixin.service.PushReceiver");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.cancel();
            // AlarmManager.cancel removes any alarm whose PendingIntent matches this one by intent
            // action and request code 0.
            alarmManager.cancel(pendingIntent);
            CloudPushService mPushService = PushServiceFactory.getCloudPushService();
            // When no push service is available, unbinding is skipped.
            if (mPushService != null)
                mPushService.unbindAccount(null);
        }

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SendNumberActivity.class);
                // SendNumberActivity forwards this false flag to the code entry screen.
                intent.putExtra("EXTRA_LOGOUT_AFTER_RESET", false);
                startActivity(intent);
            }
        });
        View tvPopupText = findViewById(R.id.tvPopupText);
        tvPopupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebViewActivityTwo.start(LoginActivity.this,
                        "https://www.orders.example/help/detail/325.html?from=weixin", false);
            }
        });

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("LoginActivity", "on new intent: " + intent + ", go to main");
        // Only intents carrying a user id are acted on; any other new intent is only logged.
        if (intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_USER_ID")) {
            int mainUserId = intent.getIntExtra("EXTRA_USER_ID", -1);
            String signKey = intent.getStringExtra("EXTRA_SIGN_KEY");
            int companyType = intent.getIntExtra("EXTRA_COMPANY_TYPE", -1);
            String enquiryExpressCompanyName = intent.getStringExtra("EXTRA_ENQUIRY_EXPRESS_NAME");
            ContentValues values = intent.getParcelableExtra("EXTRA_MAIN_USER_VALUES");
            // A -1 id or a missing sign key makes this throw before anything is saved or started.
            saveMainUserInfo(mainUserId, signKey, companyType, enquiryExpressCompanyName, values);
            // Sync starts only after the account data has been stored.
            MessagePollingService2.startSync(this, true);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("KEY_LOGGED_IN_BEFORE" + mainUserId, true)
                    .commit();

            Logger.logInfo("fullInfo", mainUserId + "--------before  register");

            SimpleWebViewActivityTwo.startWithOptions(this, ApiUrls.fullInfoUrl(), true, false, 1, mainUserId);
            // Finishing removes the login screen, so backing out of the web page does not return
            // here.
            finish();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cancels every pending request tagged with this activity, including an in-flight login,
        // so its listeners do not run for a stopped screen.
        VolleyManager.getInstance().requestQueue.cancelAll(LoginActivity.this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-enables login on return, because onStop may have cancelled the request that disabled
        // the button.
        loginButton.setEnabled(true);
    }
}
