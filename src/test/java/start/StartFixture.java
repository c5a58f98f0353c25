package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.mivovio.sixin.SixinApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.db2.UserDatabaseHelper;
import stubserver.StartEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** The stub server with one signed-up user, and the steps the start tests share. */
final class StartFixture {
    static final String MOBILE = "13900000001";
    static final String PASSWORD = "secret1";

    final StubServer stub;
    final StubServer.User user;

    StartFixture() throws Exception {
        stub = new StubServer().start();
        user = StartEndpoints.addCompleteUser(stub, MOBILE, PASSWORD, "张三", "Sample Mill");
    }

    /** Consent given and the introduction seen, as on every start after the first. */
    static void pastFirstStart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("KEY_PRIVACY_AGREED", true).putBoolean("KEY_FIRST_LAUNCH", false).commit();
    }

    /** Signed in as LoginActivity leaves it, with a sign key the stub server knows. */
    void signIn() {
        user.signKey = "key-" + user.id;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PREF_KEY_USER_ID", user.id).putString("PREF_KEY_SIGN_KEY", user.signKey)
                .putInt("PREF_KEY_COMPANY_TYPE", user.companyType).commit();
        SixinApplication.instance.userId = -1;
        SixinApplication.instance.signKey = "";
    }

    /** Starts the activity the intent names, as the system would after startActivity. */
    static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** The next activity the given one started; waits for the server's answer if need be. */
    static Intent next(Activity activity) {
        final Intent[] found = new Intent[1];
        Net.await(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Solves the captcha the activity opened for a result, as the user would, and hands back its answer. */
    static void passCaptcha(Activity host) throws ClassNotFoundException {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        Activity captcha = launch(asked.intent);
        shadowOf(host).receiveResult(asked.intent, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        idle();
    }

    /** Whether every request to the path carried the parameter in its body, none in its address. */
    boolean sentInBody(String path, String name) {
        synchronized (stub.requests) {
            return stub.requests.stream().anyMatch(r -> r.path.equals(path)) && stub.requests.stream()
                    .filter(r -> r.path.equals(path)).allMatch(r -> r.form.containsKey(name) && !r.query.containsKey(name));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        return out;
    }

    void close() {
        stub.stop();
        for (UserDatabaseHelper helper : UserDatabaseHelper.instances.values()) {
            helper.close();
        }
        UserDatabaseHelper.instances.clear();
    }
}
