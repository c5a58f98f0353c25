package app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.service.MessagePollingService2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.db2.UserDatabaseHelper;
import stubserver.ContactsEndpoints;
import stubserver.StubServer;
import testutil.Net;

import java.util.concurrent.atomic.AtomicBoolean;

/** Two friends on the stub server, and the app signed in as the first (Ann). */
final class MessagingFixture {
    final StubServer stub;
    final StubServer.User ann;
    final StubServer.User bob;

    MessagingFixture() throws Exception {
        drainAsyncTasks();
        stub = new StubServer().start();
        ann = user("13800000001", "Ann");
        bob = user("13800000002", "Bob");
        ContactsEndpoints.befriend(stub, ann.id, bob.id);
        signIn(ann);
    }

    private StubServer.User user(String mobile, String name) {
        StubServer.User user = stub.addUser(mobile, "secret", name);
        user.signKey = "key-" + mobile;
        user.companyName = name + " Mill";
        user.avatarUrl = stub.url() + "/avatar/" + mobile + ".png";
        return user;
    }

    /** Signs in as LoginActivity leaves it: user id and sign key in the default preferences. */
    void signIn(StubServer.User user) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("PREF_KEY_USER_ID", user.id).putString("PREF_KEY_SIGN_KEY", user.signKey).commit();
        SixinApplication.instance.userId = -1;
        SixinApplication.instance.signKey = "";
        // LoginActivity.saveMainUserInfo keeps the user's own row (relationship 5)
        User self = new User(user.id, 1, user.name, user.avatarUrl, null, null, user.companyName);
        self.setRelationship(5);
        UserDatabaseHelper.forUser(user.id).getWritableDatabase()
                .insertWithOnConflict("user", null, self.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Runs one sync of MessagePollingService2 as the system would, the main looper idling meanwhile. */
    void sync() throws InterruptedException {
        MessagePollingService2 service = Robolectric.buildService(MessagePollingService2.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePollingService2.class);
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        long deadline = System.currentTimeMillis() + 20_000;
        while (worker.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        worker.join(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        drainAsyncTasks();
        stub.stop();
        for (UserDatabaseHelper helper : UserDatabaseHelper.instances.values()) {
            helper.close();
        }
        UserDatabaseHelper.instances.clear();
    }

    /**
     * AsyncTasks run one after another; the screens' workers wait for the server's answer, which
     * comes on the main looper: idle until a last task has run behind them.
     */
    static void drainAsyncTasks() {
        AtomicBoolean drained = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                drained.set(true);
                return null;
            }
        }.execute();
        Net.await(drained::get);
    }
}
