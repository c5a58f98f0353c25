/*
 * Checks the rules behind the contact screens. Pinyin conversion, section labels and the
 * fast-scroll mapping of ContactListAdapter are checked directly over a MatrixCursor. The other
 * tests drive a screen the way the job tests do: an empty search and its message, the more-users
 * link, unblocking from a profile, deleting a contact by long press and deleting a tag, each
 * checked on the server and in the local data.
 */
package contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.ui.tag.AllTagsActivity;
import com.mivovio.sixin.ui.user.AllFriendsActivity;
import com.mivovio.sixin.ui.user.MoreGroupActivity;
import com.mivovio.sixin.ui.user.SearchUserActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contact.ContactListAdapter;
import app.contact.FriendListFragment;
import app.db.TagTable;
import app.db2.UserDatabaseHelper;
import app.fragment.ContextMenuDialogFragment;
import app.sixin.util.CommonUtils;
import stubserver.ContactsEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** The rules the contacts jobs rest on: pinyin sections, empty searches, the blacklist, tags. */
@RunWith(RobolectricTestRunner.class)
public class ContactsRulesTest extends ContactsTestBase {

    @Test
    public void namesSortByPinyinIntoLetterSectionsAndTheRestUnderHash() {
        // The reading is upper case with no spaces between syllables.
        assertEquals("ZHANGSAN", CommonUtils.toPinyin("张三"));
        // a phrase reading wins over the first reading of each character, traditional is simplified
        assertEquals("CHONGQING", CommonUtils.toPinyin("重庆"));
        assertEquals("CHANGCHENG", CommonUtils.toPinyin("長城"));
        // The adapter is built with no cursor, just to call its label method.
        ContactListAdapter adapter = new ContactListAdapter(RuntimeEnvironment.getApplication(), null, true);
        assertEquals("Z", adapter.getSectionLabel(CommonUtils.toPinyin("张三")));
        // A key starting with a digit, and an empty key, both get the "#" label.
        assertEquals("#", adapter.getSectionLabel(CommonUtils.toPinyin("8号仓库")));
        assertEquals("#", adapter.getSectionLabel(""));

        // fast scroll: Z holds 张三, the "z" bucket (shown as #) holds the rest
        android.database.MatrixCursor rows = new android.database.MatrixCursor(FriendListFragment.FRIEND_PROJECTION);
        // Rows in cursor order are LISI, ZHANGSAN and "z"; only the sort key column is filled,
        // since the section lookups read only that column.
        for (String key : new String[] {"LISI", "ZHANGSAN", "z"}) {
            Object[] row = new Object[FriendListFragment.FRIEND_PROJECTION.length];
            row[FriendListFragment.SORT_KEY_INDEX] = key;
            rows.addRow(row);
        }
        adapter.swapCursor(rows);
        // Section 26 starts at position 1 (ZHANGSAN), and the lower-case "z" at position 2 maps to
        // section 27.
        assertEquals(1, adapter.getPositionForSection(26));
        assertEquals(27, adapter.getSectionForPosition(2));
    }

    @Test
    public void aSearchWithoutHitsSaysSo() {
        user("王五");
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        Net.await(() -> find(search.getWindow().getDecorView(), SearchView.class) != null);
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("nobody", false);
        // The progress bar going away marks the end of a search that finds nothing, since no count
        // change can be waited for.
        Net.await(() -> search.progressBar.getVisibility() != android.view.View.VISIBLE);

        assertEquals(0, search.userAdapter.getCount());
        // The empty view shows the hint text formatted with the query.
        assertEquals(search.getString(R.string.empty_search_user_hint, "nobody"), search.emptyView.getText().toString());
    }

    @Test
    public void moreUsersUnderASearchListsUsers() {
        StubServer.User wang = user("王五");
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        Net.await(() -> find(search.getWindow().getDecorView(), SearchView.class) != null);
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("王五", false);
        Net.await(() -> search.userAdapter.getCount() == 1);

        // The more-users link opens MoreGroupActivity, which lists the same user and requests
        // /contact/search_user_info.
        search.moreUsersLink.performClick();
        MoreGroupActivity more = next(search, MoreGroupActivity.class);
        Net.await(() -> more.userAdapter.getCount() == 1);
        assertEquals(wang.id, (int) more.userAdapter.getItem(0).getId());
        // Holds the list's monitor while streaming it, so no recording that synchronizes on the
        // same list can change it during the iteration.
        synchronized (server.requests) {
            assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/contact/search_user_info")));
        }
    }

