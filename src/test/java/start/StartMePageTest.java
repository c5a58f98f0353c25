/*
 * Covers the "Me" page and the screens that edit the own profile. setUp signs in and writes a row
 * for that user, with id, name, company and mobile, into the user's local database. One test opens
 * MainActivity on page 3, waits for the page to show the user from the server, clicks each list
 * row and checks which activity it starts, then delivers the result that settings returns on exit.
 * The other edits the name and department, the signature and the company pictures, and checks each
 * change on the stub's user record.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.SignatureActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;
import com.mivovio.sixin.ui.user.AllFriendsActivity;
import com.mivovio.sixin.ui.user.MyCompanyPictureActivity;
import com.mivovio.sixin.ui.user.UserInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import app.db2.UserDatabaseHelper;
import app.deeplink.MeFragment;
import stubserver.StartEndpoints;
import testutil.Net;

/** The "Me" page, its rows, and editing the own profile, signature and company pictures. */
@RunWith(RobolectricTestRunner.class)
public class StartMePageTest {
    private StartFixture fixture;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new fixture for each test keeps the stub's user and requests separate.
        fixture = new StartFixture();
        app = RuntimeEnvironment.getApplication();
        fixture.signIn();
        ContentValues row = new ContentValues();
        row.put("user_id", fixture.user.id);
        row.put("user_name", fixture.user.name);
        row.put("user_company_name", fixture.user.companyName);
        row.put("mobile_phone", StartFixture.MOBILE);
        // The database is opened per user id, so the row lands in this user's own store.
        UserDatabaseHelper.forUser(fixture.user.id).getWritableDatabase().insert("user", null, row);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void mePageShowsTheUserAndItsRowsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(3);
        // Idling after the page switch attaches the Me fragment before it is looked up.
        StartFixture.idle();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_tab + ":3");
        // startsWith allows the name view to show more text after the name.
        Net.await(() -> me.nameView.getText().toString().startsWith("张三"));
        assertEquals("Sample Mill", me.companyView.getText().toString());
        // The services block appears only after the server has answered.
        Net.await(() -> me.serviceViews.rootView.getVisibility() == View.VISIBLE);

        ListView list = me.listView;
        // One expected activity per list row; the null row is not clicked.
        String[] expected = {UserInformation.class.getName(), AllFriendsActivity.class.getName(), null, SettingsActivity.class.getName()};
        for (int row = 0; row < 4; row++) {
            if (expected[row] == null) continue;
            // Item positions count the header views, so row r sits at r plus the header count;
            // with one header, row 3 is at position 4.
            int position = row + list.getHeaderViewsCount();
            // The row's view is built through the adapter, and its position is also passed as the
            // item id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            // Each click starts exactly one activity, which getNextStartedActivity removes from
            // the queue.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[row], next.getComponent().getClassName());
        }

        // back from the settings with "exit": the user is signed out and the login comes
        me.onActivityResult(100, 1, null);
        // -1 is the default, so the check passes only once the stored user id is gone.
        Net.await(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_KEY_USER_ID", -1) == -1);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("ACTION_FORCE_LOGOUT", login.getAction());
    }

    @Test
    public void profileSignatureAndCompanyPicturesAreSaved() {
        UserInformation info = Robolectric.buildActivity(UserInformation.class).setup().get();
        Net.await(() -> info.usernameEdit.getText().toString().equals("张三"));
        info.usernameEdit.setText("李四");
        info.deptEdit.setText("Sales");
        // Saving goes through the options menu item, just as the toolbar would call it.
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_basic_info_battery));
        // The stub's user record is the proof that the save request reached the server.
        Net.await(() -> "李四".equals(fixture.user.name));
        assertEquals("Sales", fixture.user.extra.get("dept"));

        // An empty starting signature means the text entered below is the whole new signature.
        Intent sign = new Intent(app, SignatureActivity.class).putExtra("signature", "");
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, sign).setup().get();
        ((EditText) signature.findViewById(R.id.signature_input)).setText("好订单");
        signature.findViewById(R.id.signature_send).performClick();
        // The activity finishes only after the server accepts the signature.
        Net.await(signature::isFinishing);
        assertEquals("好订单", fixture.user.extra.get("signature"));

        // computeIfAbsent creates the user's picture list on first use; one picture is seeded
        // before the activity starts, so its first load already returns it.
        fixture.stub.state(StartEndpoints.State.class).companyImages.computeIfAbsent(fixture.user.id, k -> new java.util.ArrayList<>()).add("pic-1");
        ActivityController<MyCompanyPictureActivity> shown = Robolectric.buildActivity(MyCompanyPictureActivity.class).setup();
        MyCompanyPictureActivity pictures = shown.get();
        GridView grid = pictures.findViewById(R.id.picture_gridview);
        // The adapter is set only after the server answers, hence the null check before the count
        // of 1.
        Net.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals(1, pictures.uploadedImages.length);
        // closed, so its upload receiver leaves the process-wide LocalBroadcastManager for later tests
        shown.pause().stop().destroy();
    }
}
