/*
 * Runs the micro-service search, filter drawer and "my services" screens under Robolectric against
 * a stub server. setUp seeds the stub with three of Lily's services across two type ids, plus a
 * two-entry type menu in the shared FactoryEndpoints state. Each test builds an activity and polls
 * with Net.await until the asynchronous list or toast appears. It then taps a row and checks the
 * Intent that Robolectric recorded for the next activity. FilterFragment keeps its selection in
 * static arrays, so setUp replaces them before every test; otherwise one test's chosen type would
 * carry into the next.
 */
package factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.ExploreMicroServiceActivity;
import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;
import com.mivovio.sixin.ui.microservice.MicroServiceChatListActivity;
import com.mivovio.sixin.ui.microservice.MicroServiceDetailActivity;
import com.mivovio.sixin.ui.microservice.MyMicServiceActivity;
import com.mivovio.sixin.ui.microservice.MySentIntentionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.filter.FilterFragment;
import app.fragment.BaseActivity;
import app.fragment.BaseFragment;
import stubserver.FactoryEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** Searching micro-services with the filter drawer; my services and sent intentions. */
@RunWith(RobolectricTestRunner.class)
public class FactoryMicroServicesTest {
    /**
     * Created fresh for each test; it owns the stub server and the signed-in user `fx.me`, and
     * tearDown closes it.
     */
    private FactoryFixture fx;
    /**
     * The other user, who owns every service the search lists in the first two tests.
     */
    private StubServer.User lily;

    @Before
    public void setUp() throws Exception {
        fx = new FactoryFixture();
        lily = fx.stub.addUser("13900000002", "secret", "Lily");
        // Two of the three services have type id "1" ("Pattern making" and "Grading"), so picking
        // that type should drop only "Sample sewing". The last argument differs for "Grading", so
        // the type filter must not depend on it.
        FactoryEndpoints.addService(fx.stub, lily.id, "Pattern making", "1", "打版", "6", "330100");
        FactoryEndpoints.addService(fx.stub, lily.id, "Sample sewing", "2", "打样", "6", "330100");
        FactoryEndpoints.addService(fx.stub, lily.id, "Grading", "1", "打版", "6", "440100");
        // The filter drawer reads its type menu from this stub state. The menu ids must match the
        // services' type ids for a tap on 打版 to select "1".
        FactoryEndpoints.State state = fx.stub.state(FactoryEndpoints.State.class);
        state.serviceTypes.add(FactoryEndpoints.menu("1", "打版"));
        state.serviceTypes.add(FactoryEndpoints.menu("2", "打样"));
        // Four slots, of which the test reads only slot 0 after choosing a type.
        FilterFragment.selectedIds = new String[4];
        FilterFragment.selectedNames = new String[4];
    }

    @After
    public void tearDown() {
        fx.close();
    }

