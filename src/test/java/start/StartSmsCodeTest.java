/*
 * Runs three SMS-code flows through their activities in order: signing up, resetting a forgotten
 * password, and changing the bound mobile number. StartFixture.next(a) returns the intent activity
 * a started, and StartFixture.launch builds that activity, so each test walks screen by screen the
 * way a user would. The stub server issues the codes, which the tests read with
 * StartEndpoints.codeFor after a send click and passCaptcha. The first two tests stay signed out;
 * only the mobile change signs in and seeds the local user row.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.account.ChangeMobileActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.login.RetrievePasswordActivity;
import com.mivovio.sixin.ui.login.SendNumberActivity;
import com.mivovio.sixin.ui.login.SetNewPasswordActivity;
import com.mivovio.sixin.ui.register.RegisterActivityOne;
import com.mivovio.sixin.ui.register.RegisterActivityTwo;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import android.content.ContentValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.db2.UserDatabaseHelper;
import stubserver.StartEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** Sign-up, password reset and a new mobile number, each with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class StartSmsCodeTest {
    private StartFixture fixture;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // No signIn here, because signing up and resetting a password both begin signed out.
        fixture = new StartFixture();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void registerWithTheSmsCodeRefusesAWrongCodeAndSignsUp() throws Exception {
        // The controller is kept so that LoginActivity can later be handed the intent that signup
        // sends back.
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        loginController.get().registerButton.performClick();
        RegisterActivityOne one = StartFixture.launch(StartFixture.next(loginController.get()));
        ((EditText) one.findViewById(R.id.register_mobile_input)).setText("13700000001");
        ((CheckBox) one.findViewById(R.id.register_agree)).setChecked(true);
        one.findViewById(R.id.register_next).performClick();
        RegisterActivityTwo two = StartFixture.launch(StartFixture.next(one));
        assertEquals("13700000001", two.mobile);

        two.sendCodeButton.performClick();
        StartFixture.passCaptcha(two);
        // The code exists only after the stub has handled the send request, so the test waits for
        // it.
        Net.await(() -> StartEndpoints.codeFor(fixture.stub, "13700000001") != null);
        String code = StartEndpoints.codeFor(fixture.stub, "13700000001");

        // Any wrong code will do: if the real code is "000000", "111111" is sent; otherwise
        // "000000", so a real code of 482913 gets "000000".
        two.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        two.passwordInput.setText("newpass1");
        two.findViewById(R.id.register_submit).performClick();
        // Waiting until the newest request is /user/register makes sure the refusal below comes
        // from that request.
        Net.await(() -> fixture.stub.requests.get(fixture.stub.requests.size() - 1).path.equals("/user/register"));
        // the server's refusal, not a connection failure
        Net.await(() -> "验证码错误".equals(StartFixture.lastToast()));
        // After the refusal the stub has no account for the number, and no next screen was
        // started.
        assertNull(fixture.stub.userByMobile("13700000001"));
        assertNull(shadowOf(two).getNextStartedActivity());

        two.codeInput.setText(code);
        two.findViewById(R.id.register_submit).performClick();
        // A successful signup starts an intent carrying the new user's id, and that intent is then
        // fed to LoginActivity.
        Intent back = StartFixture.next(two);
        StubServer.User created = fixture.stub.userByMobile("13700000001");
        assertNotNull(created);
        assertEquals(created.id, back.getIntExtra("EXTRA_USER_ID", -1));
        // The password travels in the body of the register request.
        assertTrue(fixture.sentInBody("/user/register", "password"));

        // LoginActivity keeps the new account and opens the profile page for it
        loginController.newIntent(back);
        // The new account's id becomes the stored current user id.
        assertEquals(created.id, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_KEY_USER_ID", -1));
        Intent page = shadowOf(loginController.get()).getNextStartedActivity();
        assertEquals(SimpleWebViewActivityTwo.class.getName(), page.getComponent().getClassName());
        assertEquals(created.id, page.getIntExtra("EXTRA_USER_ID", -1));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        Intent start = new Intent(app, SendNumberActivity.class);
        SendNumberActivity send = Robolectric.buildActivity(SendNumberActivity.class, start).setup().get();
        send.phoneInput.setText(StartFixture.MOBILE);
        send.findViewById(R.id.send_number_button).performClick();
        StartFixture.passCaptcha(send);
        RetrievePasswordActivity retrieve = StartFixture.launch(StartFixture.next(send));
        // The number entered on the first screen is carried to the code screen.
        assertEquals(StartFixture.MOBILE, retrieve.phone);

        retrieve.codeInput.setText(StartEndpoints.codeFor(fixture.stub, StartFixture.MOBILE));
        retrieve.findViewById(R.id.to_next_button).performClick();
        SetNewPasswordActivity reset = StartFixture.launch(StartFixture.next(retrieve));
        reset.newPasswordInput.setText("brandnew");
        reset.confirmPasswordInput.setText("brandnew");
        reset.findViewById(R.id.set_password_button).performClick();
        // A successful reset returns to the login screen.
        assertEquals(LoginActivity.class.getName(), StartFixture.next(reset).getComponent().getClassName());
        // The stub now holds the new password, so the login below checks it against the server.
        assertEquals("brandnew", fixture.user.password);
        assertTrue(fixture.sentInBody("/user/reset_password", "new_password"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userNameInput.setText(StartFixture.MOBILE);
        login.passwordInput.setText("brandnew");
        login.loginButton.performClick();
        // Logging in with the new password goes on to the main screen.
        assertEquals(MainActivity.class.getName(), StartFixture.next(login).getComponent().getClassName());
    }

    @Test
    public void boundMobileIsChangedWithACodeSentToTheNewNumber() throws Exception {
        fixture.signIn();
        ContentValues row = new ContentValues();
        row.put("user_id", fixture.user.id);
        row.put("user_name", fixture.user.name);
        row.put("mobile_phone", StartFixture.MOBILE);
        // The change screen reads the current user from the local database, so the row is written
        // before it starts.
        UserDatabaseHelper.forUser(fixture.user.id).getWritableDatabase().insert("user", null, row);

        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        change.mobileInput.setText("13600000006");
        change.sendCodeButton.performClick();
        StartFixture.passCaptcha(change);
        // codeSent turns true once the server confirms sending; the send button then stays
        // disabled.
        Net.await(() -> change.codeSent);
        assertTrue(!change.sendCodeButton.isEnabled());

        change.codeInput.setText(StartEndpoints.codeFor(fixture.stub, "13600000006"));
        change.submitButton.performClick();
        Net.await(change::isFinishing);
        // The new number is handed back in the result intent, and the stub's user now carries it.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("13600000006", shadowOf(change).getResultIntent().getStringExtra("EXTRA_MOBILE_NEW"));
        assertEquals("13600000006", fixture.user.mobile);
    }
}
