package contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.model.User;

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
import stubserver.StubServer;
import testutil.Net;

/** The stub server, a signed-in user and the small steps the contacts tests share. */
public abstract class ContactsTestBase {

    protected StubServer server;
    protected StubServer.User me;
    private int mobiles;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        me = user("我");
        signIn(me);
    }

    @After
    public void stopServer() {
        server.stop();
        for (UserDatabaseHelper helper : UserDatabaseHelper.instances.values()) {
            helper.close();
        }
        UserDatabaseHelper.instances.clear();
    }

    protected StubServer.User user(String name) {
        StubServer.User u = server.addUser("1380000" + (1000 + mobiles++), "secret", name);
        u.signKey = "key-" + u.id;
        return u;
    }

    /** Signed in as LoginActivity leaves it: user id and sign key in the default preferences. */
    protected void signIn(StubServer.User u) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PREF_KEY_USER_ID", u.id).putString("PREF_KEY_SIGN_KEY", u.signKey).commit();
        SixinApplication.instance.userId = -1;
    }

    /** The contact's profile, fetched and stored by the app (contact/get_contact_info). */
    protected void loadContact(StubServer.User contact) {
        UserLoader.loadUser(contact.id, null);
        Net.await(() -> local(contact) != null);
    }

    protected User local(StubServer.User contact) {
        return UserTable.getInstance().getUser(contact.id);
    }

    /** One sync of MessagePollingService2 for the signed-in user, run as the system runs it. */
    protected void sync() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePollingService2.class);
        runIntentService(Robolectric.buildService(MessagePollingService2.class).create().get()::onHandleIntent, intent);
    }

    /** Runs an IntentService's work off the main thread, as Android does, while answers arrive. */
    protected static void runIntentService(java.util.function.Consumer<Intent> work, Intent intent) {
        Thread worker = new Thread(() -> work.accept(intent));
        worker.start();
        Net.await(() -> !worker.isAlive());
    }

    /** A request as another phone sends it. */
    protected String call(StubServer.User as, String path, String query) throws Exception {
        URL url = new URL(server.url() + path + "?user_id=" + as.id + "&sign_key=" + as.signKey + "&" + query);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The activity the screen started last, created and shown. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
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

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows an adapter view shows, made by its adapter. */
    protected static List<View> rows(android.widget.AdapterView<?> list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }
}
