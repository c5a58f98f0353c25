/*
 * Checks the two gates of a first start: the splash's privacy consent and the introduction's
 * agreement checkbox. Both tests build activities one after another in the same Robolectric
 * application, so what an earlier activity stored in the default preferences, such as
 * KEY_PRIVACY_AGREED, decides what a later one shows. The fixture's stub server runs for each
 * test, and after fixture.signIn the introduction's last step leads to the main screen instead of
 * login.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.splash.IntroductionActivity;
import com.mivovio.sixin.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy consent on the first start, then the introduction. */
@RunWith(RobolectricTestRunner.class)
public class StartConsentAndIntroTest {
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
    public void consentIsAskedUntilAgreedAndRejectingCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.text_privacy);
        // The consent text must contain the app's privacy link string.
        assertTrue(text.getText().toString().contains(splash.getString(R.string.link_privacy)));

        // Rejecting finishes the splash, starts nothing and leaves consent unstored.
        splash.findViewById(R.id.button_reject).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("KEY_PRIVACY_AGREED", false));

        // Nothing was stored, so a new splash asks again; agreeing stores the flag and opens the
        // introduction.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        again.findViewById(R.id.button_agree).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(again).getBoolean("KEY_PRIVACY_AGREED", false));
        assertEquals(IntroductionActivity.class.getName(), StartFixture.next(again).getComponent().getClassName());

        // later starts go straight on: no consent text, no second introduction
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On later starts the consent view is not part of the layout, so the lookup returns null;
        // with no user signed in, the splash goes to login.
        assertNull(later.findViewById(R.id.text_privacy));
        assertEquals(LoginActivity.class.getName(), StartFixture.next(later).getComponent().getClassName());
    }

    @Test
    public void introductionPagesEndInLoginOnlyWithTheAgreementTicked() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // The introduction has five pages, indexes 0 to 4.
        assertEquals(5, intro.pager.getAdapter().getCount());
        // Next on the first page only moves the pager to index 1.
        currentPage(intro).requireView().findViewById(R.id.next_button).performClick();
        assertEquals(1, intro.pager.getCurrentItem());

        intro.pager.setCurrentItem(4);
        StartFixture.idle();
        Fragment last = currentPage(intro);
        // With the agreement unticked, Next on the last page starts nothing.
        last.requireView().findViewById(R.id.next_button).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());

        ((CheckBox) last.requireView().findViewById(R.id.toggle_agree)).setChecked(true);
        last.requireView().findViewById(R.id.next_button).performClick();
        assertEquals(LoginActivity.class.getName(), StartFixture.next(intro).getComponent().getClassName());
        // Going to login also finishes the introduction, so Back does not return to it.
        assertTrue(intro.isFinishing());

        // Once the user is signed in, the same last step leads to the main screen instead of
        // login.
        fixture.signIn();
        IntroductionActivity signedIn = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        signedIn.pager.setCurrentItem(4);
        StartFixture.idle();
        Fragment page = currentPage(signedIn);
        ((CheckBox) page.requireView().findViewById(R.id.toggle_agree)).setChecked(true);
        page.requireView().findViewById(R.id.next_button).performClick();
        assertEquals(MainActivity.class.getName(), StartFixture.next(signedIn).getComponent().getClassName());
    }

    /**
     * Matches the page fragment whose EXTRA_POSITION argument equals the pager's current item,
     * because the fragment manager also holds neighbouring pages. It throws AssertionError when
     * that page has not been created, for instance when the looper was not idled after the pager
     * moved.
     */
    private static Fragment currentPage(IntroductionActivity intro) {
        int position = intro.pager.getCurrentItem();
        for (Fragment f : intro.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("EXTRA_POSITION") == position) {
                return f;
            }
        }
        throw new AssertionError("no page " + position);
    }
}
