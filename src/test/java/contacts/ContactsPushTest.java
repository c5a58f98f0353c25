/*
 * Checks that contact changes made elsewhere reach the phone through the push connection rather
 * than through a sync. Before each test PushService is created and started, and the test waits
 * until the stub server reports that connection signed in; after each test the service is
 * destroyed. A test changes relationships with direct API calls; handle() then finds the
 * PushCommandService start caused by the push, checks its command name and runs it, and the local
 * user row has to change accordingly.
 */
package contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivovio.sixin.service.PushCommandService;
import com.mivovio.sixin.service.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;
import testutil.Net;

/** Contact changes made elsewhere reach the phone through its push socket, with no sync. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPushTest extends ContactsTestBase {
    private ServiceController<PushService> push;

    @Before
    public void openPushSocket() {
        push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        Net.await(() -> server.push.isSignedIn(me.id));
    }

    @After
    public void closePushSocket() {
        push.destroy();
    }

    @Test
    public void aFriendWhoAcceptsAndLaterRemovesMeChangesMyContacts() throws Exception {
        StubServer.User li = user("李四");
        call(me, "/contact/apply_friend", "contact_id=" + li.id + "&message=hello");
        call(li, "/contact/agree_friend", "contact_id=" + me.id);
        handle("add_contact");
        // The add_contact push makes the local row appear with relationship 1.
        Net.await(() -> local(li) != null && local(li).getRelationship() == 1);

        call(li, "/contact/remove_contact", "contact_id=" + me.id);
        handle("remove_contact");
        // The remove_contact push leaves the row in place and lowers its relationship to 2.
        Net.await(() -> local(li).getRelationship() == 2);
    }

    @Test
    public void blockingAndUnblockingOnMyOtherPhoneReachThisOne() throws Exception {
        StubServer.User qian = user("钱七");
        call(me, "/contact/add_to_blacklist", "contact_id=" + qian.id);
        handle("add_to_blacklist");
        // A block made by the same account on the server, pushed as add_to_blacklist, sets the
        // local relationship to 3; the unblock takes it back to 2.
        Net.await(() -> local(qian) != null && local(qian).getRelationship() == 3);

        call(me, "/contact/remove_blacklist", "contact_id=" + qian.id);
        handle("remove_blacklist");
        Net.await(() -> local(qian).getRelationship() == 2);
    }

    /** Runs the PushCommandService start that PushService made for the pushed command. */
    private void handle(String command) {
        // A one-element array holds the found intent, because the lambda can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        Net.await(() -> {
            Intent next;
            // Drains the recorded service starts, skipping other services, until a
            // PushCommandService start shows up; the skipped starts are consumed.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (PushCommandService.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertEquals(command, started[0].getStringExtra("EXTRA_COMMAND"));
        // Runs the service on the test thread, since Robolectric only records the start.
        runIntentService(Robolectric.buildService(PushCommandService.class).create().get()::onHandleIntent, started[0]);
    }
}
