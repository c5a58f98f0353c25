/*
 * Runs each contact job end to end. A test seeds users, friendships, groups or tags on the stub
 * server through the endpoint helpers, drives the real activities with clicks, menu items and
 * result intents, waits for the screen or the local user table to change, and then asserts on the
 * server state and the local state. An activity started for a result is built from the intent the
 * launching activity recorded, and its result intent is handed back by hand. Intent services that
 * a screen starts are taken from the application shadow and run explicitly on the test thread.
 */
package contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.UserCheckService;
import com.mivovio.sixin.service.tag.GetAllTagsService;
import com.mivovio.sixin.ui.tag.AllTagsActivity;
import com.mivovio.sixin.ui.tag.EditTagActivity;
import com.mivovio.sixin.ui.user.AllFriendsActivity;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.ui.user.GroupContentActivity;
import com.mivovio.sixin.ui.user.MoreGroupActivity;
import com.mivovio.sixin.ui.user.NewFriendApplicationActivity;
import com.mivovio.sixin.ui.user.RemarksActivity;
import com.mivovio.sixin.ui.user.SearchUserActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.ui.user.blacklist.AllBlackListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.ContactsEndpoints;
import stubserver.MessagingEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** The contact jobs: one test each (the search also for its group hits), driven through the screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest extends ContactsTestBase {

    @Test
    public void job27_contactListSortsFriendsIntoPinyinSections() {
        // Two Chinese names and one Latin name, so the sort has to place pinyin readings among
        // plain letters; each friend is befriended on the server and loaded locally before the
        // screen opens.
        for (String name : new String[] {"张三", "李四", "Alice"}) {
            StubServer.User friend = user(name);
            ContactsEndpoints.befriend(server, me.id, friend.id);
            loadContact(friend);
        }
        AllFriendsActivity activity = Robolectric.buildActivity(AllFriendsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_contacts);
        // The adapter count includes the header views, so three friends show as 3 plus the number
        // of headers.
        Net.await(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount());

        // Drops the header rows, so index 0 is the first friend.
        List<View> rows = rows(list).subList(list.getHeaderViewsCount(), list.getAdapter().getCount());
        // The order follows the readings: Alice under A, 李四 (LISI) under L, 张三 (ZHANGSAN) under Z.
        assertEquals(Arrays.asList("Alice", "李四", "张三"), Arrays.asList(
                text(rows.get(0), R.id.name_text_view), text(rows.get(1), R.id.name_text_view), text(rows.get(2), R.id.name_text_view)));
        assertEquals(Arrays.asList("A", "L", "Z"), Arrays.asList(
                text(rows.get(0), R.id.letter_text_view), text(rows.get(1), R.id.letter_text_view), text(rows.get(2), R.id.letter_text_view)));

        // a sync that brings a friend request raises the new-friend flag: the badge shows
        android.content.ContentValues flag = new android.content.ContentValues();
        // Only the provider insert of the friend_application flag happens here, with no network
        // call, and the badge of the friend list's header has to appear in response.
        flag.put("key", "friend_application");
        flag.put("value", "1");
        activity.getContentResolver().insert(app.db.MiscTable.contentUri, flag);
        // Takes the first fragment of the activity as the friend list.
        app.contact.FriendListFragment list2 = (app.contact.FriendListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Net.await(() -> list2.headerBadge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void job28_searchAUserAndSendAFriendRequest() {
        StubServer.User wang = user("王五");
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        // The SearchView is not there right after setup, so it is polled for before the query is
        // set.
        Net.await(() -> find(search.getWindow().getDecorView(), SearchView.class) != null);
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("王五", false);
        Net.await(() -> search.userAdapter.getCount() == 1);

        // The request button starts FriendsValidationActivity for a result; the recorded intent is
        // used to build that screen.
        search.userList.getAdapter().getView(0, null, search.userList).findViewById(R.id.btn_send_friendship_request).performClick();
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        FriendsValidationActivity validation = Robolectric.buildActivity(FriendsValidationActivity.class, asked).setup().get();
        ((EditText) validation.findViewById(R.id.message_input)).setText("我是老张");
        // Sends the typed message, then hands the validation screen's result back to the search
        // screen, which then sets the row's apply status.
        validation.send(null);
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, shadowOf(validation).getResultIntent());

        Net.await(() -> search.userAdapter.getItem(0).getApplyStatus() != null);
        // Exactly one application is stored for the searched user, carrying the typed message and
        // the applicant's id.
        List<Map<String, Object>> received = ContactsEndpoints.takeFriendApplications(server, wang.id);
        assertEquals(1, received.size());
        assertEquals("我是老张", received.get(0).get("message"));
        assertEquals(me.id, received.get(0).get("applyer"));
    }

    @Test
    public void job28_theSearchFindsGroupsToFollowAndLinksToMore() {
        StubServer.User owner = user("群主");
        MessagingEndpoints.Group cotton = MessagingEndpoints.addGroup(server, "Cotton traders", owner.id);
        MessagingEndpoints.addGroup(server, "Silk weavers", owner.id);
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        Net.await(() -> find(search.getWindow().getDecorView(), SearchView.class) != null);
        // The lower-case query "cotton" matches "Cotton traders" but not "Silk weavers", so one
        // group is listed.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("cotton", false);
        Net.await(() -> search.groupAdapter.getCount() == 1);

        assertEquals(View.VISIBLE, search.groupHeader.getVisibility());
        View row = search.groupAdapter.getView(0, null, search.groupList);
        assertEquals("Cotton traders", text(row, R.id.friend_name_text_view));
        row.findViewById(R.id.follow_button).performClick();
        // The follow click has to reach the server's follower set of that group.
        Net.await(() -> cotton.followers.contains(me.id));

        // With group hits, the link to more groups is shown and opens MoreGroupActivity.
        assertEquals(View.VISIBLE, search.moreGroupsLink.getVisibility());
        search.moreGroupsLink.performClick();
        assertEquals(MoreGroupActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job26_aGroupFollowedFromTheGroupsPageIsListedThereNextTime() {
        StubServer.User owner = user("群主");
        // "Silk weavers" starts out followed and "Cotton traders" does not, so only the latter can
        // be recommended.
        MessagingEndpoints.addGroup(server, "Silk weavers", owner.id).followers.add(me.id);
        MessagingEndpoints.Group cotton = MessagingEndpoints.addGroup(server, "Cotton traders", owner.id);
        AllFriendsActivity contacts = Robolectric.buildActivity(AllFriendsActivity.class).setup().get();
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // the third header of the contact list: all groups
        list.getAdapter().getView(2, null, list).performClick();
        ActivityController<GroupContentActivity> page = Robolectric.buildActivity(GroupContentActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup();
        GroupContentActivity groups = page.get();

        // recommended: the listed group the user is not in yet
        Net.await(() -> groups.recommendAdapter.getCount() == 1);
        groups.recommendAdapter.getView(0, null, groups.recommendListView).findViewById(R.id.follow_button).performClick();
        // Waits both for the server follow and for the group's row in the local user table.
        Net.await(() -> cotton.followers.contains(me.id) && local(cotton.id) != null);
        // The local row of the followed group is stored with relationship 14.
        assertEquals(14, local(cotton.id).getRelationship());
        // Destroys the page, so the second visit builds a new page that has to load both groups
        // again.
        page.pause().stop().destroy();

        // back on the page: both followed groups are listed
        list.getAdapter().getView(2, null, list).performClick();
        page = Robolectric.buildActivity(GroupContentActivity.class, shadowOf(contacts).getNextStartedActivity()).setup();
        GroupContentActivity again = page.get();
        Net.await(() -> again.groupAdapter.getCount() == 2);
        // Both followed groups are listed, "Cotton traders" first.
        assertEquals(Arrays.asList("Cotton traders", "Silk weavers"), Arrays.asList(
                text(again.groupAdapter.getView(0, null, again.groupListView), R.id.name),
                text(again.groupAdapter.getView(1, null, again.groupListView), R.id.name)));
        page.pause().stop().destroy();
    }

    /**
     * Reads the user row from the local table; it is null until that row is stored, which is why
     * several waits check for null first.
     */
    private static com.mivovio.sixin.model.User local(int id) {
        return app.db.UserTable.getInstance().getUser(id);
    }

    @Test
    public void job29_acceptingARequestMakesBothFriends() throws Exception {
        StubServer.User li = user("李四");
        // The other user sends the request through a direct API call, and the sync brings it to
        // the phone before the requests screen opens.
        call(li, "/contact/apply_friend", "contact_id=" + me.id + "&message=hello");
        sync();
        NewFriendApplicationActivity requests = Robolectric.buildActivity(NewFriendApplicationActivity.class).setup().get();
        Net.await(() -> requests.adapter.getCount() == 1);

        requests.listView.getAdapter().getView(0, null, requests.listView).findViewById(R.id.btn_approve_friend_request).performClick();
        // Approving sets the local relationship to 1, and the server records 1 as well.
        Net.await(() -> local(li).getRelationship() == 1);
        assertEquals(1, ContactsEndpoints.relationship(server, me.id, li.id));

        // the applicant's next sync brings the new friend to his phone
        signIn(li);
        sync();
        assertEquals(1, local(me).getRelationship());
    }

    @Test
    public void job30_profileSetsARemarkAndBlocksTheContact() {
        StubServer.User zhao = user("赵六");
        ContactsEndpoints.befriend(server, me.id, zhao.id);
        // The profile is opened by user id and loads that user in the background, so the test
        // waits for it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("EXTRA_USER_ID", zhao.id);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        Net.await(() -> profile.user != null);
        assertEquals("赵六", text(profile.getWindow().getDecorView(), R.id.text_user_name));

        profile.findViewById(R.id.layout_user_profile_remarks).performClick();
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        RemarksActivity remarks = Robolectric.buildActivity(RemarksActivity.class, asked).setup().get();
        ((EditText) remarks.findViewById(R.id.remarks_input)).setText("老客户");
        // The done item saves the remark on the server and in the local row, then finishes the
        // screen.
        shadowOf(remarks).clickMenuItem(R.id.action_done);
        Net.await(remarks::isFinishing);
        assertEquals("老客户", ContactsEndpoints.contactInfo(server, me.id, zhao.id).get("remarks"));
        assertEquals("老客户", local(zhao).getRemarks());

        // The blacklist item shows a confirmation dialog; only its positive button blocks the
        // user, setting the local relationship to 3 and the server blacklist entry.
        shadowOf(profile).clickMenuItem(R.id.action_add_blacklist);
        Net.await(() -> profile.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_BLACKLIST") != null);
        DialogFragment confirm = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_BLACKLIST");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Net.await(() -> local(zhao).getRelationship() == 3);
        assertTrue(ContactsEndpoints.isBlacklisted(server, me.id, zhao.id));
    }

    @Test
    public void job31_blacklistListsBlockedUsersUntilTheServerUnblocksThem() throws Exception {
        StubServer.User qian = user("钱七");
        // Blocked on the server directly, then loaded locally, so the blacklist screen lists the
        // user without a sync.
        call(me, "/contact/add_to_blacklist", "contact_id=" + qian.id);
        loadContact(qian);
        AllBlackListActivity blacklist = Robolectric.buildActivity(AllBlackListActivity.class).setup().get();
        ListView list = blacklist.findViewById(R.id.listView);
        Net.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("钱七", text(rows(list).get(0), R.id.name_text_view));

        // unblocked from another phone: the check the screen started downgrades the local row
        call(me, "/contact/remove_blacklist", "contact_id=" + qian.id);
        // Opening the blacklist screen started UserCheckService; Robolectric only records service
        // starts, so the test takes that intent and runs the service itself.
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UserCheckService.class.getName(), check.getComponent().getClassName());
        runIntentService(Robolectric.buildIntentService(UserCheckService.class, check).create().get()::onHandleIntent, check);
        Net.await(() -> list.getAdapter().getCount() == 0);
        // The local row is kept with relationship 2 rather than deleted, which is why it leaves
        // the blacklist.
        assertEquals(2, local(qian).getRelationship());
    }

    @Test
    public void job32_tagsComeFromTheServerAndARenameGoesBack() throws Exception {
        StubServer.User sun = user("孙八");
        ContactsEndpoints.befriend(server, me.id, sun.id);
        // The tag name is URL-encoded as UTF-8 because it travels in a form-encoded body.
        call(me, "/contact/set_tags", "contact_id=" + sun.id + "&tags=" + java.net.URLEncoder.encode("供应商", "UTF-8"));
        AllTagsActivity tags = Robolectric.buildActivity(AllTagsActivity.class).setup().get();
        // The tags screen starts GetAllTagsService, which is run explicitly to fetch the server's
        // tags.
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        runIntentService(Robolectric.buildIntentService(GetAllTagsService.class, fetch).create().get()::onHandleIntent, fetch);
        ListView list = tags.findViewById(R.id.list_view);
        Net.await(() -> list.getAdapter().getCount() == 1);
        View row = rows(list).get(0);
        assertEquals("供应商", text(row, R.id.tag_name));
        // The count "(1)" is the one contact tagged with this tag.
        assertEquals("(1)", text(row, R.id.count));

        // Clicking the tag opens EditTagActivity, which has to become editable before the new name
        // is typed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EditTagActivity edit = next(tags, EditTagActivity.class);
        Net.await(() -> edit.tagAdapter.canEdit);
        edit.tagInput.setText("工厂");
        shadowOf(edit).clickMenuItem(R.id.action_tag_save);
        Net.await(edit::isFinishing);
        Map<String, Object> tagged = ContactsEndpoints.contactInfo(server, me.id, sun.id);
        // After saving, the contact's tags on the server read the new name alone.
        assertEquals("工厂", tagged.get("tags"));
    }
}
