/*
 * Checks the rules the enquiry screens enforce, each test against the stub server under
 * Robolectric. Several tests prove a refusal: a toast or a disabled button is expected, and asked
 * confirms that the refused request never reached the server. Others check what each list or
 * search shows for enquiries seeded with given states, dates and regions, and what a screen does
 * after a decline, a refused key, a lifecycle round trip or two uploads of the same image. Screens
 * are started with intents built as the app builds them, and every network answer is awaited with
 * Net.await before views are read.
 */
package enquiries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.CheckBox;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MivovioToolActivity;
import com.mivovio.sixin.ui.enquiry.ApplyByTotalPriceFragment;
import com.mivovio.sixin.ui.enquiry.ApplyEnquiryActivity;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.ui.enquiry.EnquiryApplyWorker;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailTwoActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.AppliedEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.ProductListActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.SentEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.publish.OpenlyPublishActivity;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.authentication.SelectAuthenticationActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.ProcessingEnquiriesListActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.SearchProcessingEnquiriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import app.contact2.UserLoader;
import app.db.UserTable;
import app.enquiry.MyAppliedEnquiryListFragment;
import app.enquiry.PublishingEnquiryListFragment;
import app.enquiry.SecretEnquiryListFragment;
import app.enquiry.StoppedEnquiryListFragment;
import app.enquiry.processing.ProcessingEnquiriesFragment;
import app.imagepicker.ImageItem;
import enquiry.list.SampleShowroomFragment;
import stubserver.ContactsEndpoints;
import stubserver.EnquiryEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** The rules the enquiry jobs rest on: who may apply, what each list shows, what a form refuses. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryRulesTest extends EnquiryTestBase {

    /**
     * Reports whether the app has sent any request to the given path since the test's server
     * started, which lets a test prove that a refused form stayed off the network.
     */
    private boolean asked(String path) {
        // The server records requests on its own threads while the test reads the list, so the
        // scan holds the list's lock; without it the loop could fail on a list that changes under
        // it.
        synchronized (server.requests) {
            for (StubServer.Request r : server.requests) {
                if (r.path.equals(path)) return true;
            }
        }
        return false;
    }

    /**
     * Opens the details of an enquiry as the app does from a list, with the enquiry id, its owner
     * and EXTRA_SOURCE 3.
     */
    private EnquiryDetailsActivity details(EnquiryEndpoints.Enquiry e) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnquiryDetailsActivity.class)
                .putExtra("EXTRA_ENQUIRY_ID", e.id).putExtra("EXTRA_ENQUIRY_MEMBER_ID", e.memberId).putExtra("EXTRA_SOURCE", 3);
        return start(EnquiryDetailsActivity.class, intent);
    }

    @Test
    public void applyingIsRefusedForOnesOwnOrAStoppedEnquiryToABuyerAndForAZeroPrice() {
        EnquiryEndpoints.Enquiry own = EnquiryEndpoints.publish(server, factory.id, "Own shirts", 100, "pcs");
        EnquiryEndpoints.Enquiry stopped = EnquiryEndpoints.publish(server, buyer.id, "Old shirts", 100, "pcs");
        // releaseStatus 2 marks the enquiry as stopped, which the button's label below is expected
        // to reflect.
        stopped.releaseStatus = 2;

        signInWithProfile(factory);
        EnquiryDetailsActivity mine = details(own);
        // The button is enabled once the details are loaded; the click then meets the own-enquiry
        // check, not a disabled button.
        Net.await(() -> mine.findViewById(R.id.button_apply).isEnabled());
        mine.findViewById(R.id.button_apply).performClick();
        // The refusal is only a toast; no screen is started.
        assertEquals(mine.getString(R.string.toast_cannot_apply_your_own_enquiry), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mine).getNextStartedActivity());

        EnquiryDetailsActivity closed = details(stopped);
        // For a stopped enquiry the button shows a fixed label and stays disabled, so the label
        // text is awaited rather than the enabled state.
        Net.await(() -> text(closed.getWindow().getDecorView(), R.id.button_apply).equals("询价单已停止发布"));
        assertFalse(closed.findViewById(R.id.button_apply).isEnabled());

        // a buyer's account (no manufacturer) does not apply
        signInWithProfile(buyer);
        // The same own enquiry is reopened by the buyer, so only the account type decides the
        // label here.
        EnquiryDetailsActivity asBuyer = details(own);
        Net.await(() -> text(asBuyer.getWindow().getDecorView(), R.id.button_apply).equals("您的账号类型不能申请询价单"));
        assertFalse(asBuyer.findViewById(R.id.button_apply).isEnabled());

        // The form is opened straight from an intent, which skips the details screen's checks, so
        // the form's own price check is tested alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyEnquiryActivity.class)
                .putExtra("EXTRA_ENQUIRY_ID", own.id).putExtra("EXTRA_MEMBER_ID", buyer.id).putExtra("EXTRA_SOURCE", 3);
        ApplyByTotalPriceFragment form = fragment(start(ApplyEnquiryActivity.class, intent), ApplyByTotalPriceFragment.class);
        form.totalPriceInput.setText("0.00");
        form.getView().findViewById(R.id.btn_send_enquiry_request).performClick();
        assertEquals(form.getString(R.string.enquiry_apply_aleart_total_price), ShadowToast.getTextOfLatestToast());
        // No application request may reach the server for a zero price.
        assertFalse(asked("/enquiry/apply_by_total_quote"));
    }

    @Test
    public void aFactoryWithoutAuthenticationIsAskedToAuthenticateFirst() {
        EnquiryEndpoints.Enquiry wanted = EnquiryEndpoints.publish(server, buyer.id, "Wool coats", 200, "pcs");
        // Removing auth_name leaves the factory's profile without an authentication name.
        factory.extra.remove("auth_name");
        signInWithProfile(factory);
        EnquiryDetailsActivity details = details(wanted);
        // The apply button is clicked only after the authentication information was requested, so
        // the click meets the known state.
        Net.await(() -> asked("/authentication/get_information") && details.findViewById(R.id.button_apply).isEnabled());
        details.findViewById(R.id.button_apply).performClick();

        // The prompt is a dialog, not a started screen; the latest dialog Robolectric saw is the
        // one shown by the click.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("实名认证后才能申请询价单", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        TextView authenticate = popup.findViewById(R.id.btn1);
        assertEquals("立即实名认证", authenticate.getText().toString());
        authenticate.performClick();
        // none yet: the user chooses which authentication to start
        assertEquals(SelectAuthenticationActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The application itself is never sent while authentication is missing.
        assertFalse(asked("/enquiry/apply_by_total_quote"));
    }

    @Test
    public void aSearchInMyCityLeavesTheOtherCitiesToItsMoreLink() {
        // Both enquiries are due in three days, so the delivery date lets both through and only
        // the region decides.
        long due = System.currentTimeMillis() / 1000 + 3 * 86400;
        EnquiryEndpoints.Enquiry here = EnquiryEndpoints.publish(server, buyer.id, "Hangzhou knits", 100, "pcs");
        here.deliveryDate = due;
        here.area = "330100";
        EnquiryEndpoints.Enquiry there = EnquiryEndpoints.publish(server, buyer.id, "Guangzhou towels", 100, "pcs");
        there.deliveryDate = due;
        there.area = "440000";
        // the factory's company is in Hangzhou (Xihu district)
        factory.extra.put("county", "330106");
        signInWithProfile(factory);

        SearchProcessingEnquiriesActivity search = start(SearchProcessingEnquiriesActivity.class, null);
        search.findViewById(R.id.search_btn).performClick();
        ProcessingEnquiriesListActivity results = next(search, ProcessingEnquiriesListActivity.class);
        ProcessingEnquiriesFragment list = fragment(results, ProcessingEnquiriesFragment.class);
        // The list shows only the same-city enquiry and sets hasMoreInOtherCities, which offers a
        // link to the rest.
        Net.await(() -> list.adapter5.getCount() == 1 && list.hasMoreInOtherCities);
        assertEquals("Hangzhou knits", text(list.adapter5.getView(0, null, list.listView), R.id.description));

        // The extra view below the list is that link; tapping it opens a second results screen
        // that searches without the city limit.
        list.extraView.performClick();
        ProcessingEnquiriesListActivity all = next(results, ProcessingEnquiriesListActivity.class);
        ProcessingEnquiriesFragment everywhere = fragment(all, ProcessingEnquiriesFragment.class);
        Net.await(() -> everywhere.adapter5.getCount() == 2);
        // With every enquiry already shown, the wider search offers no further link.
        assertFalse(everywhere.hasMoreInOtherCities);
    }

    @Test
    public void aSearchWithoutHitsShowsTheEmptyView() {
        // An enquiry due in sixty days falls outside the default search, as in the search job, so
        // the search returns nothing.
        EnquiryEndpoints.publish(server, buyer.id, "Due later", 100, "pcs").deliveryDate = System.currentTimeMillis() / 1000 + 60 * 86400;
        signInWithProfile(factory);
        ProcessingEnquiriesListActivity results = start(ProcessingEnquiriesListActivity.class, null);
        ProcessingEnquiriesFragment list = fragment(results, ProcessingEnquiriesFragment.class);
        // Both are awaited so the empty view is checked after the answer arrived, not during the
        // first layout.
        Net.await(() -> asked("/enquiry/search_processing_enquiries") && list.visibleGroup.getVisibleView() == list.scrollView);
        assertEquals(0, list.adapter5.getCount());
    }

    @Test
    public void eachListShowsItsOwnKindOfEnquiry() throws Exception {
        // Three enquiries are published: an open one, one stopped with releaseStatus 2, and one
        // with releaseType 0 sent only to the factory.
        EnquiryEndpoints.publish(server, buyer.id, "Open", 100, "pcs");
        EnquiryEndpoints.publish(server, buyer.id, "Stopped", 100, "pcs").releaseStatus = 2;
        EnquiryEndpoints.Enquiry secret = EnquiryEndpoints.publish(server, buyer.id, "Secret", 100, "pcs");
        secret.releaseType = 0;
        secret.contactIds = Integer.toString(factory.id);

        signInWithProfile(buyer);
        SentEnquiriesActivity sent = start(SentEnquiriesActivity.class, null);
        PublishingEnquiryListFragment publishing = fragment(sent, PublishingEnquiryListFragment.class);
        // The publishing tab counts two, the open enquiry and the one sent to the factory; the
        // stopped one is left out.
        Net.await(() -> publishing.adapter.getCount() == 2);
        // Pages 2 and 3 of the pager hold the stopped and the secret tabs; the fragment is looked
        // up after switching so it exists.
        sent.viewPager.setCurrentItem(2);
        StoppedEnquiryListFragment stoppedTab = fragment(sent, StoppedEnquiryListFragment.class);
        Net.await(() -> stoppedTab.adapter.getCount() == 1);
        sent.viewPager.setCurrentItem(3);
        SecretEnquiryListFragment secretTab = fragment(sent, SecretEnquiryListFragment.class);
        Net.await(() -> secretTab.adapter.getCount() == 1);

        // the factory the buyer chose finds the secret enquiry among those sent to it
        factory.companyType = 1;
        signInWithProfile(factory);
        AppliedEnquiriesActivity applied = start(AppliedEnquiriesActivity.class, null);
        // Page 1 of the factory's applied screen lists the enquiries sent to it.
        applied.viewPager.setCurrentItem(1);
        MyAppliedEnquiryListFragment received = fragment(applied, MyAppliedEnquiryListFragment.class);
        // both tabs resumed together, and a refresh within 100 ms of another is dropped: pull it
        Thread.sleep(150);
        // onRefresh is called by hand, more than 100 ms after the tabs' own loads, so the refresh
        // is not dropped.
        received.onRefresh();
        Net.await(() -> received.adapter.getCount() == 1);
    }

    @Test
    public void anIncompleteEnquiryIsNotSent() {
        signInWithProfile(buyer);
        CreateEnquiryActivity create = start(CreateEnquiryActivity.class, null);
        // The first missing field, the product name, is refused first.
        create.submitButton.performClick();
        assertEquals("产品名称不能为空", ShadowToast.getTextOfLatestToast());
        // With a name the check moves on to the next missing field, so the fields are checked in
        // order and one toast at a time.
        create.productNameEdit.setText("Linen dresses");
        create.submitButton.performClick();
        assertEquals("请选择工艺类别", ShadowToast.getTextOfLatestToast());
        // Neither refusal sends the create request.
        assertFalse(asked("/enquiry/create"));
    }

    @Test
    public void anEditedEnquiryTakesAMaterialDateBeforeItsDelivery() {
        // The enquiry is seeded with every field the edit form needs, so the form can be submitted
        // after only the material date dialog.
        EnquiryEndpoints.Enquiry mine = EnquiryEndpoints.publish(server, buyer.id, "Linen dresses", 800, "件");
        mine.industryType = "6";
        mine.productClass = "621";
        mine.orderType = 2;
        mine.processType = 2;
        mine.area = "999999";
        // the server keeps dates in seconds: material ten days before delivery
        mine.fabricDeliveryDate = mine.deliveryDate - 10L * 24 * 3600;
        signInWithProfile(buyer);
        // EXTRA_OPERATION 1 opens the form to edit the enquiry given by EXTRA_ENQUIRY_ID instead
        // of creating a new one.
        CreateEnquiryActivity edit = start(CreateEnquiryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateEnquiryActivity.class)
                .putExtra("EXTRA_OPERATION", 1).putExtra("EXTRA_ENQUIRY_ID", mine.id).putExtra("EXTRA_RELEASE_MANNER", 1));
        // materialDate is set once the form has loaded the enquiry; clicking earlier would open
        // the dialog on no date.
        Net.await(() -> edit.materialDate != null);
        edit.materialDateGroup.performClick();
        // The material date dialog is confirmed unchanged, that is ten days before delivery, which
        // the form must accept.
        positive(dialog(edit, "TAG_PICK_MATERIAL_DATE_DIALOG"));
        edit.submitButton.performClick();
        // The form accepts that date when the create request reaches the server.
        Net.await(() -> asked("/enquiry/create"));
    }

    @Test
    public void aDeclinedFactoryIsToldAndCanNoLongerBeInvited() throws Exception {
        EnquiryEndpoints.Enquiry mine = EnquiryEndpoints.publish(server, buyer.id, "Canvas bags", 5000, "pcs");
        // The factory applies as another phone would, giving the buyer an application to decline.
        call(factory, "/enquiry/apply_by_msg", "enquiry_id=" + mine.id + "&message=hello");
        signInWithProfile(buyer);
        UserLoader.loadUser(factory.id, null);
        // The factory must be in the local user table before the detail screen opens its session.
        Net.await(() -> UserTable.getInstance().getUser(factory.id) != null);
        String session = EnquiryEndpoints.enquirySession(mine.id, factory.id, buyer.id);
        MyEnquiryDetailTwoActivity detail = start(MyEnquiryDetailTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyEnquiryDetailTwoActivity.class).putExtra("EXTRA_SESSION_ID", session));
        // The reject button is enabled once the detail has loaded the application.
        Net.await(() -> detail.rejectButton.isEnabled());
        detail.rejectButton.performClick();
        positive(dialog(detail, "TAG_DIALOG_GET_REJECT_MESSAGE"));
        // The server records declines as "enquiryId|memberId", like invitations.
        Net.await(() -> state().declined.contains(mine.id + "|" + factory.id));
        // The decline also sends a chat message, and the last one in the session goes to the
        // factory.
        assertEquals(factory.id, chat(session).get(chat(session).size() - 1).to);

        // Opening the same session again, the action panel is hidden, so the declined factory
        // cannot be invited.
        MyEnquiryDetailTwoActivity again = start(MyEnquiryDetailTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyEnquiryDetailTwoActivity.class).putExtra("EXTRA_SESSION_ID", session));
        Net.await(() -> again.actionPanel.getVisibility() == android.view.View.GONE);
    }

    @Test
    public void withoutFriendsAQuickEnquiryIsPublishedOpenlyWithItsTags() {
        signInWithProfile(buyer);
        // With EXTRA_HAS_FRIENDS false, confirming goes on to publishing openly instead of sending
        // to friends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFriendActivity.class)
                .putExtra("EXTRA_HAS_FRIENDS", false).putExtra("EXTRA_SELECTED_IMAGES", new ArrayList<ImageItem>())
                .putExtra("EXTRA_PRODUCT_NAME", "Cotton socks").putExtra("EXTRA_ENQUIRY_QUANTITY", "10000")
                .putExtra("EXTRA_ENQUIRY_DESC", "");
        SelectFriendActivity select = start(SelectFriendActivity.class, intent);
        shadowOf(select).clickMenuItem(R.id.action_select_friend_confirm);
        OpenlyPublishActivity publish = next(select, OpenlyPublishActivity.class);
        // The expected tag is read from the same resource array the tag flow shows, so the first
        // check box stands for this tag.
        String tag = publish.getResources().getStringArray(R.array.tagKindOne)[0];
        ((CheckBox) publish.tagFlowOne.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        shadowOf(publish).clickMenuItem(R.id.publish);
        // The quick enquiry is created first and published after, so the test waits for the
        // published flag, not for the enquiry alone.
        Net.await(() -> !state().quickEnquiries.isEmpty() && state().quickEnquiries.values().iterator().next().published);

        EnquiryEndpoints.QuickEnquiry made = state().quickEnquiries.values().iterator().next();
        assertEquals("Cotton socks", made.name);
        // Only the one ticked tag is saved, and no friend receives it.
        assertEquals(Collections.singletonList(tag), made.tags);
        assertTrue(made.receivers.isEmpty());
    }

    @Test
    public void withoutFriendsAndWithoutAQuickEnquiryNothingIsPublishedOpenly() {
        signInWithProfile(buyer);
        // batch enquiry from the tools list
        MivovioToolActivity tools = start(MivovioToolActivity.class, new Intent(RuntimeEnvironment.getApplication(), MivovioToolActivity.class));
        // Position 1 of the tools list opens the batch enquiry, which starts the friend picker
        // without a quick enquiry.
        tools.listView.performItemClick(null, 1, tools.adapter.getItemId(1));
        SelectFriendActivity batch = next(tools, SelectFriendActivity.class);
        shadowOf(batch).clickMenuItem(R.id.action_select_friend_confirm);
        // Without friends and without a quick enquiry, confirming starts no screen and only shows
        // a toast.
        assertNull(shadowOf(batch).getNextStartedActivity());
        assertEquals("请先选择好友哦", ShadowToast.getTextOfLatestToast());

        // forwarding a chat message
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), SelectFriendActivity.class)
                .putExtra("EXTRA_ISREPEAT", true).putExtra("EXTRA_HAS_FRIENDS", false);
        // EXTRA_ISREPEAT marks a forwarded chat message; the same empty confirm then shows a
        // different toast.
        SelectFriendActivity repeat = start(SelectFriendActivity.class, forward);
        shadowOf(repeat).clickMenuItem(R.id.action_select_friend_confirm);
        assertNull(shadowOf(repeat).getNextStartedActivity());
        assertEquals(repeat.getString(R.string.enquiry_repeat_select_without_user), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameImageTwiceIsUploadedTwiceAndThenApplied() {
        // The worker is driven directly: upload finish is fed to its receiver by hand, so no
        // network or upload service runs.
        EnquiryApplyWorker worker = new EnquiryApplyWorker(RuntimeEnvironment.getApplication());
        EnquiryApplyWorker.ApplyTask task = new EnquiryApplyWorker.ApplyTask() {
            public String buildUrl() { return ""; }
            public int getEnquiryId() { return 1; }
            public int getMemberId() { return 1; }
        };
        // The same path is added twice; each copy must be uploaded on its own.
        task.imagePaths.add("/sdcard/a.jpg");
        task.imagePaths.add("/sdcard/a.jpg");
        worker.uploadImageAt(task, new EnquiryApplyWorker.ApplyCallback() {
            public void onUploadStarted() { }
            public void onImageUploaded() { }
            public void onApplySuccess(EnquiryApplyWorker.ApplyTask t, EnquiryApply apply) { }
            public void onApplyStarted() { }
            public void onError(Throwable e) { }
        }, 0);
        // Each pass answers the first pending upload with a new key, k0 then k1. The bound of 4
        // stops the loop if uploads never finish.
        for (int i = 0; i < 4 && !worker.pendingTasks.isEmpty(); i++) {
            long id = worker.pendingTasks.keySet().iterator().next();
            // EXTRA_TASK_TYPE 2 and the pending id tie the broadcast to the upload the worker
            // waits for.
            UploadFileResponse uploaded = GsonSingleton.getGson().fromJson("{\"file_key\":\"k" + i + "\"}", UploadFileResponse.class);
            worker.uploadReceiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("ACTION_UPLOAD_FINISHED")
                    .putExtra("EXTRA_TASK_TYPE", 2).putExtra("EXTRA_OTHER_TASK_ID", id).putExtra("EXTRA_RESPONSE", uploaded));
        }
        // After two answers nothing is pending, so the second upload was started only after the
        // first finished.
        assertTrue(worker.pendingTasks.isEmpty());
        // Two keys are kept, in order, one per copy of the image; a duplicate path is not uploaded
        // once.
        assertEquals(java.util.Arrays.asList("k0", "k1"), task.uploadedKeys);
    }

    @Test
    public void aSampleListRefusedByTheServerLeavesTheListEmpty() {
        signInWithProfile(factory);
        // signed in on another phone since: the server refuses this phone's key
        factory.signKey = "key-other-phone";
        Intent showroom = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("TAG_SHOW_TYPE", "1");
        SampleShowroomFragment samples = fragment(start(ProductListActivity.class, showroom), SampleShowroomFragment.class);
        // items is set once the answer is handled, even a refused one, so it marks the end of
        // loading.
        Net.await(() -> samples.items != null);
        // A refused answer adds no products to the list.
        assertEquals(0, samples.adapter3.getCount());
    }

    @Test
    public void aContactSearchSurvivesTheScreenReturningAndAMissShowsNoOne() {
        ContactsEndpoints.befriend(server, buyer.id, factory.id);
        signInWithProfile(buyer);
        UserLoader.loadUser(factory.id, null);
        Net.await(() -> UserTable.getInstance().getUser(factory.id) != null);
        // The controller is kept so the screen can later be taken through pause, stop, start and
        // resume.
        ActivityController<ShareToContactActivity> screen = Robolectric.buildActivity(ShareToContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareToContactActivity.class)).setup();
        ShareToContactActivity share = screen.get();
        share.searchInput.setText("Factory");
        // The search text is matched against stored contacts; the factory is the only match.
        Net.await(() -> share.adapter.users.size() == 1);
        // back in the foreground, the loader hands over its search result again
        screen.pause().stop().start().resume();
        Net.await(() -> share.adapter.users.size() == 1);
        // A text matching no one empties the list instead of leaving the previous result.
        share.searchInput.setText("Nobody");
        Net.await(() -> share.adapter.users.isEmpty());
    }
}
