/*
 * Checks group search and follow. It sets up two public groups owned by Bob and opens
 * MoreGroupActivity with type 3 and query "Cotton", so only the matching group should be listed.
 * Clicking that row's follow button must add Ann to the group's followers on the stub and then
 * hide the button.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.MoreGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MessagingEndpoints;
import testutil.Net;

/** A public group found by name is followed from the search list (group/observe_group). */
@RunWith(RobolectricTestRunner.class)
public class MessagingPublicGroupsTest {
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
    public void aGroupFoundByNameIsFollowed() {
        MessagingEndpoints.Group cotton = MessagingEndpoints.addGroup(f.stub, "Cotton traders", f.bob.id);
        // A group that does not match, so the count of 1 shows the query filters.
        MessagingEndpoints.addGroup(f.stub, "Silk weavers", f.bob.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGroupActivity.class);
        intent.putExtra("EXTRA_TYPE", 3);
        intent.putExtra("EXTRA_QUERY", "Cotton");
        MoreGroupActivity search = Robolectric.buildActivity(MoreGroupActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pullListView)).getRefreshableView();
        Net.await(() -> search.contactAdapter.getCount() == 1);
        assertEquals("Cotton traders", ((com.mivovio.sixin.model.GroupInfo) search.contactAdapter.getItem(0)).getName());

        // A fresh row from the screen's adapter, so its follow button is the one wired to the
        // request.
        View row = search.contactAdapter.getView(0, null, list);
        View follow = row.findViewById(R.id.follow_button);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Net.await(() -> cotton.followers.contains(f.ann.id));

        // The button is hidden only after the server answers, so this is awaited separately from
        // the follower check.
        Net.await(() -> follow.getVisibility() == View.GONE);
        assertTrue(cotton.followers.contains(f.ann.id));
    }
}
