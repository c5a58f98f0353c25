/*
 * Shows a launch ad image under a countdown, then moves to main or login. A Timer thread lowers
 * secondsLeft every second and posts each new value to a Handler on the main thread, which updates
 * the label or leaves once it reaches zero. The image source is chosen by comparing the incoming
 * imageKey with the key and cached file path kept in default preferences. A new key, or a missing
 * or unreadable cache, loads the image from its URL with Glide and starts a background download; a
 * matching readable file is decoded directly. The timer is cancelled in onStop and replaced in
 * onRestart.
 */
package com.mivovio.sixin.ui.splash.advertisementPage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.advertisement.AdPageClickListener;
import app.advertisement.AdPictureStore;
import app.fragment.BaseActivity;

import com.bumptech.glide.Glide;
import com.mivovio.sixin.R;
import com.mivovio.sixin.service.ImageDownloadService;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import app.sixin.util.CommonUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AdPageActivity extends BaseActivity {
    public static final int defaultValue = 0;

    /**
     * Created while the activity is constructed on the main thread, so this callback runs there
     * even though the timer ticks on its own thread.
     */
    public Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Leaves once the count reaches zero or below, e.g. when the duration was 0 or missing.
            if (msg.arg1 <= 0) {
                // Stopped here, so a later tick below zero can't leave a second time.
                countdownTimer.cancel();
                adImage.setClickable(false);
                goToMainOrLogin();
                finish();
            } else
                countdownText.setText("" + msg.arg1);
            return false;
        }
    });
    /**
     * Remaining seconds, -1 when no duration extra was given; after startCountdown it is changed
     * only on the timer thread.
     */
    public int secondsLeft;
    public Timer countdownTimer;
    public int networkMode;//0代表没网络,1代表联网
    public FrameLayout adContainer;
    public TextView countdownText;
    public ImageView adImage;
    /**
     * Bitmap decoded from the cached file, kept so onDestroy can recycle it.
     */
    public Bitmap adBitmap;
    public String detailUrl;
    public String imageKey;
    public String imageUrl;

    // opened before anyone is signed in
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);
        countdownText = (TextView) findViewById(R.id.textview_countdown);
        adImage = (ImageView) findViewById(R.id.img_ad);
        adContainer = (FrameLayout) findViewById(R.id.framelayout_ad);
        Intent intent = getIntent();
        networkMode = intent.getIntExtra("withNetwork", -1);
        imageKey = intent.getStringExtra("imageKey");
        imageUrl = intent.getStringExtra("imageUrl");
        detailUrl = intent.getStringExtra("detailUrl");
        secondsLeft = intent.getIntExtra("duration", -1);
        // Without an image URL there is nothing to show, so it leaves at once and no timer is
        // started.
        if (TextUtils.isEmpty(imageUrl)) {
            goToMainOrLogin();
            finish();
            return;
        }
        // A missing duration leaves the label as the layout has it; the first tick then sends -2
        // and leaves.
        if (secondsLeft != -1) {
            countdownText.setText("" + secondsLeft);
        }
        startCountdown();
        if (networkMode == 1) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String imgKey = sharedPreferences.getString("imageKey", "");
            String filePath = sharedPreferences.getString("path", null);
            // A key that differs from the saved one means a new ad: the key is saved, the image
            // comes from the URL, the old cached file is deleted and a fresh download starts. An
            // empty incoming key matches neither branch, so no image is loaded here.
            if (!TextUtils.isEmpty(imageKey) && !imageKey.equals(imgKey)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("imageKey", imageKey).commit();
                Glide.with(adImage).load(imageUrl).placeholder(2131231082)
                        .error(2131231082).into(adImage);
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                downloadAdImage();
            } else if (!TextUtils.isEmpty(imageKey) && imageKey.equals(imgKey)) {
                // Same ad but no cached path recorded: the image loads from the URL, is
                // downloaded, and a picture file path is recorded for later launches.
                if (filePath == null) {
                    Glide.with(adImage).load(imageUrl).placeholder(2131231082)
                            .error(2131231082).into(adImage);
                    downloadAdImage();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("path",
                            AdPictureStore.createPictureFile(this)).commit();

                } else {
                    // A cached file that is missing or will not decode falls back to the URL and a
                    // fresh download.
                    File file = new File(filePath);
                    if (file.exists()) {
                        adBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (adBitmap != null) {
                            adImage.setImageBitmap(adBitmap);
                        } else {
                            Glide.with(adImage).load(imageUrl).placeholder(2131231082)
                                    .error(2131231082).into(adImage);
                            downloadAdImage();
                        }
                    } else {
                        Glide.with(adImage).load(imageUrl).placeholder(2131231082)
                                .error(2131231082).into(adImage);

                        downloadAdImage();
                    }
                }
            }
        } else if (networkMode == 0) {
            // Offline mode makes the image unclickable and shows only the cached file, if present;
            // SplashActivity passes 1, and a missing extra (-1) matches neither mode.
            adImage.setClickable(false);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String filePath = sharedPreferences.getString("path", null);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    adImage.setImageBitmap(bitmap);
                }
            }

        }
        adContainer.setOnClickListener(new AdPageClickListener(this));
    }


    /**
     * Lazily creates the shared AdPictureStore under a class lock so concurrent callers get one
     * instance. It then asks ImageDownloadService to save imageUrl to a new picture file path,
     * without a toast.
     */
    public void downloadAdImage() {
        AdPictureStore store;
        synchronized (AdPictureStore.class) {
            if (AdPictureStore.instance == null) {
                AdPictureStore.instance = new AdPictureStore(this);
            }
            store = AdPictureStore.instance;
        }
        Intent intent = new Intent(store.appContext, ImageDownloadService.class);
        intent.putExtra("EXTRA_IMAGE_URL", imageUrl);
        intent.putExtra("EXTRA_NEED_TOAST", false);
        intent.putExtra("EXTRA_FILE_PATH", AdPictureStore.createPictureFile(store.appContext));
        store.appContext.startService(intent);
    }

    /**
     * Does nothing without a detail URL; otherwise it opens the detail page and finishes, so Back
     * skips the ad.
     */
    public void gotoAd(View view) {
        if (TextUtils.isEmpty(detailUrl))
            return;
        Intent intent = new Intent(this, ShowAdvertisementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("detailUrl", detailUrl);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adBitmap != null)
            adBitmap.recycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops the ticks while the screen is hidden, so the countdown pauses rather
        // than leaving in the background.
        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The timer cancelled in onStop cannot be rescheduled, so a new one resumes the count.
        if (countdownTimer != null) {
            startCountdown();
        }
    }

    public void startCountdown() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = countdownHandler.obtainMessage();
                // Runs on the timer's thread and touches the UI only through the handler. With a
                // duration of 3 the label reads 3 at start, then 2 and 1 on the first two ticks,
                // and the third tick sends 0 and leaves.
                message.arg1 = --secondsLeft;
                countdownHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    public void goToMainOrLogin() {
        Intent intent = CommonUtils.isLoggedIn(this) ? new Intent(this, MainActivity.class) : new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
