package enquiries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovio.sixin.SixinApplication;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.contact2.UserLoader;
import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import stubserver.EnquiryEndpoints;
import stubserver.MessagingEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** The stub server with a buyer and a factory, and the app signed in as one of them. */
public abstract class EnquiryTestBase {

    protected StubServer server;
    protected StubServer.User buyer;
    protected StubServer.User factory;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        buyer = user("13900000001", "Buyer");
        factory = user("13900000002", "Factory");
        // a manufacturer (company type 1) with a passed authentication: one that may apply
        factory.companyType = 1;
        factory.extra.put("auth_name", "企业实名");
    }

    @After
    public void stopServer() {
        server.stop();
        for (UserDatabaseHelper helper : UserDatabaseHelper.instances.values()) {
            helper.close();
        }
        UserDatabaseHelper.instances.clear();
    }

    private StubServer.User user(String mobile, String name) {
        StubServer.User u = server.addUser(mobile, "secret", name);
        u.signKey = "key-" + mobile;
        u.companyName = name + " Co";
        return u;
    }

    /** Signed in as LoginActivity leaves it: user id and sign key in the default preferences. */
    protected void signIn(StubServer.User u) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PREF_KEY_USER_ID", u.id).putString("PREF_KEY_SIGN_KEY", u.signKey)
                .putInt("PREF_KEY_COMPANY_TYPE", u.companyType).commit();
        SixinApplication.instance.userId = -1;
        SixinApplication.instance.companyType = -1;
        SixinApplication.instance.signKey = "";
    }

    /** Signed in, with the user's own profile fetched and stored by the app. */
    protected void signInWithProfile(StubServer.User u) {
        signIn(u);
        UserLoader.loadUser(u.id, null);
        Net.await(() -> UserTable.getInstance().getUser(u.id) != null);
    }

    protected EnquiryEndpoints.State state() {
        return EnquiryEndpoints.state(server);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // as a user, later than the list screens' 100 ms guard against repeated refreshes
        // (DateFormats.shouldRefresh, wall clock, shared by all screens and tests): inside the
        // window a list screen never asks the server
        try {
            Thread.sleep(110);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the screen started last, created and shown. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(type, intent);
    }

    /** A request as another phone of that user sends it; the server's answer. */
    protected String call(StubServer.User as, String path, String query) throws Exception {
        URL url = new URL(server.url() + path + "?user_id=" + as.id + "&sign_key=" + as.signKey + "&" + query);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The fragment of that type the activity shows. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The dialog fragment the activity shows under that tag. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses the dialog's positive button. */
    protected static void positive(DialogFragment fragment) {
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages of a chat session on the server, oldest first. */
    protected List<MessagingEndpoints.Message> chat(String sessionId) {
        List<MessagingEndpoints.Message> list = new ArrayList<>();
        for (MessagingEndpoints.Message m : server.state(MessagingEndpoints.State.class).messages) {
            if (sessionId.equals(m.sessionId)) list.add(m);
        }
        return list;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
