/*
 * Drives one whole first start, following each intent an activity starts instead of building the
 * next screen directly: from the launcher intent through consent, the introduction and login to
 * the main screen. A fresh StartFixture per test starts the stub server with its registered user,
 * and closing it afterwards stops the server and closes the user databases. StartFixture.next
 * waits until the current activity has started its successor, so steps that depend on the server's
 * answer, such as login, still find the intent. StartFixture.launch then builds that activity with
 * the same intent.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.splash.IntroductionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the stub server, asks the PackageManager for the launcher intent and
 * drives the app from there as a phone would: the consent screen, the introduction, the login of a
 * user registered in the stub, and the main screen with its four tabs. Each screen reached is
 * drawn into target/screenshots.
 *
 * Run alone: mvn -q test -Dtest=LaunchAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchAppTest {
    /**
     * Rebuilt before and closed after every test, so each test has its own stub server and user.
     */
    private StartFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new StartFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void launchConsentLoginAndMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Asks the manifest for the launcher entry so the test starts where the app really starts;
        // a null intent means there is none, which the next assertion reports.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity splash = StartFixture.launch(launch);
        StartFixture.screenshot(splash, "1-consent");

        // On a first start, agreeing to the consent leads to the introduction.
        splash.findViewById(R.id.button_agree).performClick();
        Intent intro = StartFixture.next(splash);
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        IntroductionActivity introduction = StartFixture.launch(intro);
        StartFixture.screenshot(introduction, "2-introduction");

        // Index 4 is the fifth and last introduction page; the pager creates page fragments
        // lazily, so the looper must idle before the fragment list holds it.
        introduction.pager.setCurrentItem(4);
        StartFixture.idle();
        Fragment last = null;
        // The last page is picked by its EXTRA_LAST argument, because getFragments also returns
        // the neighbouring pages the pager keeps; if none has it, last stays null and the
        // following line throws.
        for (Fragment page : introduction.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getBoolean("EXTRA_LAST")) last = page;
        }
        ((CheckBox) last.requireView().findViewById(R.id.toggle_agree)).setChecked(true);
        // Next on the last page leads to login only because the agreement box was ticked just
        // before.
        last.requireView().findViewById(R.id.next_button).performClick();
        Intent login = StartFixture.next(introduction);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = StartFixture.launch(login);
        StartFixture.screenshot(loginActivity, "3-login");
        // These are the credentials the stub registered in StartFixture's constructor, so the
        // server accepts the login and the app goes on to the main screen.
        loginActivity.userNameInput.setText(StartFixture.MOBILE);
        loginActivity.passwordInput.setText(StartFixture.PASSWORD);
        loginActivity.loginButton.performClick();
        Intent main = StartFixture.next(loginActivity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = StartFixture.launch(main);
        // The main screen's pager must hold exactly four tabs, which the loop below visits in
        // turn.
        assertEquals(4, mainActivity.viewPager.getAdapter().getCount());
        for (int tab = 0; tab < 4; tab++) {
            // Passing false switches the tab without a scroll animation; idling then lets the
            // tab's fragment build its view before the screenshot draws the window.
            mainActivity.viewPager.setCurrentItem(tab, false);
            StartFixture.idle();
            assertTrue(mainActivity.viewPager.getCurrentItem() == tab);
            StartFixture.screenshot(mainActivity, "4-main-tab" + tab);
        }
    }
}
