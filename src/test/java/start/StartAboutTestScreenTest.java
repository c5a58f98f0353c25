/*
 * Reaches the hidden test screen the way a user would, from the main screen's Me tab through
 * settings and About, then checks that its entries open their screens and that two of them reach
 * the stub server. setUp signs the fixture's user in by writing the id and sign key into the
 * default preferences, so activities built directly start as that user. Each step clicks a list
 * row, reads the started intent from the Robolectric shadow and launches it with
 * StartFixture.launch, so the next activity receives that same intent.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.settings.AboutActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;
import com.mivovio.sixin.ui.settings.test.TestActivity;
import com.mivovio.sixin.ui.settings.test.TestConnectorActivity;
import com.mivovio.sixin.ui.settings.test.TestWebUrlActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.deeplink.MeFragment;
import testutil.Net;

/** The hidden test screen behind About, opened by tapping About's icon enough times. */
@RunWith(RobolectricTestRunner.class)
public class StartAboutTestScreenTest {
    /**
     * Holds the stub server and its user; closed after each test.
     */
    private StartFixture fixture;
    private Application app;

    @Before
    public void setUp() throws Exception {
        fixture = new StartFixture();
        app = RuntimeEnvironment.getApplication();
        fixture.signIn();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void sevenTapsOnAboutsIconOpenTheTestScreenAndItsEntriesOpenTheirScreens() throws Exception {
        // main screen -> Me -> settings
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(3);
        StartFixture.idle();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds tab 3, the Me tab, after the idle above has created it.
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_tab + ":3");
        ListView meRows = me.listView;
        // The settings row is the fourth data row, and header views come first in the list's
        // positions; with one header the click goes to position 4.
        int settingsRow = 3 + meRows.getHeaderViewsCount();
        // performItemClick needs a row view, so getView builds one without a recycled view; the
        // position doubles as the id.
        meRows.performItemClick(meRows.getAdapter().getView(settingsRow, null, meRows), settingsRow, settingsRow);
        SettingsActivity settings = StartFixture.launch(shadowOf(main).getNextStartedActivity());

        // settings -> about
        ListView settingsRows = settings.getFragmentManager().findFragmentById(R.id.settings_fl).getView().findViewById(android.R.id.list);
        // The About row is found by its preference key, not its position, so a reordered settings
        // list still works; only the matching row is clicked.
        String aboutKey = settings.getString(R.string.pref_key_settings_app_about);
        for (int i = 0; i < settingsRows.getCount(); i++) {
            Object row = settingsRows.getItemAtPosition(i);
            if (row instanceof Preference && aboutKey.equals(((Preference) row).getKey())) {
                settingsRows.performItemClick(settingsRows.getAdapter().getView(i, null, settingsRows), i, i);
            }
        }
        // If no row matched, nothing was started and this intent is null, failing on the next
        // line.
        Intent toAbout = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), toAbout.getComponent().getClassName());
        AboutActivity about = StartFixture.launch(toAbout);

        // six taps are not enough, the seventh opens the test screen, which the manifest declares
        View icon = about.findViewById(R.id.id_007d);
        // Six clicks must start nothing; only the seventh starts TestActivity.
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        icon.performClick();
        Intent toTest = shadowOf(about).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), toTest.getComponent().getClassName());
        // resolveActivity returns non-null only when the intent matches an activity declared in
        // the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(toTest, 0));
        TestActivity test = StartFixture.launch(toTest);

        // each entry that names a screen opens that screen, declared in the manifest
        ListView entries = test.findViewById(R.id.list_view_test);
        int opened = 0;
        // Starts after the header views; an entry whose clazz is null opens no screen and is
        // skipped.
        for (int i = entries.getHeaderViewsCount(); i < entries.getCount(); i++) {
            TestActivity.TestItem item = (TestActivity.TestItem) entries.getItemAtPosition(i);
            if (item.clazz == null) {
                continue;
            }
            entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
            Intent next = shadowOf(test).getNextStartedActivity();
            // The started intent is read right after each click, so the shadow's queue holds only
            // this entry's intent; the entry's title labels any failing assertion.
            assertEquals(item.title, item.clazz.getName(), next.getComponent().getClassName());
            assertNotNull(item.title, app.getPackageManager().resolveActivity(next, 0));
            opened++;
        }
        // Exactly 11 entries name a screen, so adding or removing one changes this count.
        assertEquals(11, opened);
    }

    @Test
    public void testEntriesReachTheServerAndShowWhatTheyFetch() throws Exception {
        // Built directly, skipping the navigation above; the preferences written by signIn in
        // setUp make it run as the fixture's user.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView entries = test.findViewById(R.id.list_view_test);

        // 企业展台开通 (type 1): the server names its page, which opens signed for this user
        int first = entries.getHeaderViewsCount() + 2; // after Debug and Crash
        // Checks that this position still holds the expected entry before clicking, so a reordered
        // list fails here instead of opening the wrong page.
        assertEquals("企业展台开通", ((TestActivity.TestItem) entries.getItemAtPosition(first)).title);
        entries.performItemClick(entries.getAdapter().getView(first, null, entries), first, first);
        TestWebUrlActivity webUrl = StartFixture.launch(shadowOf(test).getNextStartedActivity());
        // The page loads only after the server names it, so this polls until the fragment's
        // WebView reports a last-loaded URL.
        Net.await(() -> loadedUrl(webUrl) != null);
        // The expected address is the stub's type-1 page carrying the user's id; the time value
        // changes on every run, so only the prefix is compared.
        String page = fixture.stub.url() + "/test/page/1?uid=" + fixture.user.id + "&time=";
        assertTrue(loadedUrl(webUrl), loadedUrl(webUrl).startsWith(page));

        // 接口测试: Send shows the server's answer, lists the address, and the user stays signed in
        TestConnectorActivity connector = Robolectric.buildActivity(TestConnectorActivity.class).setup().get();
        ((Button) connector.findViewById(R.id.test_connector_btn_send)).performClick();
        TextView answer = connector.findViewById(R.id.test_connector_text);
        // Send makes a request to the stub; the text stays empty until its answer arrives.
        Net.await(() -> answer.getText().length() > 0);
        assertTrue(answer.getText().toString(), answer.getText().toString().startsWith("received GET /test/test_re"));
        // After one Send the address list holds exactly one entry.
        assertEquals(1, ((ListView) connector.findViewById(R.id.test_connector_list)).getAdapter().getCount());
        // The request must leave the user signed in: the stored user id is still the fixture
        // user's.
        assertEquals(fixture.user.id, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_KEY_USER_ID", -1));

        // test_two.html is in the assets
        app.getAssets().open("test_two.html").close();
    }

    /**
     * Returns null until the fragment and its WebView exist, so Net.await can poll it until a page
     * has loaded.
     */
    private static String loadedUrl(TestWebUrlActivity activity) {
        SimpleWebViewFragment web = (SimpleWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_SIMPLE_WEBVIEW_FARGMENT_TWO");
        return web == null || web.webView == null ? null : shadowOf(web.webView).getLastLoadedUrl();
    }
}
