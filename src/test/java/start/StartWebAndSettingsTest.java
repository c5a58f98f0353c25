/*
 * Covers web pages, deep links, the JS bridge and the settings screens against the stub server,
 * with a user signed in by setUp. Links are routed from a host activity and checked by the
 * activity each one starts. Web views are checked for which hosts get the session cookie and which
 * links they load themselves. Feedback, cache clearing, exit, the version shown in About, the
 * update check's request and handing a downloaded package to the installer through the file
 * provider each get their own test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MivovioWebViewJs;
import com.mivovio.sixin.service.CheckUpdateService;
import com.mivovio.sixin.ui.ExploreMicroServiceActivity;
import com.mivovio.sixin.ui.SignatureActivity;
import com.mivovio.sixin.ui.login.AddRecommendedFriendsActivity;
import com.mivovio.sixin.ui.settings.AboutActivity;
import com.mivovio.sixin.ui.settings.FeedbackActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;
import com.mivovio.sixin.ui.webview.DefaultWebViewUrlHandler;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db2.ApiUrls;
import app.deeplink.DeepLinkRouter;
import app.fragment.EnquiryWebViewFragment;
import app.fragment.ConfirmDialogFragment;
import stubserver.StartEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** Web pages, deep links and the JS bridge; settings, feedback and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartWebAndSettingsTest {
    private StartFixture fixture;
    private Application app;

    @Before
    public void setUp() throws Exception {
        fixture = new StartFixture();
        app = RuntimeEnvironment.getApplication();
        // The signed-in user's sign_key is what the own-host cookie test expects to find.
        fixture.signIn();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void deepLinksOpenTheirScreensAndThePageTellsWhenTheProfileIsDone() throws Exception {
        // SettingsActivity only serves as a host to start activities from.
        Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A native path on the app's scheme opens its screen, and the query parameter becomes an
        // extra of the same name.
        DeepLinkRouter.routeUri(host, "comhaodingdansixin://native/account_my_signature?signature=hi");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", next.getStringExtra("signature"));
        DeepLinkRouter.routeUri(host, "comhaodingdansixin://native/mivovio_setting");
        assertEquals(SettingsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // An https link opens in the in-app web view.
        DeepLinkRouter.routeUri(host, "https://www.sample.example/help");
        assertEquals(SimpleWebViewActivityTwo.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // a tel: link from a page dials
        final Intent[] launched = new Intent[1];
        // The navigator records the intent given to launchIntent and ignores the other callbacks.
        new DefaultWebViewUrlHandler().handle(Uri.parse("tel:4000000000"), new com.mivovio.sixin.ui.webview.WebViewUrlHandler.WebViewNavigator() {
            public void openActivity(Class<?> c) { }
            public void launchIntent(Intent intent) { launched[0] = intent; }
            public void showFailReason(String reason) { }
        });
        // ACTION_DIAL opens the dialer with the number; it does not place a call.
        assertEquals(Intent.ACTION_DIAL, launched[0].getAction());

        // the profile page of a new user: when the page says it is complete, the recommended friends come next
        Intent page = new Intent(app, SimpleWebViewActivityTwo.class).putExtra("extra_url", "https://www.orderhub.example/app_h5/full_in_info")
                .putExtra("EXTRA_RESULT_TYPE", 1).putExtra("EXTRA_USER_ID", fixture.user.id);
        // Result type 1, together with the user id, marks the page as a new user's profile page.
        SimpleWebViewActivityTwo web = StartFixture.launch(page);
        SimpleWebViewFragment fragment = (SimpleWebViewFragment) web.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The bridge method is called directly, just as the page's script would call it.
        new MivovioWebViewJs(web, fragment).completionInfoFinished();
        // Idling runs whatever the bridge posts to the main thread.
        StartFixture.idle();
        assertEquals(AddRecommendedFriendsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void theSessionAndTheBridgedPagesKeepToTheAppsOwnHosts() throws Exception {
        // The three URLs: one on the app's own web host, one outside page to open, and one other
        // site to link to.
        String own = ApiUrls.webHost + "/app_h5/help", outside = "https://www.sample.example/help", elsewhere = "https://www.other.example/";
        StartFixture.launch(new Intent(app, SimpleWebViewActivityTwo.class).putExtra("extra_url", outside));
        ExploreMicroServiceActivity service = StartFixture.launch(new Intent(app, ExploreMicroServiceActivity.class)
                .putExtra("EXTRA_MICRO_SERVICE_URL", outside));
        // The micro-service screen loads through a loader, so the cookie check waits until no
        // loader is running.
        Net.await(() -> !LoaderManager.getInstance(service).hasRunningLoaders());
        // Opening the outside pages set no cookie for their host.
        assertNull(CookieManager.getInstance().getCookie(".www.sample.example"));
        SimpleWebViewActivityTwo web = StartFixture.launch(new Intent(app, SimpleWebViewActivityTwo.class).putExtra("extra_url", own));
        // Opening a page on the own host sets the session cookie for that domain, with a leading
        // dot.
        assertTrue(CookieManager.getInstance().getCookie("." + ApiUrls.webHost.getHost()).contains("sign_key=" + fixture.user.signKey));

        // a link to another site leaves the web view that answers the page's bridge
        WebView view = ((SimpleWebViewFragment) web.getSupportFragmentManager().findFragmentById(R.id.fl_container)).webView;
        // False means the web view loads the URL itself; true means the app takes the link and the
        // view does not load it.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own + "?page=2"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, elsewhere));
        view = ((EnquiryWebViewFragment) service.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).webView;
        // In the enquiry fragment's view, the other site is not loaded, while an own-host URL is.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, elsewhere);
        assertNotEquals(elsewhere, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own + "?page=2");
        assertEquals(own + "?page=2", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void feedbackReachesTheServerAndExitLogsOut() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.contentEdit;
        content.setText("ok");
        // Clicking id_00cd submits the text. "ok" has 2 characters, below the 5 the toast names,
        // so it is refused.
        feedback.findViewById(R.id.id_00cd).performClick();
        assertEquals(feedback.getString(R.string.feedback_too_short, 5), StartFixture.lastToast());
        content.setText("Please add a dark theme");
        feedback.findViewById(R.id.id_00cd).performClick();
        // The activity finishes after the server stores the suggestion.
        Net.await(feedback::isFinishing);
        assertEquals("Please add a dark theme", fixture.stub.state(StartEndpoints.State.class).suggestions.get(0));

        File cached = new File(app.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        // Clearing removes the files inside the cache directory.
        SettingsActivity.SettingsFragment.clearCacheDir(app.getCacheDir());
        assertFalse(cached.exists());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onExitConfirmed();
        // Exit ends with result code 1, which the Me page handles by signing out.
        assertEquals(1, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }
    @Test
    public void clearingTheCacheShowsTheSizeLeftUnderACommaDecimalLocale() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma; the default is restored in finally so
        // later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // The settings list sits in the platform fragment manager, not the support one.
            SettingsActivity.SettingsFragment list = (SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fl);
            list.onPreferenceClick(list.findPreference(app.getString(R.string.pref_key_settings_clear_cache)));
            // The remaining size is expected with a dot, 0.0M, even under the comma locale.
            assertEquals("清除缓存成功，剩余文件大小0.0M", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aboutAndTheUpdateCheckGiveTheAppsNameAndVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Sixin 1.9.103", ((TextView) about.findViewById(R.id.copyright)).getText().toString());

        // Start flags 0 and start id 1.
        Robolectric.buildService(CheckUpdateService.class).create().startCommand(0, 1);
        Net.await(() -> lastRequest("/system/check_update") != null);
        // The check-update request sends the app's own version.
        assertEquals("1.9.103", lastRequest("/system/check_update").param("current_version"));

        // the network state that CommonUtils.isNetworkAvailable reads is asked for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_NETWORK_STATE));
    }

    /**
     * Scans from the newest request back, holding the list's lock while the stub may still be
     * appending; returns null when no request has that path.
     */
    private StubServer.Request lastRequest(String path) {
        synchronized (fixture.stub.requests) {
            for (int i = fixture.stub.requests.size() - 1; i >= 0; i--) {
                if (fixture.stub.requests.get(i).path.equals(path)) return fixture.stub.requests.get(i);
            }
        }
        return null;
    }

    @Test
    public void aDownloadedUpdateIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        apk.createNewFile();
        android.os.Bundle args = new android.os.Bundle();
        // The file's URI goes into the dialog's arguments, which come back with the dialog in
        // onButtonClicked.
        args.putParcelable("DIALOG_EXTRA_FILE_URI", Uri.fromFile(apk));
        ConfirmDialogFragment prompt = ConfirmDialogFragment.newInstance("v2", "", "Install", "Cancel", true, true, args);
        prompt.show(settings.getSupportFragmentManager(), "TAG_PROMPT_INSTALL");
        // Idling lets the dialog show before its button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.onButtonClicked(prompt, android.content.DialogInterface.BUTTON_POSITIVE);
        Uri installed = shadowOf(settings).getNextStartedActivity().getData();
        // The installer receives a content URI from the app's file provider instead of a file URI.
        assertEquals("content", installed.getScheme());
        assertEquals("com.mivovio.sixin.fileProvider", installed.getAuthority());
    }
}
