/*
 * Tests logging in against the stub server and the ways the app sends a signed-in user back to
 * login: a forced logout, a sync the server refuses for the sign key, and thirty idle days.
 * login() fills the form and clicks the button, returning the activity so each test can read what
 * it started. Server answers arrive asynchronously, so the tests wait with StartFixture.next or
 * Net.await. Tests that begin as a signed-in user call fixture.signIn first, which writes the
 * user's id and sign key into the default preferences.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.splash.SplashActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testutil.Net;

/** Logging in; a forced logout, and a new login after 30 idle days. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Holds the stub server and the registered user; closed after each test.
     */
    private StartFixture fixture;
    private Application app;

    @Before
    public void setUp() throws Exception {
        fixture = new StartFixture();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Returns right after the click; any answer from the server arrives later.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.userNameInput.setText(mobile);
        activity.passwordInput.setText(password);
        activity.loginButton.performClick();
        return activity;
    }

    @Test
    public void registeredUserLogsInAndReachesTheMainScreen() {
        LoginActivity activity = login(StartFixture.MOBILE, StartFixture.PASSWORD);
        // A successful login stores the user id, the stub's sign key and the typed mobile as last
        // user name, and starts the message polling service.
        assertEquals(MainActivity.class.getName(), StartFixture.next(activity).getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(fixture.user.id, prefs.getInt("PREF_KEY_USER_ID", -1));
        assertEquals(fixture.user.signKey, prefs.getString("PREF_KEY_SIGN_KEY", null));
        assertEquals(StartFixture.MOBILE, prefs.getString("KEY_LAST_USER_NAME", null));
        // The password must be in the form body of every login request and never in the address
        // query.
        assertTrue(fixture.sentInBody("/user/login", "password"));
        assertEquals(MessagePollingService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
        LoginActivity wrong = login(StartFixture.MOBILE, "not-it");
        // The toast text comes from the server's error answer, so the test waits for it; the
        // button is enabled again for another try.
        Net.await(() -> "手机号或密码错误".equals(StartFixture.lastToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(wrong.loginButton.isEnabled());

        // Comparing the stub's request count before and after shows an empty password is rejected
        // locally: the required-fields toast appears and no request is sent.
        int before = fixture.stub.requests.size();
        login(StartFixture.MOBILE, "");
        StartFixture.idle();
        assertEquals(app.getString(R.string.user_name_and_password_required), StartFixture.lastToast());
        assertEquals(before, fixture.stub.requests.size());
    }

    @Test
    public void incompleteProfileOpensTheProfilePage() {
        // The profile argument is left empty for this user; the login still succeeds but opens the
        // web page ending in full_in_info with result type 1 instead of the main screen.
        StubServer.User fresh = fixture.stub.addUser("13900000009", "secret9", "");
        LoginActivity activity = login(fresh.mobile, "secret9");
        Intent next = StartFixture.next(activity);
        assertEquals(SimpleWebViewActivityTwo.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("extra_url").endsWith("full_in_info"));
        assertEquals(1, next.getIntExtra("EXTRA_RESULT_TYPE", 0));
    }

    /** The system creates WorkManager's initializer provider (see the manifest) at start. */
    private void initWorkManager() {
        // A second initialize in the same process throws IllegalStateException, so each test can
        // call this safely in any order.
        try {
            androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // an earlier test of this run made it
        }
    }

    @Test
    public void forcedLogoutShowsTheReasonAndStaysOnLogin() {
        // The user is signed in first; the forced-logout intent's message then appears as a toast,
        // and login stays open without starting anything.
        fixture.signIn();
        initWorkManager();
        Intent intent = new Intent(app, LoginActivity.class).setAction("ACTION_FORCE_LOGOUT")
                .putExtra("ERROR_MESSAGE", "您的账号已在其他设备登录");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("您的账号已在其他设备登录", StartFixture.lastToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void syncRefusedForTheSignKeyBringsLoginWithTheMessage() throws Exception {
        fixture.signIn();
        // The stub now expects a different sign key from the one the app stored, so the polling
        // request is refused.
        fixture.user.signKey = "another-device";
        MessagePollingService2 service = Robolectric.buildService(MessagePollingService2.class).create().get();
        // onHandleIntent blocks on the network, so it runs on its own thread while the main looper
        // is idled every 10 ms; work the service posts to the main thread runs, and the loop ends
        // with the worker.
        Thread worker = new Thread(() -> service.onHandleIntent(new Intent(app, MessagePollingService2.class)));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The service opens login itself, so the intent is read from the application's shadow
        // rather than from an activity's.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请重新登录", next.getStringExtra("ERROR_MESSAGE"));

        // the login screen it opens tells why and stays
        initWorkManager();
        LoginActivity login = StartFixture.launch(next);
        assertEquals("请重新登录", StartFixture.lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void thirtyIdleDaysAskForLoginAgain() {
        // Signed in and past the first start, so only the idle time can lead to login.
        fixture.signIn();
        StartFixture.pastFirstStart();
        // 31 days in milliseconds is 31 × 24 × 60 × 60 × 1000 = 2,678,400,000, beyond int's range,
        // hence the long literal; one day past the 30-day limit.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("KEY_LAST_ACTIVE_TIME", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), StartFixture.next(splash).getComponent().getClassName());
        // Going to login also clears the stored user id, so the default -1 comes back.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_KEY_USER_ID", -1));
    }
}
