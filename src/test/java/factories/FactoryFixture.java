package factories;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovio.sixin.SixinApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.db2.UserDatabaseHelper;
import stubserver.StubServer;

/** The stub server with one signed-in user, and what the factories tests read off the screens. */
final class FactoryFixture {
    final StubServer stub;
    final StubServer.User me;

    FactoryFixture() throws Exception {
        userPause();
        stub = new StubServer().start();
        me = stub.addUser("13900000001", "secret", "Me");
        me.signKey = "key-me";
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("PREF_KEY_USER_ID", me.id).putString("PREF_KEY_SIGN_KEY", me.signKey).commit();
        SixinApplication.instance.userId = -1;
        SixinApplication.instance.signKey = "";
    }

    void close() {
        stub.stop();
        for (UserDatabaseHelper helper : UserDatabaseHelper.instances.values()) {
            helper.close();
        }
        UserDatabaseHelper.instances.clear();
    }

    /**
     * A user opens the next screen later than the list screens' 100 ms guard against repeated
     * refreshes (DateFormats.shouldRefresh, wall clock, shared by all screens and tests): without
     * the pause a warm JVM opens it inside the window and its list never asks the server.
     */
    static void userPause() throws InterruptedException {
        Thread.sleep(110);
    }

    /** Every text shown under the view, depth first. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the text as a user would: the nearest view holding it that reacts to clicks. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on the screen: " + texts(root));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent;
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen the activity started for a result, handed back the way the system does. */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static void deliver(Activity from, ShadowActivity.IntentForResult request, Activity to) {
        shadowOf(from).receiveResult(request.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
