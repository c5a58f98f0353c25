/*
 * Robolectric tests that drive ChatActivity against a stub server, which covers sending and
 * forwarding text, refusing empty input, pulling older messages, company cards and image uploads.
 * Each test gets a new MessagingFixture with the users ann and bob and closes it afterwards. Every
 * test works the screen's views and then polls with Net.await until the messages the stub has
 * stored, or the status of the local message row, reach the expected state, because requests
 * finish asynchronously.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.db.MessageTable;
import stubserver.ContactsEndpoints;
import stubserver.StubServer;
import stubserver.MessagingEndpoints;
import testutil.Net;

/** One-to-one chat in ChatActivity, sending text through message/send. */
@RunWith(RobolectricTestRunner.class)
public class MessagingChatTest {
    /**
     * Replaced in setUp before each test and closed in tearDown after it, so every test starts
     * from a new fixture.
     */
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
     * setup() takes the activity through create, start and resume, so its views and ChatFragment
     * exist before the test touches them.
     */
    private ChatActivity openChat(String sessionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * The messages the stub server has recorded, which the tests read by index.
     */
    private List<MessagingEndpoints.Message> stored() {
        return f.stub.state(MessagingEndpoints.State.class).messages;
    }

    @Test
    public void typedTextIsSentToTheFriendAndStoredAsSent() {
        // The same session id is later used as chat_id to find the local row.
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        ChatActivity chat = openChat(session);
        ((EditText) chat.findViewById(R.id.et_input)).setText("Hello Bob");
        ((Button) chat.findViewById(R.id.btn_send)).performClick();
        // Waits until the stub has stored the message before its fields are checked.
        Net.await(() -> stored().size() == 1);

        MessagingEndpoints.Message sent = stored().get(0);
        assertEquals("Hello Bob", sent.content);
        assertEquals(f.ann.id, sent.from);
        assertEquals(f.bob.id, sent.to);
        assertEquals(session, sent.sessionId);
        // it waits for Bob's next sync
        assertEquals(1, f.stub.state(MessagingEndpoints.State.class).inbox.get(f.bob.id).size());
        // the local row turns from sending (1) to sent (0) with the server's id
        Net.await(() -> status(session) == 0);
        // Reads the local row of this session to check that the server's message id was written
        // back into it.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageTable.contentUri,
                null, "chat_id = ?", new String[]{session}, null)) {
            assertTrue(c.moveToFirst());
            // message_id is read back as text, so the stub's numeric id is compared as a string.
            assertEquals(Long.toString(sent.id), c.getString(c.getColumnIndex("message_id")));
            // A successful send also empties the input box.
            assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
        }
    }

    @Test
    public void anEmptySendAnswerMarksTheMessageFailed() {
        // A 200 answer with an empty body carries no message id, and the test expects the row to
        // end in status 2 (failed) rather than sent.
        f.stub.on("/message/send", r -> StubServer.Response.text(200, ""));
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        ChatActivity chat = openChat(session);
        ((EditText) chat.findViewById(R.id.et_input)).setText("Hello Bob");
        ((Button) chat.findViewById(R.id.btn_send)).performClick();
        Net.await(() -> status(session) == 2);
    }

    /**
     * Gives -1 while no row exists yet, so a poll keeps waiting instead of failing before the row
     * has been inserted.
     */
    private int status(String session) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageTable.contentUri,
                null, "chat_id = ?", new String[]{session}, null)) {
            return c != null && c.moveToFirst() ? c.getInt(c.getColumnIndex("status")) : -1;
        }
    }

    @Test
    public void aMessageIsForwardedToAFriendWithoutAConversation() throws Exception {
        // Bob writes; Ann's sync brings his message and her friends, Cai among them, with whom she never talked
        StubServer.User cai = f.stub.addUser("13800000003", "secret", "Cai");
        ContactsEndpoints.befriend(f.stub, f.ann.id, cai.id);
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        MessagingEndpoints.post(f.stub, f.bob.id, f.ann.id, 1, "Price list", session);
        // The sync brings Bob's message and Ann's friends, Cai among them, into local storage
        // before the chat opens.
        f.sync();
        ChatActivity chat = openChat(session);
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        // The synced message must reach the adapter before its row view can be long-pressed.
        Net.await(() -> fragment.messageAdapter.getCount() == 1);

        // long press, forward, pick Cai
        fragment.messageAdapter.getView(0, null, fragment.messageList).findViewById(R.id.message_text_content).performLongClick();
        // The long press opens the action dialog as a fragment tagged "tag_fake_context_menu".
        Net.await(() -> fragment.getFragmentManager().findFragmentByTag("tag_fake_context_menu") != null);
        DialogFragment actions = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("tag_fake_context_menu");
        actions.getDialog().findViewById(R.id.dialog_message_actions_forward).performClick();
        // Forward starts the friend picker for a result; the test takes that intent and builds the
        // picker from it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        SelectFriendActivity select = Robolectric.buildActivity(SelectFriendActivity.class, pick).setup().get();
        // The picker lists both of Ann's friends, Bob and Cai.
        Net.await(() -> SelectFriendActivity.friendAdapter.getCount() == 2);
        // Cai's row is found by its name, so the test does not depend on the order of the rows.
        for (int i = 0; i < 2; i++) {
            android.view.View row = SelectFriendActivity.friendAdapter.getView(i, null, select.friendList);
            if ("Cai".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.check_box).performClick();
            }
        }
        shadowOf(select).clickMenuItem(R.id.action_select_friend_confirm);
        // The picker's result intent is handed back to the chat by hand, which is what triggers
        // the forward.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // The forward is the second stored message, after Bob's original.
        Net.await(() -> stored().size() == 2);
        assertEquals("Price list", stored().get(1).content);
        assertEquals(cai.id, stored().get(1).to);
        // The forward creates a local row in the new Ann–Cai session, which turns sent.
        Net.await(() -> status(MessagingEndpoints.talkSession(f.ann.id, cai.id)) == 0);
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        ChatActivity chat = openChat(MessagingEndpoints.talkSession(f.ann.id, f.bob.id));
        ((EditText) chat.findViewById(R.id.et_input)).setText("");
        ((Button) chat.findViewById(R.id.btn_send)).performClick();
        // This condition holds at once; the checks below then prove that nothing went out.
        Net.await(() -> true);

        assertEquals(chat.getString(R.string.please_input_sth), ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        // Scans every recorded request, so the test proves that message/send was never called, not
        // only that nothing was stored.
        for (stubserver.StubServer.Request r : f.stub.requests) {
            assertFalse(r.path.equals("/message/send"));
        }
    }

    @Test
    public void pullingDownLoadsOlderMessagesFromTheServer() {
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        // Both messages exist only on the stub, so the chat opens without them and must fetch them
        // on refresh.
        MessagingEndpoints.post(f.stub, f.bob.id, f.ann.id, 1, "first", session);
        MessagingEndpoints.post(f.stub, f.ann.id, f.bob.id, 1, "second", session);
        ChatActivity chat = openChat(session);
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        assertNotNull(fragment);
        // Calls the refresh callback directly, as a pull-down gesture would.
        fragment.onRefresh();
        Net.await(() -> fragment.messageAdapter.getCount() == 2);

        // The older message is expected at adapter position 0.
        Cursor first = (Cursor) fragment.messageAdapter.getItem(0);
        assertEquals("first", first.getString(first.getColumnIndex("message_text")));
    }

    @Test
    public void aRegisteredCompanySendsItsCardFromTheMorePanel() {
        // With a company id set, the fragment loads a company card, and the test waits for it
        // before opening the panel.
        f.ann.companyId = 77;
        ChatActivity chat = openChat(MessagingEndpoints.talkSession(f.ann.id, f.bob.id));
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        Net.await(() -> fragment.companyCard != null);
        // The more button opens CardActionsFragment, whose first button brings up the company card
        // dialog.
        chat.findViewById(R.id.btn_more).performClick();
        Net.await(() -> fragment.getChildFragmentManager().findFragmentByTag("MoreInputFragment") != null);
        CardActionsFragment panel = (CardActionsFragment) fragment.getChildFragmentManager().findFragmentByTag("MoreInputFragment");
        panel.firstButton.performClick();
        Net.await(() -> fragment.getChildFragmentManager().findFragmentByTag("DialogCompanyCard") != null);
        CompanyCardDialogFragment dialog = (CompanyCardDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("DialogCompanyCard");
        // offline, the user is told and the card stays up for another try
        f.stub.on("/company/send_card", r -> StubServer.Response.text(500, ""));
        // The first try hits the 500 override set just above.
        dialog.dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Net.await(() -> chat.getString(R.string.toast_connection_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the dialog is still shown, so the user can send again.
        assertTrue(dialog.dialog.isShowing());
        // Registers the messaging endpoints on the stub again, and the retry below is then
        // expected to be stored.
        MessagingEndpoints.register(f.stub);
        dialog.dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Net.await(() -> stored().size() == 1);

        MessagingEndpoints.Message card = stored().get(0);
        // The card goes out as format 6 to Bob, with the company id inside its JSON content.
        assertEquals(6, card.format);
        assertEquals(f.bob.id, card.to);
        assertTrue(card.jsonContent.contains("\"company_id\":77"));
    }

    @Test
    public void aPictureIsUploadedAndSentAsAnImageMessage() throws Exception {
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        ChatActivity chat = openChat(session);
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        // Writes a real 40 by 30 PNG into the cache directory so that the upload has a file with
        // bytes in it.
        java.io.File picture = new java.io.File(chat.getCacheDir(), "sample.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment.uploadImage(picture.getAbsolutePath());
        // uploadImage only starts UploadImageService, and the test takes the intent it started.
        Intent upload = org.robolectric.Shadows.shadowOf(chat).getNextStartedService();
        assertEquals(com.mivovio.sixin.service.UploadImageService.class.getName(), upload.getComponent().getClassName());

        // The service is built apart from the chat, and the captured intent is run on the worker
        // thread below.
        com.mivovio.sixin.service.UploadImageService service =
                Robolectric.buildService(com.mivovio.sixin.service.UploadImageService.class).create().get();
        // an IntentService handles its intents on a thread with a looper
        android.os.HandlerThread worker = new android.os.HandlerThread("UploadImageService");
        worker.start();
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        new android.os.Handler(worker.getLooper()).post(() -> {
            service.onHandleIntent(upload);
            done.set(true);
        });
        // Waits for both the handler to return and the stub to store the image message before the
        // thread is stopped.
        Net.await(() -> done.get() && stored().size() == 1);
        worker.quit();

        MessagingEndpoints.Message image = stored().get(0);
        // The test expects format 2 for an image message.
        assertEquals(2, image.format);
        // attachments is the key under which the stub kept the uploaded bytes, and these must not
        // be empty.
        byte[] kept = f.stub.state(MessagingEndpoints.State.class).files.get(image.attachments);
        assertNotNull(kept);
        assertTrue(kept.length > 0);
        // The local row of the image message also turns sent.
        Net.await(() -> status(session) == 0);
    }
}
