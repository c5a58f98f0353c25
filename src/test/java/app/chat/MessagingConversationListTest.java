/*
 * Checks that a message Bob posts on the stub server appears, after Ann's sync, as a row in the
 * chat list, and that opening it leads to ChatActivity, which reports a read mark back to the
 * server. MessagingFixture supplies the stub server, the two befriended users, Ann's sign-in and
 * the sync. Each test gets a new fixture in setUp, and tearDown closes it, so server state and
 * user databases do not carry into the next test.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.GroupChatListActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.MessagingEndpoints;
import testutil.Net;

/** The conversation list shows synced sessions, newest first; opening one marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessagingConversationListTest {
    private MessagingFixture f;

    @Before
    public void setUp() throws Exception {
        f = new MessagingFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    @Test
    public void syncedMessageShowsInTheListAndOpeningItMarksItRead() throws Exception {
        // The Ann–Bob session id, compared later with the extra handed to ChatActivity and used in
        // the server's read-mark key.
        String session = MessagingEndpoints.talkSession(f.ann.id, f.bob.id);
        // The returned message's id is the value the read mark must reach once the chat is left.
        MessagingEndpoints.Message hello = MessagingEndpoints.post(f.stub, f.bob.id, f.ann.id, 1, "Hello Ann", null);
        // The sync runs before the list is built so the stored session is there when the list
        // loads.
        f.sync();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatListActivity.class);
        intent.putExtra("EXTRA_CHAT_LIST_TYPE", 1);
        intent.putExtra("EXTRA_TITLE", "Messages");
        GroupChatListActivity list = Robolectric.buildActivity(GroupChatListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.id_00e6);
        // the type 1 list has a header row above the sessions
        Net.await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);
        // Gives the list a size within a 1080×1920 frame before its rows are asked for and
        // clicked.
        listView.measure(0, 0);
        listView.layout(0, 0, 1080, 1920);

        // Position 1 is the first session below the header; a null convertView makes the adapter
        // build a fresh row whose tag is its ViewHolder.
        View row = listView.getAdapter().getView(1, null, listView);
        ChatSessionAdapter.ViewHolder holder = (ChatSessionAdapter.ViewHolder) row.getTag();
        assertEquals("Bob", holder.nameView.getText().toString());
        assertTrue(holder.messageView.getText().toString().contains("Hello Ann"));
        assertEquals(1, holder.session.getUnreadMessageCount());

        // Robolectric only records the ChatActivity start, so the intent is read back from the
        // shadow instead of the screen opening.
        listView.performItemClick(row, 1, listView.getAdapter().getItemId(1));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(session, opened.getStringExtra("EXTRA_SESSION_ID"));

        // the chat marks the session read on the server when it goes away
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        // Pausing is awaited rather than asserted at once, because the read mark reaches the stub
        // over the network under the key "userId|session".
        chat.pause();
        Net.await(() -> Long.valueOf(hello.id).equals(
                f.stub.state(MessagingEndpoints.State.class).readMarks.get(f.ann.id + "|" + session)));
    }
}