    @Test
    public void unblockingAFriendFromTheProfileMakesHimAFriendAgain() throws Exception {
        StubServer.User zhou = user("周九");
        ContactsEndpoints.befriend(server, me.id, zhou.id);
        call(me, "/contact/add_to_blacklist", "contact_id=" + zhou.id);
        // Blocking is one-sided: the blocker's relationship is 3 while the other user's stays 1.
        assertEquals(3, ContactsEndpoints.relationship(server, me.id, zhou.id));
        // a blocked friend is still the other's friend: only the owner's view changes
        assertEquals(1, ContactsEndpoints.relationship(server, zhou.id, me.id));

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                        .putExtra("EXTRA_USER_ID", zhou.id)).setup().get();
        // Waits until the loaded profile shows the blocked relationship before choosing the remove
        // item.
        Net.await(() -> profile.user != null && profile.user.getRelationship() == 3);
        shadowOf(profile).clickMenuItem(R.id.action_remove_blacklist);
        // Because the server friendship still stands, unblocking restores relationship 1 rather
        // than 2.
        Net.await(() -> local(zhou).getRelationship() == 1);
        assertFalse(ContactsEndpoints.isBlacklisted(server, me.id, zhou.id));
    }

    @Test
    public void aLongPressDeletesTheContactOnceConfirmed() {
        StubServer.User zheng = user("郑十一");
        ContactsEndpoints.befriend(server, me.id, zheng.id);
        loadContact(zheng);
        AllFriendsActivity friends = Robolectric.buildActivity(AllFriendsActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.lv_contacts);
        Net.await(() -> list.getAdapter().getCount() == 1 + list.getHeaderViewsCount());
        // The long press opens an action dialog in the fragment's child manager; idling the main
        // looper lets that dialog be added before it is looked up.
        rows(list).get(list.getHeaderViewsCount()).findViewById(R.id.item_layout).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment contacts = friends.getSupportFragmentManager().getFragments().get(0);
        DialogFragment actions = (DialogFragment) contacts.getChildFragmentManager().findFragmentByTag("TAG_FRIEND_ACTION");
        actions.getDialog().findViewById(R.id.tv_remove_contact).performClick();
        // The removal confirmation is found in the activity's fragment manager, not the fragment's
        // child manager.
        Net.await(() -> friends.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_REMOVE_CONTACT") != null);
        DialogFragment confirm = (DialogFragment) friends.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_REMOVE_CONTACT");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Net.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount());
        // The row leaves the list and the server relationship drops to 2.
        assertEquals(2, ContactsEndpoints.relationship(server, me.id, zheng.id));
    }

    @Test
    public void deletingATagRemovesItOnTheServerAndThePhone() throws Exception {
        StubServer.User wu = user("吴十");
        // The comma-separated tags "vip,old" give two tags.
        call(me, "/contact/set_tags", "contact_id=" + wu.id + "&tags=vip,old");
        loadContact(wu);
        AllTagsActivity tags = Robolectric.buildActivity(AllTagsActivity.class).setup().get();
        ListView list = tags.findViewById(R.id.list_view);
        Net.await(() -> list.getAdapter().getCount() == 2);

        // The local "vip" row is passed as the payload of the delete menu item, as a choice from
        // the context menu would pass it.
        Tag vip = TagTable.getInstance().findTag(UserDatabaseHelper.forUser(me.id).getReadableDatabase(), "vip");
        tags.onMenuItemSelected(new ContextMenuDialogFragment.MenuItem2(0, "delete"), (Parcelable) vip);
        Net.await(() -> tags.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_DELETE_TAG") != null);
        DialogFragment confirm = (DialogFragment) tags.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_DELETE_TAG");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirmation only "old" is left in the list, in the server's tags string and in
        // the local tag table.
        Net.await(() -> list.getAdapter().getCount() == 1);

        assertEquals("old", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tag_name)).getText().toString());
        assertEquals("old", ContactsEndpoints.contactInfo(server, me.id, wu.id).get("tags"));
        assertTrue(TagTable.getInstance().findTag(UserDatabaseHelper.forUser(me.id).getReadableDatabase(), "vip") == null);
    }
}
