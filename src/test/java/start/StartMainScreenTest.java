/*
 * Drives the main activity against a stub server. setUp signs in, gives the stub one factory with
 * a week-long schedule, one published enquiry and one ad on both the factory and enquiry
 * endpoints, and only then builds MainActivity so its first requests see that data. Tests find the
 * pager's pages through the tag that page() rebuilds, click through them, and use Net.await to
 * pump the main looper until the stub's answers are applied. shown() and collect() bind each
 * adapter row of one model type and read back its TextViews, so the assertions check what a row
 * draws rather than the raw item.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.ui.search_factory.model.FactoryItem;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.SearchProcessingEnquiriesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.chat.ChatListFragment;
import app.deeplink.MeFragment;
import app.main.TabsFragment;
import stubserver.EnquiryEndpoints;
import stubserver.FactoryEndpoints;
import testutil.Net;
import workbench.HomeAdapter;
import workbench.WorkBenchListFragment;
import workbench.WorkBenchFragment;
import workbench.WorkbenchListFragment;

/** The main screen and its center popup; the workbench (factories and orders from the server); analytics events. */
@RunWith(RobolectricTestRunner.class)
public class StartMainScreenTest {
    /**
     * Recreated in every setUp and closed in tearDown, so stub state and the signed-in user never
     * carry over between tests.
     */
    private StartFixture fixture;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        fixture = new StartFixture();
        // Signing in comes first, so the activity built at the end of setUp starts with a session.
        fixture.signIn();
        // what the workbench pages show: a factory with its schedule, an open enquiry, an ad on each
        FactoryEndpoints.Factory factory = FactoryEndpoints.addFactory(fixture.stub, "Ningbo Shirts", "6", "宁波市", "1", 300, "621");
        // Epoch seconds: milliseconds divided by 1000.
        factory.scheduleFrom = System.currentTimeMillis() / 1000;
        // 7 * 86400 = 604800 seconds, so the schedule ends seven days after it starts.
        factory.scheduleTo = factory.scheduleFrom + 7 * 86400;
        EnquiryEndpoints.publish(fixture.stub, factory.userId, "Wool coats", 200, "pcs");
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", 1);
        ad.put("ad_title", "Spring fair");
        // The image URL points back at the stub, so the ad's image request stays on the local
        // server.
        ad.put("image_url", fixture.stub.url() + "/ad/1.png");
        ad.put("link_url", "");
        // The same ad map goes into the factory endpoints' state and the enquiry endpoints' state,
        // so the buyer page and the seller page each get an ad.
        fixture.stub.state(FactoryEndpoints.State.class).pageAds.add(ad);
        EnquiryEndpoints.state(fixture.stub).pageAds.add(ad);
        // setup() takes the activity through create, start, resume and visible.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the pager attach its fragments before a test looks them up.
        StartFixture.idle();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>", so page(2)
     * looks up "android:switcher:" + R.id.viewpager_tab + ":2"; the result is null if that page
     * has not been created yet.
     */
    private Fragment page(int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_tab + ":" + position);
    }

    @Test
    public void aLongPressOnTheChatListHeaderOpensNoMenu() {
        ChatListFragment chats = (ChatListFragment) page(2);
        // Position 0 is the header row, which gets id -1 in the call below.
        android.view.View header = chats.listView.getAdapter().getView(0, null, chats.listView);
        // A false return means the long press was not consumed, so no menu is opened.
        assertFalse(chats.onItemLongClick(chats.listView, header, 0, -1));
    }

    @Test
    public void fourPagesBehindTheBottomBarAndTheCenterPopup() {
        // the main screen starts the push connection and the update check
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.util.List<String> started = new java.util.ArrayList<>();
        // Each getNextStartedService call removes one intent from the shadow's queue, and null
        // ends the loop once it is empty.
        for (android.content.Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains("com.mivovio.sixin.service.PushService"));
        assertTrue(started.contains("com.mivovio.sixin.service.CheckUpdateService"));

        assertTrue(page(0) instanceof TabsFragment);
        assertTrue(page(1) instanceof WorkBenchFragment);
        assertTrue(page(2) instanceof ChatListFragment);
        assertTrue(page(3) instanceof MeFragment);

        // tabViews[4] selects page 3 and tabViews[3] selects page 2, so from the fourth view on
        // the bar's indices run one ahead of the pages.
        main.tabViews[4].performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        main.tabViews[3].performClick();
        assertEquals(2, main.viewPager.getCurrentItem());

        // Clearing the log first means only events logged by the click below can match.
        ShadowLog.clear();
        // The center tab selects no page; it opens the popup.
        main.centerTab.performClick();
        assertTrue(main.popupWindow.isShowing());
        main.popupWindow.getContentView().findViewById(R.id.popup_search_enquiry).performClick();
        assertEquals(SearchProcessingEnquiriesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the click's analytics event reaches the Umeng stand-in
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.equals("event ENTER_SEARCH_PROCESSING_ENQUIRY")));
        // The popup is dismissed after its item is clicked, but not necessarily at once, so the
        // looper is pumped until it is gone.
        Net.await(() -> !main.popupWindow.isShowing());
    }

    @Test
    public void workbenchShowsBuyerAndSellerPagesFromTheServer() {
        main.viewPager.setCurrentItem(1);
        WorkBenchFragment workbench = (WorkBenchFragment) page(1);
        // The workbench fills its pager from the server, so the test waits for both pages, buyer
        // and seller.
        Net.await(() -> workbench.pagerAdapter.getCount() == 2);
        // the buyer page finds factories: the factory with its schedule, under the ads
        WorkBenchListFragment buyer = null;
        // The buyer fragment is a child of the workbench; if there are several matches, the last
        // one is kept.
        for (Fragment f : workbench.getChildFragmentManager().getFragments()) {
            if (f instanceof WorkBenchListFragment) buyer = (WorkBenchListFragment) f;
        }
        RecyclerView buyerList = buyer.binding.recyclerView;
        Net.await(() -> shown(buyerList, FactoryItem.class).contains("Ningbo Shirts"));
        // The ads show up in the adapter's items as a row that is itself a List.
        assertTrue(((HomeAdapter) buyerList.getAdapter()).items.stream().anyMatch(row -> row instanceof List));
        assertEquals(View.VISIBLE, workbench.binding.titleText.getVisibility());
        assertEquals(View.VISIBLE, workbench.binding.subtitleText.getVisibility());
        // The title is selected, which marks the buyer page as the current one.
        assertTrue(workbench.binding.titleText.isSelected());

        // Clicking the subtitle switches the child pager to index 1, the seller page.
        workbench.binding.subtitleText.performClick();
        StartFixture.idle();
        assertEquals(1, workbench.binding.viewPager.getCurrentItem());
        // WorkbenchListFragment differs from WorkBenchListFragment only in case; they are separate
        // types for the seller and buyer pages.
        WorkbenchListFragment seller = null;
        for (Fragment f : workbench.getChildFragmentManager().getFragments()) {
            if (f instanceof WorkbenchListFragment) seller = (WorkbenchListFragment) f;
        }
        RecyclerView list = seller.binding.recyclerView;
        // the seller page's subscribed orders: the open enquiry
        Net.await(() -> shown(list, Enquiry.class).contains("Wool coats"));
        // Counting the sellerIndex requests made so far lets the refresh be proven by a strictly
        // larger count afterwards.
        int before = (int) fixture.stub.requests.stream().filter(r -> r.path.equals("/user/sellerIndex")).count();
        seller.binding.swipeRefreshLayout.setRefreshing(true);
        // The refresh is started by hand through a new MultiCallback bound to the seller page,
        // much as a swipe would start it.
        new workbench.MultiCallback(3, seller).onRefresh();
        Net.await(() -> fixture.stub.requests.stream().filter(r -> r.path.equals("/user/sellerIndex")).count() > before);
        // The refresh must leave the workbench pager with its pages.
        assertFalse(workbench.binding.viewPager.getAdapter().getCount() == 0);
    }

    /** The texts of the list's rows of that kind, as the list draws them. */
    private static List<String> shown(RecyclerView list, Class<?> kind) {
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        List<String> texts = new ArrayList<>();
        // Rows are created and bound straight from the adapter, one per matching position, so none
        // of them has to be laid out or scrolled into view.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Items of other kinds, such as the ad List row, are skipped.
            if (!kind.isInstance(adapter.items.get(i))) continue;
            // Each row gets a fresh holder of its own view type, so rows of different layouts
            // never share a view.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            collect(row.itemView, texts);
        }
        return texts;
    }

    /**
     * A depth-first walk that adds each TextView's text in pre-order. EditTexts count as TextViews
     * too, and a leaf that is not a TextView adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
