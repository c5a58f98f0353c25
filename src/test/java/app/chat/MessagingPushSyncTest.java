/*
 * Checks the messaging sync path. The fixture's sync runs MessagePollingService2, which stores
 * what Bob sent in MessageTable and posts a notification keyed by the session. PushService signs
 * Ann in on the stub's push socket and starts a sync. A pushed message/receive command, handled by
 * PushCommandService, starts another sync that brings the message into the open chat list. Under
 * Robolectric, service starts are only recorded, so started() reads them from the shadow queue and
 * consumes each one it reads. The tests then run the services by hand.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.PushCommandService;
import com.mivovio.sixin.ui.GroupChatListActivity;

import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.service.PushService;
import com.mivovio.sixin.ui.chat.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import app.db.MessageTable;
import stubserver.MessagingEndpoints;
import testutil.Net;

/** The sync/check answer stores what another user sent and posts a notification that opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessagingPushSyncTest {
    private MessagingFixture f;

    @Before
    public void setUp() throws Exception {
        f = new MessagingFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    /**
     * Counts the rows in MessageTable whose chat_id is the session, read through the content
     * resolver; a null cursor counts as 0.
     */
    private int messages(String session) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageTable.contentUri,
                null, "chat_id = ?", new String[]{session}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void bobsMessageIsStoredOnceAndNotified() throws Exception {
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        // A null session makes the message go into the Ann–Bob talk session.
        MessagingEndpoints.post(f.stub, f.bob.id, f.ann.id, 1, "Samples are ready", null);
        f.sync();

        assertEquals(1, messages(session));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is tagged with the session id and posted under id 0.
        Notification notification = shadowOf(manager).getNotification(session, 0);
        assertNotNull(notification);
        assertEquals("channel_msg", notification.getChannelId());
        // The intent the notification would open, as the shadow saved it.
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(session, target.getStringExtra("EXTRA_SESSION_ID"));
        assertTrue(target.getBooleanExtra("isNotify", false));

        // the server hands each message over once
        f.sync();
        assertEquals(1, messages(session));
    }

    @Test
    public void aMessageInAnEnquiryChatWhoseEnquiryTheSyncLacksIsStored() throws Exception {
        // A session id in the enquiry form, built by hand and passed to the post, so the message
        // is filed under it, not under the talk session.
        String session = "6/77/" + f.bob.id + "," + f.ann.id;
        MessagingEndpoints.post(f.stub, f.bob.id, f.ann.id, 1, "About your enquiry", session);
        f.sync();

        assertEquals(1, messages(session));
    }

    @Test
    public void aLinkWhoseTextHoldsADollarIsNotified() throws Exception {
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        // Link markup whose shown text holds a dollar; the notification must show just that text.
        MessagingEndpoints.post(f.stub, f.bob.id, f.ann.id, 1, "[url=http://example.com/p]Price $5[/url]", null);
        f.sync();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(session, 0);
        // Only the link's text, "Price $5", appears in the notification's text.
        assertEquals("Price $5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void thePushSocketSignsInAndStartsASync() {
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        try {
            Net.await(() -> f.stub.push.isSignedIn(f.ann.id));
            Net.await(() -> startedSync());
        } finally {
            // Destroyed in finally so the push socket is shut even when an await fails.
            push.destroy();
        }
    }

    @Test
    public void bobsMessageReachesAnnsOpenChatListThroughThePushSocket() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatListActivity.class);
        intent.putExtra("EXTRA_CHAT_LIST_TYPE", 1);
        intent.putExtra("EXTRA_TITLE", "Messages");
        GroupChatListActivity list = Robolectric.buildActivity(GroupChatListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.id_00e6);
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        try {
            Net.await(() -> f.stub.push.isSignedIn(f.ann.id));
            // Consumes the sync started by sign-in, so the later await can only match a start that
            // came after the pushed command.
            Net.await(this::startedSync);

            // Bob sends from his phone; the server pushes message/receive to Ann's open socket
            String query = "/message/send?user_id=" + f.bob.id + "&sign_key=" + f.bob.signKey + "&to=" + f.ann.id
                    + "&format=1&content=" + URLEncoder.encode("Pushed hello", "UTF-8");
            // A plain GET on the send endpoint with Bob's credentials; reading the body to the end
            // lets the request complete.
            try (InputStream in = new URL(f.stub.url() + query).openStream()) {
                in.readAllBytes();
            }
            // A one-element array lets the lambda keep the intent it found.
            Intent[] command = new Intent[1];
            Net.await(() -> (command[0] = started(PushCommandService.class)) != null);
            assertEquals("message/receive", command[0].getStringExtra("EXTRA_COMMAND"));
            PushCommandService handler = Robolectric.buildService(PushCommandService.class).create().get();
            // onHandleIntent runs on its own thread, as it would for the service; the join waits
            // at most 10 seconds.
            Thread worker = new Thread(() -> handler.onHandleIntent(command[0]));
            worker.start();
            worker.join(10_000);
            // The command only records a sync start, so the fixture's sync is what actually
            // fetches the message.
            Net.await(this::startedSync);
            f.sync();

            // The header plus Bob's session make a count of 2.
            Net.await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);
            ChatSessionAdapter.ViewHolder holder = (ChatSessionAdapter.ViewHolder)
                    listView.getAdapter().getView(1, null, listView).getTag();
            assertEquals("Bob", holder.nameView.getText().toString());
            assertTrue(holder.messageView.getText().toString().contains("Pushed hello"));
        } finally {
            push.destroy();
        }
    }

    private boolean startedSync() {
        return started(MessagePollingService2.class) != null;
    }

    /** The next service started of the given class, passing over the others; null when none. */
    private static Intent started(Class<?> type) {
        // Each getNextStartedService call removes that start from the queue, so the starts it
        // passes over are gone for later calls; for example, starts [PushService,
        // MessagePollingService2] looked up for the polling service return the second and leave
        // the queue empty.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
