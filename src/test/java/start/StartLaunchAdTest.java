/*
 * Tests the launch advertisement: the splash fetches ad details from the stub and stores them, the
 * next splash opens AdPageActivity from them, and the ad page counts down to the main screen or,
 * when tapped, opens the ad's detail page. setUp signs the user in and marks the first start as
 * done, so every splash here skips consent and the introduction. The map built by ad() is what the
 * stub's launch endpoint returns, and its image address points at the stub server.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.splash.SplashActivity;
import com.mivovio.sixin.ui.splash.advertisementPage.AdPageActivity;
import com.mivovio.sixin.ui.splash.advertisementPage.ShowAdvertisementActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StartEndpoints;
import testutil.Net;

/** The launch ad stored from explore/get_launch_info is shown by the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartLaunchAdTest {
    /**
     * Holds the stub server whose state supplies the launch ad.
     */
    private StartFixture fixture;
    private Application app;

    @Before
    public void setUp() throws Exception {
        fixture = new StartFixture();
        app = RuntimeEnvironment.getApplication();
        fixture.signIn();
        StartFixture.pastFirstStart();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Builds the ad record the stub returns, keyed by name so a test can check which ad arrived;
     * the seconds set the countdown, so 1 shows "1" on the ad page.
     */
    private Map<String, Object> ad(String key, int seconds) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("image_key", key);
        ad.put("image_url", fixture.stub.url() + "/ad/" + key + ".png");
        ad.put("detail_url", "https://www.ads.example/" + key);
        ad.put("duration", seconds);
        return ad;
    }

    @Test
    public void storedAdIsShownCountsDownAndTheNextOneIsFetched() throws Exception {
        // first start: no ad yet; the splash fetches one for the next start
        fixture.stub.state(StartEndpoints.State.class).launchAd = ad("spring", 1);
        // With no ad stored yet, the first splash goes straight to the main screen while the ad is
        // fetched and stored in KEY_AD_INFO; the await polls until the stored text contains the
        // key.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), StartFixture.next(first).getComponent().getClassName());
        Net.await(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("KEY_AD_INFO", "").contains("spring"));

        // The second splash finds the stored ad and opens the ad page, passing the image key,
        // instead of the main screen.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent adIntent = StartFixture.next(second);
        assertEquals(AdPageActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals("spring", adIntent.getStringExtra("imageKey"));

        AdPageActivity adPage = StartFixture.launch(adIntent);
        // With a one-second duration the countdown shows "1"; when it runs out the page opens the
        // main screen and finishes itself.
        assertEquals("1", adPage.countdownText.getText().toString());
        assertEquals(MainActivity.class.getName(), StartFixture.next(adPage).getComponent().getClassName());
        assertTrue(adPage.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsPageAndBackGoesOn() throws Exception {
        // Builds the ad page's intent directly with the ad extras, including a detail address so
        // that tapping the image has a page to open.
        Intent intent = new Intent(app, AdPageActivity.class).putExtra("imageKey", "summer")
                .putExtra("imageUrl", fixture.stub.url() + "/ad/summer.png")
                .putExtra("detailUrl", "https://www.ads.example/summer").putExtra("duration", 5).putExtra("withNetwork", 1);
        AdPageActivity adPage = StartFixture.launch(intent);
        // Tapping the image opens the detail page with the ad's detail address.
        adPage.findViewById(R.id.img_ad).performClick();
        Intent detail = StartFixture.next(adPage);
        assertEquals(ShowAdvertisementActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://www.ads.example/summer", detail.getStringExtra("detailUrl"));

        ShowAdvertisementActivity page = StartFixture.launch(detail);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.show_ad) != null);
        // Back is sent through onKeyDown directly; the detail page then goes on to the main screen
        // instead of returning to the ad.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), StartFixture.next(page).getComponent().getClassName());
    }

    @Test
    public void theCountdownGoesOnWhenTheUserComesBackToTheAd() throws Exception {
        // A 30-second countdown, longer than the test should wait.
        Intent intent = new Intent(app, AdPageActivity.class).putExtra("imageKey", "autumn")
                .putExtra("imageUrl", fixture.stub.url() + "/ad/autumn.png").putExtra("duration", 30);
        ActivityController<AdPageActivity> controller = Robolectric.buildActivity(AdPageActivity.class, intent).setup();
        // Pausing and stopping stands for the user leaving the ad; secondsLeft is then cut to 1 so
        // the test does not wait out 30 seconds.
        controller.pause().stop();
        controller.get().secondsLeft = 1; // the user comes back with a second left
        // Coming back must restart the countdown from secondsLeft, so the main screen opens a
        // second later; if the countdown stayed stopped, no main-screen intent would be started.
        controller.restart().resume();
        assertEquals(MainActivity.class.getName(), StartFixture.next(controller.get()).getComponent().getClassName());
    }
}
