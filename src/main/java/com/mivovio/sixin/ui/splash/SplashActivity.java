/*
 * Runs the launch sequence: it records the launch, then either shows the privacy consent screen or
 * goes straight to navigateNext. navigateNext picks one destination: the introduction on the very
 * first launch, or login after 30 days of inactivity for a signed-in user. Otherwise it shows the
 * launch ad when a stored ad with an image URL exists, or else main or login. On that last branch
 * it also requests fresh launch info for the signed-in user. Default shared preferences hold all
 * the flags it reads and writes.
 */
package com.mivovio.sixin.ui.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.fragment.BaseActivity;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.db2.ApiUrls;
import app.sixin.util.AccountHelper;
import app.sixin.util.AppPrefs;
import app.sixin.util.CommonUtils;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Advertisement;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.splash.advertisementPage.AdPageActivity;
import com.umeng.analytics.MobclickAgent;

import splash.AdInfoClearer;
import splash.AdInfoSaver;
import splash.PrivacyAgreeListener;
import splash.PrivacyLinkSpan;
import splash.PrivacyRejectListener;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Decides where the app goes after the splash, and finishes this activity on every branch.
     */
    public void navigateNext() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        final boolean firstLaunch = defaultSharedPreferences.getBoolean("KEY_FIRST_LAUNCH", true);
        // The flag is cleared before the introduction is shown, so a user who leaves the
        // introduction midway skips it on the next launch; commit writes synchronously.
        defaultSharedPreferences.edit().putBoolean("KEY_FIRST_LAUNCH", false).commit();

        boolean jumpToLogin = false;
        if (firstLaunch) {
            Intent intent = new Intent(this, IntroductionActivity.class);
            startActivity(intent);
            finish();
        } else {
            long lastActiveTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("KEY_LAST_ACTIVE_TIME", 0);
            // A stored value of 0 means no active time was recorded, so the check is skipped.
            // Otherwise more than 30 days (2,592,000,000 ms) since the last active time counts as
            // long inactivity: 31 days away while signed in leads to sign-out and the login
            // screen.
            if (lastActiveTime != 0 && System.currentTimeMillis() - lastActiveTime > 1000L * 60L * 60L * 24L * 30L) {
                if (CommonUtils.isLoggedIn(this)) {
                    AccountHelper.signOut(this);
                    jumpToLogin = true;
                }
            }
            if (jumpToLogin) {
                showMessage("您长时间未使用app, 请重新登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                String adString = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance).getString("KEY_AD_INFO", null);
                Advertisement advertisement = null;
                // The stored ad JSON is used only if it parses as a successful result and holds a
                // launch_ad object. Any parse error or missing key is caught and leaves
                // advertisement null, which falls through to main or login.
                if (!TextUtils.isEmpty(adString)) {
                    Gson gson = new Gson();
                    try {
                        ErrorMessage baseResult = gson.fromJson(adString, ErrorMessage.class);
                        if (baseResult.isSuccess()) {
                            JSONObject jsonResult = new JSONObject(adString);
                            String adParse = jsonResult.getJSONObject("launch_ad").toString();
                            advertisement = gson.fromJson(adParse, Advertisement.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (advertisement != null && !TextUtils.isEmpty(advertisement.getImageUrl())) {
                    // The ad fields go to AdPageActivity as extras; withNetwork 1 selects its
                    // networked image handling, and AdPageActivity itself goes on to main or login
                    // when its countdown ends.
                    Intent intent = new Intent(this, AdPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imageKey", advertisement.getImageKey());
                    bundle.putString("imageUrl", advertisement.getImageUrl());
                    bundle.putString("detailUrl", advertisement.getDetailUrl());
                    bundle.putInt("duration", advertisement.getDuration());
                    bundle.putInt("withNetwork", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    goToMainOrLogin();
                }
                finish();
                // The launch info request needs both a stored user id and a sign key, so no
                // request is made for a signed-out user. This launch has already chosen its ad
                // from the stored copy, so the reply can only matter on a later launch.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                int userId = sharedPreferences.getInt("PREF_KEY_USER_ID", -1);
                String signKey = sharedPreferences.getString("PREF_KEY_SIGN_KEY", null);
                if (userId != -1 && signKey != null) {
                    StringRequest request = new StringRequest(ApiUrls.launchInfoUri.buildUpon()
                            .appendQueryParameter("user_id", Integer.toString(userId))
                            .appendQueryParameter("sign_key", signKey).build().toString(),
                            new AdInfoSaver(),
                            new AdInfoClearer()
                    );
                    VolleyManager.getInstance().requestQueue.add(request);
                }


            }
        }
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the package lookup fails the version code stays 1, so the flag key becomes
        // KEY_LAUNCHED_BEFORE1; a version code of 12 gives KEY_LAUNCHED_BEFORE12.
        int versionCode = 1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version code
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("KEY_LAUNCHED_BEFORE" + versionCode, true).commit();
        // With readAgain false, the default values from the preference resource are applied only
        // if that has not already been done.
        PreferenceManager.setDefaultValues(this, 2131820546, false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        if (AppPrefs.isPrivacyAgreed(this)) {
            // After consent no layout is set here; navigateNext starts the next screen and
            // finishes.
            navigateNext();
        } else {
            setContentView(2131492973);
            TextView textView = findViewById(R.id.text_privacy);
            final String privacyText = getString(R.string.agreement_caption);
            final String userAgreement = getString(R.string.link_agreement);
            final String privacyPolicy = getString(R.string.link_privacy);
            final SpannableStringBuilder ssb = new SpannableStringBuilder(privacyText);
            // Each span covers the first place its link text appears in the caption;
            // LinkMovementMethod is what lets those spans receive taps.
            int start = privacyText.indexOf(userAgreement);
            ssb.setSpan(new PrivacyLinkSpan(this, "https://www.sample-app.example/help/detail/325.html?from=weixin"),
                    start, start + userAgreement.length(), 0);
            start = privacyText.indexOf(privacyPolicy);
            ssb.setSpan(new PrivacyLinkSpan(this, "https://www.sample-app.example/help/detail/568.html?from=weixin"),
                    start, start + privacyPolicy.length(), 0);
            textView.setText(ssb);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            View buttonView = findViewById(R.id.button_agree);
            // Agreement and rejection are handled by listeners that are given this activity.
            buttonView.setOnClickListener(new PrivacyAgreeListener(this));
            buttonView = findViewById(R.id.button_reject);
            buttonView.setOnClickListener(new PrivacyRejectListener(this));
        }
    }

    public void goToMainOrLogin() {
        // Starts main or login according to the login state without finishing; navigateNext
        // finishes afterwards.
        startActivity(CommonUtils.isLoggedIn(this) ? new Intent(this, MainActivity.class) : new Intent(this, LoginActivity.class));
    }
}
