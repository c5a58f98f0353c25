/*
 * Drives company authentication from start to finish against the stub server: a deep link from a
 * settings screen opens the authentication chooser, choosing the company kind opens the form, and
 * the form's verify button goes through a captcha result before the server issues an SMS code.
 * FactoryFixture signs the user in before each test and stops the server after it. The test
 * submits a wrong code, then a submission the server fails, then the server's own code, and checks
 * after each what the stub recorded.
 */
package factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.ui.authentication.SelectAuthenticationActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.deeplink.DeepLinkRouter;
import stubserver.FactoryEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** A company authenticates itself; the SMS code it received is checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class FactoryAuthenticationTest {
    private FactoryFixture fx;

    @Before
    public void setUp() throws Exception {
        // Built fresh for each test: it waits past the refresh guard, starts a stub server and
        // writes the signed-in user to the default preferences.
        fx = new FactoryFixture();
    }

    @After
    public void tearDown() {
        // Stops the stub and closes the cached user databases, so the next test opens its own.
        fx.close();
    }

    @Test
    public void companyAuthenticationIsSubmittedWithTheSmsCode() {
        // a page's authentication link: a user with none yet chooses which one to start
        Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DeepLinkRouter.routeUri(host, "comhaodingdansixin://native/authentication");
        Intent[] chosen = new Intent[1];
        // Routing may start its screen later, so each poll stores its attempt in the one-element
        // array, which the lambda can write where a local variable could not.
        Net.await(() -> (chosen[0] = FactoryFixture.nextStarted(host)) != null);
        assertEquals(SelectAuthenticationActivity.class.getName(), chosen[0].getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectAuthenticationActivity.class, chosen[0]).setup().get();
        // tap finds the view showing that label and clicks it, or clicks the list item that holds
        // it.
        FactoryFixture.tap(select.getWindow().getDecorView(), select.getString(R.string.auth_company));
        Intent next = FactoryFixture.nextStarted(select);
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();

        type(auth, R.id.et_company_name, "Hangzhou Knit Ltd");
        type(auth, R.id.et_credit_code, "91330100MA27");
        type(auth, R.id.et_bank_account, "6222000011112222");
        type(auth, R.id.et_bank_account_confirm, "6222000011112222");
        type(auth, R.id.et_bank_head_office, "ICBC");
        type(auth, R.id.et_bank_branch, "Xihu");
        type(auth, R.id.et_phone_number, "13900000001");
        auth.findViewById(R.id.btn_verfiy_code).performClick();
        // the captcha screen hands back its ticket
        ShadowActivity.IntentForResult captcha = FactoryFixture.nextForResult(auth);
        shadowOf(auth).receiveResult(captcha.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_TICKET", "ticket").putExtra("EXTRA_RAND_STR", "rand"));
        Net.await(() -> fx.stub.state(StartEndpoints.State.class).codes.containsKey("13900000001"));

        // a wrong code is refused
        type(auth, R.id.et_verify_code, "000000x");
        auth.findViewById(R.id.btn_submit).performClick();
        // The wait shows only that the request arrived; the empty map afterwards shows the server
        // refused the code.
        Net.await(() -> fx.stub.requests.stream().anyMatch(r -> r.path.endsWith("submit_enterprise_auth")));
        assertTrue(fx.stub.state(FactoryEndpoints.State.class).authentications.isEmpty());

        // a failed submission takes the progress away and tells the user
        fx.stub.on("/authentication/submit_enterprise_auth", r -> StubServer.Response.text(500, ""));
        auth.findViewById(R.id.btn_submit).performClick();
        // Waits on the toast rather than the request log, because that log already holds a submit
        // from the wrong-code attempt.
        Net.await(() -> auth.getString(R.string.toast_connection_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((AuthenticationActivity) auth).companyInfoFragment.isProgressDialogShown());
        // Registers the factory endpoints on the stub again before the last submission, which the
        // test expects to be stored.
        FactoryEndpoints.register(fx.stub);

        type(auth, R.id.et_verify_code, fx.stub.state(StartEndpoints.State.class).codes.get("13900000001"));
        auth.findViewById(R.id.btn_submit).performClick();
        Net.await(() -> !fx.stub.state(FactoryEndpoints.State.class).authentications.isEmpty());
        // Stored under the signed-in user's id; a company submission carries type 2.
        FactoryEndpoints.Authentication sent = fx.stub.state(FactoryEndpoints.State.class).authentications.get(fx.me.id);
        assertNotNull(sent);
        assertEquals(2, sent.type);
        assertEquals("Hangzhou Knit Ltd", sent.fields.get("company_name"));
        assertEquals("6222000011112222", sent.fields.get("company_bank_account"));
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
