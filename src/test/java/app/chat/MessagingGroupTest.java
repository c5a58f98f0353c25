/*
 * Tests a group's behaviour on three screens, all built on one setUp. That setUp creates "Weavers"
 * with Ann and Bob on the stub, has Bob post into it and syncs Ann. The tests then check the
 * group's row in the chat list, muting Bob through the member grid's long-press menu, and sending
 * a report. Each test reads the stub's own records (the group's muted map, the report list) after
 * polling with Net.await, because every server call completes asynchronously.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.GroupChatListActivity;
import com.mivovio.sixin.ui.groupchat.GroupActivity;
import com.mivovio.sixin.ui.groupchat.ReportViolationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;
import java.util.Map;

import stubserver.MessagingEndpoints;
import testutil.Net;

/** A group's screen lists its members from the server; its owner mutes one; a report is sent. */
@RunWith(RobolectricTestRunner.class)
public class MessagingGroupTest {
    private MessagingFixture f;
    /**
     * Kept so the tests can read the stub's records for this group, such as muted.
     */
    private MessagingEndpoints.Group group;

    @Before
    public void setUp() throws Exception {
        f = new MessagingFixture();
        // Ann, the signed-in user, is passed first, then Bob as the second member.
        group = MessagingEndpoints.addGroup(f.stub, "Weavers", f.ann.id, f.bob.id);
        // Bob's message brings the group into Ann's database with her sync
        MessagingEndpoints.post(f.stub, f.bob.id, group.id, 1, "Morning all", MessagingEndpoints.groupSession(group.id));
        // Without this sync the group would not exist in Ann's local database and none of the
        // screens would find it.
        f.sync();
    }

    @After
    public void tearDown() {
        f.close();
    }

    @Test
    public void anOwnedGroupShowsInTheChatTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatListActivity.class);
        intent.putExtra("EXTRA_CHAT_LIST_TYPE", 1);
        intent.putExtra("EXTRA_TITLE", "Messages");
        GroupChatListActivity list = Robolectric.buildActivity(GroupChatListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.id_00e6);
        // the type 1 list has a header row above the sessions
        Net.await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);

        View row = listView.getAdapter().getView(1, null, listView);
        ChatSessionAdapter.ViewHolder holder = (ChatSessionAdapter.ViewHolder) row.getTag();
        // The row holds the group's session id, not a talk session between two users.
        assertEquals(MessagingEndpoints.groupSession(group.id), holder.session.getSessionId());
        assertEquals("Weavers", holder.nameView.getText().toString());
    }

    @Test
    public void theOwnerMutesAMemberFromTheMemberGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", group.id);
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gv_member);
        // The long-click listener is awaited alongside the two members, since the test calls it
        // directly and it must be set.
        Net.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && grid.getOnItemLongClickListener() != null);

        // The adapter's order is not assumed: if item 0 has Bob's id his position is 0, otherwise
        // 1 (for example, Ann first gives 1).
        int bob = grid.getAdapter().getItemId(0) == f.bob.id ? 0 : 1;
        // Calls the listener directly with Bob's row, position and id, as a long press on him
        // would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(bob, null, grid), bob, f.bob.id);
        // The menu the long press opened, fetched through Robolectric's shadow.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.mute_room_member_menu_item, 0);
        Net.await(() -> group.muted.containsKey(f.bob.id));

        // The stub must have stored 3 as Bob's mute value.
        assertEquals(3, (int) group.muted.get(f.bob.id));
    }

    @Test
    public void aReportReachesTheServerWithReasonAndDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportViolationActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", group.id);
        ReportViolationActivity screen = Robolectric.buildActivity(ReportViolationActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.content)).setText("spam");
        ((EditText) screen.findViewById(R.id.id_010b)).setText("adverts all day");
        screen.findViewById(R.id.send_report).performClick();
        // The stub's report list is held once and polled in place until the report arrives.
        List<Map<String, Object>> reports = f.stub.state(MessagingEndpoints.State.class).reports;
        Net.await(() -> !reports.isEmpty());

        // The reason and the detail reach the server joined by ";" in one content field.
        assertEquals("spam;adverts all day", reports.get(0).get("content"));
        assertEquals(group.id, reports.get(0).get("group_id"));
        // The screen finishes only after the server's answer, so finishing is awaited too.
        Net.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
