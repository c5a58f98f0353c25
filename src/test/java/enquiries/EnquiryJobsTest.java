/*
 * Drives each enquiry job end to end through the app's own screens under Robolectric, with the
 * stub server holding the enquiries, applications, chats, orders and products. Each test first
 * seeds server state: published enquiries, friendships, ads, product lists, or requests sent as
 * another account through call. It then signs in as the buyer or the factory, starts the first
 * screen, and waits with Net.await for the network answers before touching any view. A screen
 * opened by a click is taken from the shadow's next started activity and started in turn, so each
 * test walks the path a user would. Assertions check both what the screens show and what the stub
 * server recorded.
 */
package enquiries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.ApplyByTotalPriceFragment;
import com.mivovio.sixin.ui.enquiry.ApplyEnquiryActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListTwoActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryCursorAdapter;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailTwoActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.PriceApplyFragment;
import com.mivovio.sixin.ui.enquiry.myenquiries.AppliedEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.ProductListActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.SentEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrderDetailActivity;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrdersListActivity;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquirySuccessActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.ProductClassPickerFragment;
import com.mivovio.sixin.ui.enquiry.publish.web.QuantityDialogFragment;
import com.mivovio.sixin.ui.enquiry.publish.web.RadioChoiceDialogFragment;
import com.mivovio.sixin.ui.enquiry.publish.web.RegionPickerFragment;
import com.mivovio.sixin.ui.enquiry.publish.web.SelectProductClassActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.SelectRegionActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.ProcessingEnquiriesListActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.PublishedEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.SearchProcessingEnquiriesActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.binding.VipItemBinding;
import enquiry.list.SampleShowroomFragment;
import enquiry.list.SeeNewOrderFragment;
import app.contact2.UserLoader;
import app.db.UserTable;
import app.enquiry.EnquiryChatListFragment;
import app.enquiry.EnquiryListFragment;
import app.enquiry.MyAppliedEnquiriesFragment;
import app.enquiry.customorder.CustomOrderListFragment;
import app.enquiry.processing.ProcessingEnquiriesFragment;
import app.enquiry.processing.PublishedEnquiryListFragment;
import app.fragment.EnquiryWebViewFragment;
import app.imagepicker.ImageItem;
import stubserver.ContactsEndpoints;
import stubserver.EnquiryEndpoints;
import stubserver.MessagingEndpoints;
import stubserver.StubServer;
import testutil.Net;