    @Test
    public void aServiceTypeNarrowsTheSearchAndAResultOpensTheService() {
        Activity search = Robolectric.buildActivity(FilterActivity.class).setup().get();
        View screen = search.getWindow().getDecorView();
        // All three services are listed before any filter. Waiting here ensures the first page has
        // loaded before the drawer opens.
        Net.await(() -> FactoryFixture.texts(screen).contains("Sample sewing"));

        search.findViewById(R.id.filter).performClick();
        // Tapping 全部种类 loads the type menu from the stub, so the next step waits for 打版 to appear.
        FactoryFixture.tap(screen, "全部种类");
        Net.await(() -> FactoryFixture.find(screen, "打版") != null);
        FactoryFixture.tap(screen, "打版");
        // Waits until the choice is recorded in slot 0 and 全部种类 is visible again, and only then
        // confirms.
        Net.await(() -> "1".equals(FilterFragment.selectedIds[0]) && FactoryFixture.find(screen, "全部种类") != null);
        search.findViewById(R.id.confirm_selection).performClick();
        // Waits for the excluded service to vanish, because the two matching services were already
        // on screen before confirming.
        Net.await(() -> !FactoryFixture.texts(screen).contains("Sample sewing"));
        assertTrue(FactoryFixture.texts(screen).contains("Pattern making"));
        assertTrue(FactoryFixture.texts(screen).contains("Grading"));

        FactoryFixture.tap(screen, "Grading");
        Intent next = FactoryFixture.nextStarted(search);
        assertEquals(ExploreMicroServiceActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes the assertion fail if the extra is missing. The page opens keyed by
        // the owner's id and a non-empty page URL.
        assertEquals(lily.id, next.getIntExtra("EXTRA_CONTACT_ID", -1));
        assertFalse(next.getStringExtra("EXTRA_MICRO_SERVICE_URL").isEmpty());
    }

    @Test
    public void aFailedSearchOrFilterMenuTakesTheProgressAwayAndSaysSo() {
        // Both calls answer 500 with an empty body, so the first search and the type-menu load
        // both fail.
        fx.stub.on("/micro_service/search", r -> StubServer.Response.text(500, ""));
        fx.stub.on("/micro_service/get_all_service_types", r -> StubServer.Response.text(500, ""));
        FilterActivity search = Robolectric.buildActivity(FilterActivity.class).setup().get();
        Net.await(() -> search.getString(R.string.toast_connection_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed search, BaseActivity's progress dialog must be gone. The later check
        // uses BaseFragment's tag for the drawer's menu load.
        assertNull(search.getSupportFragmentManager().findFragmentByTag(BaseActivity.TAG_PROGRESS_DIALOG));
        // Clears the first toast, so the next wait can only pass on a new failure message.
        ShadowToast.reset();
        search.findViewById(R.id.filter).performClick();
        FactoryFixture.tap(search.getWindow().getDecorView(), "全部种类");
        Net.await(() -> search.getString(R.string.toast_connection_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(search.getSupportFragmentManager().findFragmentByTag(BaseFragment.TAG_PROGRESS_DIALOG));
        // back online, sorting by price loads the list
        FactoryEndpoints.register(fx.stub);
        search.findViewById(R.id.price_sort).performClick();
        Net.await(() -> FactoryFixture.texts(search.getWindow().getDecorView()).contains("Sample sewing"));
    }

    @Test
    public void myServiceListsItsSessionsAndMySentIntentionsAreListed() throws Exception {
        // A service owned by `fx.me`, so it shows in my services list.
        FactoryEndpoints.MicroService mine = FactoryEndpoints.addService(fx.stub, fx.me.id, "Knitting lines", "2", "打样", "6", "330100");
        // Lily's intention on my service becomes a session that the chat list shows under her
        // name.
        FactoryEndpoints.Intention asked = FactoryEndpoints.addIntention(fx.stub, lily.id, mine.id);
        FactoryEndpoints.addIntention(fx.stub, fx.me.id, 501);

        Activity services = Robolectric.buildActivity(MyMicServiceActivity.class).setup().get();
        Net.await(() -> FactoryFixture.texts(services.getWindow().getDecorView()).contains("Knitting lines"));
        FactoryFixture.tap(services.getWindow().getDecorView(), "Knitting lines");
        Intent next = FactoryFixture.nextStarted(services);
        assertEquals(MicroServiceChatListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mine.id, next.getIntExtra("EXTRA_SERVICE_ID", -1));

        FactoryFixture.userPause();
        // Built from the recorded Intent, so the chat list receives the same EXTRA_SERVICE_ID as
        // the previous assertion checked.
        Activity sessions = Robolectric.buildActivity(MicroServiceChatListActivity.class, next).setup().get();
        Net.await(() -> FactoryFixture.texts(sessions.getWindow().getDecorView()).contains("Lily"));
        FactoryFixture.tap(sessions.getWindow().getDecorView(), "Lily");
        Intent detail = FactoryFixture.nextStarted(sessions);
        assertEquals(MicroServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The session id the stub assigned to Lily's intention must be what the detail screen is
        // opened with.
        assertEquals(asked.sessionId(fx.stub), detail.getStringExtra("EXTRA_SESSION_ID"));

        FactoryFixture.userPause();
        Activity sent = Robolectric.buildActivity(MySentIntentionsActivity.class).setup().get();
        Net.await(() -> FactoryFixture.texts(sent.getWindow().getDecorView()).contains("Pattern making"));
    }
}