/** The enquiry jobs: one test each, driven through the screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryJobsTest extends EnquiryTestBase {

    /**
     * The cast fails with a ClassCastException if the container holds any other fragment, so a
     * layout change shows up here rather than as a null later.
     */
    private static PublishedEnquiryListFragment publishedList(FragmentActivity activity) {
        return (PublishedEnquiryListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The ad map is added to the server's page ads before sign-in, so the list's first answer
     * already carries the banner.
     */
    @Test
    public void job10_browsePublishedEnquiriesWithTheAdBanner() {
        // Published in this order, "Denim jeans" is the later of the two.
        EnquiryEndpoints.publish(server, buyer.id, "Cotton shirts", 500, "pcs");
        EnquiryEndpoints.publish(server, buyer.id, "Denim jeans", 300, "pcs");
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", 1);
        ad.put("image_url", server.url() + "/ad.png");
        ad.put("link_url", "");
        // An empty link_url leaves the banner with an image and nowhere to go, which is enough for
        // the list to build its top row.
        state().pageAds.add(ad);
        // Plain signIn without a profile is enough here, since browsing does not depend on the
        // account type.
        signIn(factory);

        PublishedEnquiriesActivity activity = start(PublishedEnquiriesActivity.class, null);
        PublishedEnquiryListFragment list = publishedList(activity);
        // Both conditions are awaited because the enquiries and the ads can arrive in either
        // order; checking only one could read the adapter half filled.
        Net.await(() -> list.adapter6.enquiries.size() == 2 && list.adapter6.topAds != null);

        // Position 0 of the adapter is the ad banner, handed out as a List, so enquiry rows start
        // at position 1.
        assertTrue(list.adapter6.getItem(0) instanceof List);
        // Position 1 is the first enquiry row, and the assertion expects the later published
        // enquiry there, that is newest first.
        View newest = list.adapter6.getView(1, null, list.listView);
        assertEquals("Denim jeans", VipItemBinding.bind(newest).dateText.getText().toString());
    }

    @Test
    public void job11_searchEnquiriesInProductionByDeliveryDate() {
        // Dates are in seconds, matching what the server stores. Three days ahead is 3 * 86400 =
        // 259200 seconds; sixty days is 5184000.
        long now = System.currentTimeMillis() / 1000;
        EnquiryEndpoints.publish(server, buyer.id, "Due soon", 100, "pcs").deliveryDate = now + 3 * 86400;
        EnquiryEndpoints.publish(server, buyer.id, "Due later", 100, "pcs").deliveryDate = now + 60 * 86400;
        // signInWithProfile rather than signIn, because the search screen needs the signed-in
        // account's profile.
        signInWithProfile(factory);

        SearchProcessingEnquiriesActivity search = start(SearchProcessingEnquiriesActivity.class, null);
        // Pressing search with the default fields opens the results screen, which next() builds
        // from the started intent.
        search.findViewById(R.id.search_btn).performClick();
        ProcessingEnquiriesListActivity results = next(search, ProcessingEnquiriesListActivity.class);
        ProcessingEnquiriesFragment list = (ProcessingEnquiriesFragment) results.getSupportFragmentManager().findFragmentById(R.id.enquiry_list_view);
        Net.await(() -> list.adapter5.getCount() > 0);

        // Exactly one hit is expected: the enquiry due in three days matches the default search,
        // and the one due in sixty days does not.
        assertEquals(1, list.adapter5.getCount());
        assertEquals("Due soon", text(list.adapter5.getView(0, null, list.listView), R.id.description));
    }

    @Test
    public void job12_viewAnEnquiryAndApplyWithATotalPrice() {
        EnquiryEndpoints.Enquiry wanted = EnquiryEndpoints.publish(server, buyer.id, "Wool coats", 200, "pcs");
        signInWithProfile(factory);
        PublishedEnquiriesActivity home = start(PublishedEnquiriesActivity.class, null);
        PublishedEnquiryListFragment list = publishedList(home);
        // The click below only lands on a row once the single enquiry has arrived.
        Net.await(() -> list.adapter6.enquiries.size() == 1);

        // The row position is offset by the header count, so with a banner header the click still
        // lands on the first enquiry rather than the header.
        list.listView.performItemClick(null, list.listView.getHeaderViewsCount(), 0);
        // The details screen is started for a result, so it comes from
        // getNextStartedActivityForResult, not getNextStartedActivity.
        EnquiryDetailsActivity details = start(EnquiryDetailsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        Button apply = details.findViewById(R.id.button_apply);
        // The apply button starts disabled and is enabled only once the details screen has its
        // answers; clicking earlier would do nothing.
        Net.await(apply::isEnabled);
        apply.performClick();
        ApplyEnquiryActivity form = start(ApplyEnquiryActivity.class, shadowOf(details).getNextStartedActivityForResult().intent);
        ApplyByTotalPriceFragment page = fragment(form, ApplyByTotalPriceFragment.class);
        // The price is typed as text and reaches the server unchanged, so the recorded quote is
        // compared with the string "12.50".
        page.totalPriceInput.setText("12.50");
        page.descriptionInput.setText("Ready in May");
        page.getView().findViewById(R.id.btn_send_enquiry_request).performClick();
        // The form finishes itself only after the application went through, which makes
        // isFinishing the signal that the request is done.
        Net.await(form::isFinishing);

        // The server keeps the applications of each enquiry; this one has only the factory's.
        EnquiryEndpoints.Application sent = EnquiryEndpoints.applicationsOf(server, wanted.id).get(0);
        assertEquals(factory.id, sent.memberId);
        assertEquals("12.50", sent.quote.get("total_price"));
        // the buyer finds it in the enquiry's chat session
        MessagingEndpoints.Message m = chat(EnquiryEndpoints.enquirySession(wanted.id, factory.id, buyer.id)).get(0);
        assertEquals(buyer.id, m.to);
        assertTrue(m.content.contains("Ready in May"));
    }

    @Test
    public void job13_myAppliedEnquiryAndANewQuote() throws Exception {
        // The first application is sent straight to the server as the factory, so the test starts
        // from an enquiry it has already applied to.
        EnquiryEndpoints.Enquiry wanted = EnquiryEndpoints.publish(server, buyer.id, "Silk scarves", 1000, "pcs");
        call(factory, "/enquiry/apply_by_total_quote", "enquiry_id=" + wanted.id + "&total_price=20&quote_description=first");
        // companyType is set to 1 before signing in, so the profile the app loads carries it.
        factory.companyType = 1;
        signInWithProfile(factory);

        AppliedEnquiriesActivity applied = start(AppliedEnquiriesActivity.class, null);
        MyAppliedEnquiriesFragment list = fragment(applied, MyAppliedEnquiriesFragment.class);
        Net.await(() -> list.adapter.getCount() == 1);
        // Header rows come first in the list view, so the first data row sits at the header count.
        int row = list.listView.getHeaderViewsCount();
        // The row view is built from the list's own adapter, which includes the headers, and
        // passed to the click as the clicked view.
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, 0);
        MyAppliedEnquiryDetailActivity detail = next(applied, MyAppliedEnquiryDetailActivity.class);
        PriceApplyFragment quote = fragment(detail, PriceApplyFragment.class);
        quote.priceInput.setText("18");
        quote.noteInput.setText("second");
        quote.getView().findViewById(R.id.btn_send_enquiry_request).performClick();
        // Two messages are expected in the session: one from the first application and one from
        // the new quote.
        Net.await(() -> chat(EnquiryEndpoints.enquirySession(wanted.id, factory.id, buyer.id)).size() == 2);

        // The new quote replaces the old one: the single application now holds "18" where it held
        // "20".
        assertEquals("18", EnquiryEndpoints.applicationsOf(server, wanted.id).get(0).quote.get("total_price"));
        // The price field is cleared after sending, so a second tap cannot send the same quote
        // twice.
        assertEquals("", quote.priceInput.getText().toString());
    }

    /**
     * Fills every field of the create form the way a buyer would, submits it, and then checks that
     * a factory finds the new enquiry in its published list.
     */
    @Test
    public void job14_createAnEnquiryThatFactoriesThenFind() {
        signInWithProfile(buyer);
        CreateEnquiryActivity create = start(CreateEnquiryActivity.class, null);
        create.productNameEdit.setText("Linen dresses");

        // The product class is chosen on its own screen, started for a result, and handed back to
        // the form through receiveResult.
        create.selectProductClassView.performClick();
        Intent askClass = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectProductClassActivity classes = start(SelectProductClassActivity.class, askClass);
        ProductClassPickerFragment picker = fragment(classes, ProductClassPickerFragment.class);
        // The click goes on the row's container view inside the row built by the adapter, since
        // the row itself does not take the tap.
        picker.adapter.getView(3, null, picker.listView).findViewById(R.id.container).performClick();
        shadowOf(classes).clickMenuItem(R.id.action_done);
        // Robolectric does not deliver results between activities by itself, so the picker's
        // result intent is passed back to the form by hand.
        shadowOf(create).receiveResult(askClass, Activity.RESULT_OK, shadowOf(classes).getResultIntent());

        create.quantityGroup.performClick();
        QuantityDialogFragment quantity = dialog(create, "TAG_QUANTITY_DIALOG");
        quantity.quantityEdit.setText("800");
        // Each dialog is found by its fragment tag, and positive() confirms it.
        positive(quantity);
        create.marketView.performClick();
        // Choosing a radio button in the market and process-type dialogs closes them with that
        // choice, so they need no confirm.
        this.<RadioChoiceDialogFragment>dialog(create, "TAG_SELECT_MARKET_DIALOG").radioButtons.get(1).performClick();
        create.deliveryDateGroup.performClick();
        // The delivery date dialog is confirmed unchanged, so the preset date is used.
        positive(dialog(create, "TAG_PICK_DELIVERY_DATE_DIALOG"));
        create.processTypeView.performClick();
        this.<RadioChoiceDialogFragment>dialog(create, "TAG_SELECT_PROCESS_TYPE_DIALOG").radioButtons.get(0).performClick();

        create.regionLayout.performClick();
        Intent askRegion = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectRegionActivity regions = start(SelectRegionActivity.class, askRegion);
        // The region picker's first level is the fragment tagged "0"; its first row is chosen
        // before confirming.
        RegionPickerFragment china = (RegionPickerFragment) regions.getSupportFragmentManager().findFragmentByTag("0");
        china.listView.performItemClick(null, 0, 0);
        shadowOf(regions).clickMenuItem(R.id.menu_confirm);
        shadowOf(create).receiveResult(askRegion, Activity.RESULT_OK, shadowOf(regions).getResultIntent());

        create.submitButton.performClick();
        // Submitting sends the enquiry over the network, so the success screen only starts after
        // the answer; peek waits without taking the intent that the assertion then reads.
        Net.await(() -> shadowOf(create).peekNextStartedActivityForResult() != null);
        assertEquals(CreateEnquirySuccessActivity.class.getName(),
                shadowOf(create).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Only one enquiry exists on the server at this point, so the first value is the one just
        // created.
        EnquiryEndpoints.Enquiry made = state().enquiries.values().iterator().next();
        // These values are what the picks above produce: row 3 of the class list gives "621", the
        // quantity dialog gives 800, and the first region row gives "999999".
        assertEquals("621", made.productClass);
        assertEquals(800, made.orderQuantity);
        assertEquals("999999", made.area);

        // Signing in as the factory on the same device, the new enquiry must appear in its
        // published list.
        signInWithProfile(factory);
        PublishedEnquiryListFragment list = publishedList(start(PublishedEnquiriesActivity.class, null));
        Net.await(() -> list.adapter6.enquiries.size() == 1);
        assertEquals("Linen dresses", list.adapter6.enquiries.get(0).getDescription());
    }

    @Test
    public void job15_mySentEnquiryAndInvitingTheFactoryThatApplied() throws Exception {
        EnquiryEndpoints.Enquiry mine = EnquiryEndpoints.publish(server, buyer.id, "Canvas bags", 5000, "pcs");
        // The factory applies with a message only, no price; that application is what gives the
        // buyer a factory to invite.
        call(factory, "/enquiry/apply_by_msg", "enquiry_id=" + mine.id + "&message=We+make+bags");
        signInWithProfile(buyer);

        SentEnquiriesActivity sent = start(SentEnquiriesActivity.class, null);
        EnquiryListFragment all = fragment(sent, EnquiryListFragment.class);
        Net.await(() -> all.adapter.getCount() == 1);
        int row = all.listView.getHeaderViewsCount();
        all.listView.performItemClick(all.listView.getAdapter().getView(row, null, all.listView), row, 0);
        // Tapping a sent enquiry opens the list of factories that applied, and tapping a factory
        // opens the detail where it can be invited.
        EnquiryChatListTwoActivity chats = next(sent, EnquiryChatListTwoActivity.class);
        EnquiryChatListFragment factories = fragment(chats, EnquiryChatListFragment.class);
        Net.await(() -> factories.adapter.getCount() == 1);
        row = factories.listView.getHeaderViewsCount();
        factories.listView.performItemClick(factories.listView.getAdapter().getView(row, null, factories.listView), row, 0);
        MyEnquiryDetailTwoActivity detail = next(chats, MyEnquiryDetailTwoActivity.class);
        // The invite button stays disabled until the detail has loaded the application.
        Net.await(() -> detail.inviteButton.isEnabled());
        detail.inviteButton.performClick();
        positive(dialog(detail, "TAG_DIALOG_GET_INVITE_MESSAGE"));
        // The action panel is hidden once the invitation went through, so its disappearance marks
        // the request as done.
        Net.await(() -> detail.actionPanel.getVisibility() == View.GONE);

        // The server records invitations as "enquiryId|memberId".
        assertTrue(state().invited.contains(mine.id + "|" + factory.id));
        List<MessagingEndpoints.Message> talk = chat(EnquiryEndpoints.enquirySession(mine.id, factory.id, buyer.id));
        // The invitation is also sent as a chat message; the last one in the enquiry session goes
        // to the factory.
        assertEquals(factory.id, talk.get(talk.size() - 1).to);
    }

    @Test
    public void job16_enquiryExpressBringsNewEnquiriesToAFactory() {
        EnquiryEndpoints.publish(server, buyer.id, "Knitted hats", 2000, "pcs");
        factory.companyType = 1;
        signInWithProfile(factory);

        EnquiryExpressActivity express = start(EnquiryExpressActivity.class, null);
        // Both the single row and the end of the refresh are awaited, so the state layout has
        // settled on the list before it is checked.
        Net.await(() -> express.adapter.getCount() == 1 && !express.swipeRefreshLayout.isRefreshing());
        assertEquals(express.listView, express.stateLayout.getVisibleView());
        View row = express.adapter.getView(0, null, express.listView);
        // Each row's tag is its ViewHolder, which keeps the enquiry the row shows.
        assertEquals("Knitted hats", ((EnquiryCursorAdapter.ViewHolder) row.getTag()).enquiry.getDescription());

        express.listView.performItemClick(row, 0, 0);
        Intent opened = shadowOf(express).getNextStartedActivity();
        assertEquals(EnquiryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The express screen opens the details with EXTRA_SOURCE 1, which is asserted as it
        // stands.
        assertEquals(1, opened.getIntExtra("EXTRA_SOURCE", 0));
    }

    @Test
    public void job17_aQuickEnquiryReachesTheChosenFriendsInTheirChats() {
        // A second factory with its own mobile number; the numbers user() makes, such as
        // 13800001000 for the first, start with 1380000, so this one cannot clash.
        StubServer.User other = server.addUser("13900000003", "secret", "Other mill");
        for (StubServer.User friend : new StubServer.User[] {factory, other}) {
            ContactsEndpoints.befriend(server, buyer.id, friend.id);
        }
        signInWithProfile(buyer);
        // Both friends are loaded into the local user table first, since the friend list shows
        // only contacts stored there.
        for (StubServer.User friend : new StubServer.User[] {factory, other}) {
            UserLoader.loadUser(friend.id, null);
            Net.await(() -> UserTable.getInstance().getUser(friend.id) != null);
        }

        // The extras carry the quick enquiry as the publish step leaves it: name, quantity,
        // description and an empty image list, with EXTRA_HAS_FRIENDS true so the screen lists
        // friends to choose.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFriendActivity.class)
                .putExtra("EXTRA_HAS_FRIENDS", true).putExtra("EXTRA_SELECTED_IMAGES", new ArrayList<ImageItem>())
                .putExtra("EXTRA_PRODUCT_NAME", "Cotton socks").putExtra("EXTRA_ENQUIRY_QUANTITY", "10000")
                .putExtra("EXTRA_ENQUIRY_DESC", "Black and white");
        SelectFriendActivity select = start(SelectFriendActivity.class, intent);
        // friendAdapter is a static field of the activity, read here without an instance.
        Net.await(() -> SelectFriendActivity.friendAdapter.getCount() == 2);
        // Ticking the check box in each of the two rows selects both friends before confirming.
        for (int i = 0; i < 2; i++) {
            SelectFriendActivity.friendAdapter.getView(i, null, select.friendList).findViewById(R.id.check_box).performClick();
        }
        shadowOf(select).clickMenuItem(R.id.action_select_friend_confirm);
        // The dialog asking whether to also publish appears only after the quick enquiry was sent,
        // so its fragment marks the end of the network work.
        Net.await(() -> select.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_PUBLISH_OR_NOT_AFTER_SENT") != null);

        // Only one quick enquiry exists on the server, so the first value is the one just sent.
        EnquiryEndpoints.QuickEnquiry sent = state().quickEnquiries.values().iterator().next();
        assertEquals("Cotton socks", sent.name);
        for (StubServer.User friend : new StubServer.User[] {factory, other}) {
            List<MessagingEndpoints.Message> talk = chat(MessagingEndpoints.talkSession(buyer.id, friend.id));
            // In each friend's talk session, the first message must have format 4 and carry the
            // product name.
            assertEquals(4, talk.get(0).format);
            assertTrue(talk.get(0).content.contains("Cotton socks"));
        }
    }

    @Test
    public void job18_theFriendOpensTheQuickEnquiryAndReplies() throws Exception {
        ContactsEndpoints.befriend(server, buyer.id, factory.id);
        // The quick enquiry is created and sent as the buyer straight through the server, so the
        // test starts on the receiving factory's side.
        String made = call(buyer, "/simple_enquiry/create", "name=Wool+gloves&quantity=300&description=grey");
        // The server's JSON answer is read as a Map; Gson parses numbers as Double, so the id is
        // taken through Number, and -1 is used if it is missing.
        int id = server.gson.fromJson(made, Map.class).get("id") instanceof Number n ? n.intValue() : -1;
        call(buyer, "/simple_enquiry/send", "id=" + id + "&receiver=" + factory.id);
        signInWithProfile(factory);
        UserLoader.loadUser(buyer.id, null);
        Net.await(() -> UserTable.getInstance().getUser(buyer.id) != null);

        // the chat opens it so when the friend taps the quick enquiry he received
        String session = "21/" + id + "/" + factory.id + "," + buyer.id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZalmeTiaDetailActivity.class).putExtra("EXTRA_SESSION_ID", session);
        ZalmeTiaDetailActivity detail = start(ZalmeTiaDetailActivity.class, intent);
        EnquiryWebViewFragment page = fragment(detail, EnquiryWebViewFragment.class);
        // The web view loads the quick enquiry's page once the detail screen has what it needs;
        // the assertion message prints the URL it got.
        Net.await(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl(), shadowOf(page.webView).getLastLoadedUrl().contains("/simple_enquiry/view_detail?id=" + id));

        ((EditText) detail.findViewById(R.id.et_input)).setText("We can make them");
        detail.findViewById(R.id.btn_send).performClick();
        // The reply is posted in the same session and must be addressed to the buyer.
        Net.await(() -> chat(session).size() == 1);
        assertEquals(buyer.id, chat(session).get(0).to);
    }

    @Test
    public void job19_customOrdersOfTheBuyerAndTheirDetail() {
        // The server holds one custom order between the buyer and the factory.
        EnquiryEndpoints.CustomOrder order = EnquiryEndpoints.addCustomOrder(server, buyer.id, factory.id, "Polo shirts", 600, "9000");
        signInWithProfile(buyer);
        // The factory must be in the local user table, since the row names it by its remark or
        // name from there.
        UserLoader.loadUser(factory.id, null);
        Net.await(() -> UserTable.getInstance().getUser(factory.id) != null);

        // The "type" extra 1 opens the list of orders as the buyer sees them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomOrdersListActivity.class).putExtra("type", 1);
        CustomOrdersListActivity orders = start(CustomOrdersListActivity.class, intent);
        CustomOrderListFragment list = fragment(orders, CustomOrderListFragment.class);
        // The adapter is created only when the first answer arrives, so it is checked for null
        // before its count.
        Net.await(() -> list.adapter2 != null && list.adapter2.getCount() == 1);
        View row = list.adapter2.getView(0, null, list.listView);
        // the buyer's row names the factory by its role, the seller
        String role = ((android.widget.TextView) row.findViewById(R.id.role)).getText().toString();
        // The expected text is built from the same stored user, so a remark set for the contact is
        // used in place of the name.
        assertEquals("Seller: " + UserTable.getInstance().getUser(factory.id).getRemarksOrName(), role);
        row.findViewById(R.id.action_button).performClick();

        // The action button on the row opens the order's detail screen.
        CustomOrderDetailActivity detail = next(orders, CustomOrderDetailActivity.class);
        assertEquals(order.id, detail.getCustomOrder().mOrderId);
        // The contact is the factory, the other side of the buyer's order.
        assertEquals(factory.id, detail.getContact().getId().intValue());
        SimpleWebViewFragment page = fragment(detail, SimpleWebViewFragment.class);
        Net.await(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
        // The detail shows the order's page in a web view, its URL built from the order id.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("customization/" + order.id + ".html"));
    }

    @Test
    public void job20_myProductListsShowSamplesAndOffers() {
        // Product lists are put on the server by the factory's id, two samples and one offer, so
        // each tab has a known count.
        state().samples.put(factory.id, new ArrayList<>(List.of(product("sample_id", "Denim sample"), product("sample_id", "Silk sample"))));
        state().offers.put(factory.id, new ArrayList<>(List.of(product("offer_id", "New polo"))));
        signInWithProfile(factory);

        // as the deep link my_product_list?show_type=1 and =2 open it
        Intent showroom = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("TAG_SHOW_TYPE", "1");
        SampleShowroomFragment samples = fragment(start(ProductListActivity.class, showroom), SampleShowroomFragment.class);
        Net.await(() -> samples.adapter3.getCount() == 2);
        // The samples keep the order the server gave, so the second is the silk one.
        assertEquals("Silk sample", samples.adapter3.items.get(1).getName());

        Intent placeOrder = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("TAG_SHOW_TYPE", "2");
        SeeNewOrderFragment offers = fragment(start(ProductListActivity.class, placeOrder), SeeNewOrderFragment.class);
        Net.await(() -> offers.adapter4.getCount() == 1);
        assertEquals("New polo", offers.allOffers.get(0).getName());
    }

    /**
     * Builds one product as the server returns it. The id is the name's hashCode as text, so each
     * name yields one stable id, and the detail link uses the same number. idKey lets the same
     * builder make samples with "sample_id" and offers with "offer_id".
     */
    private Map<String, Object> product(String idKey, String name) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put(idKey, Integer.toString(name.hashCode()));
        json.put("name", name);
        json.put("main_pic", "");
        json.put("price_content", "12-15");
        json.put("price_unit", "元/件");
        json.put("detail_url", server.url() + "/product/" + name.hashCode());
        return json;
    }
}
