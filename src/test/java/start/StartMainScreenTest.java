package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.SearchProcessingEnquiriesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.chat.ChatListFragment;
import app.deeplink.MeFragment;
import app.main.TabsFragment;
import testutil.Net;
import workbench.WorkBenchFragment;
import workbench.WorkbenchListFragment;

/** Job 9 (main screen and its center popup), job 22 (workbench) and job 45 (analytics events). */
@RunWith(RobolectricTestRunner.class)
public class StartMainScreenTest {
    private StartFixture fixture;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        fixture = new StartFixture();
        fixture.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartFixture.idle();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private Fragment page(int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_tab + ":" + position);
    }

    @Test
    public void fourPagesBehindTheBottomBarAndTheCenterPopup() {
        // the main screen starts the push connection and the update check
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.util.List<String> started = new java.util.ArrayList<>();
        for (android.content.Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains("com.mivovio.sixin.service.PushService"));
        assertTrue(started.contains("com.mivovio.sixin.service.CheckUpdateService"));

        assertTrue(page(0) instanceof TabsFragment);
        assertTrue(page(1) instanceof WorkBenchFragment);
        assertTrue(page(2) instanceof ChatListFragment);
        assertTrue(page(3) instanceof MeFragment);

        main.tabViews[4].performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        main.tabViews[3].performClick();
        assertEquals(2, main.viewPager.getCurrentItem());

        ShadowLog.clear();
        main.centerTab.performClick();
        assertTrue(main.popupWindow.isShowing());
        main.popupWindow.getContentView().findViewById(R.id.popup_search_enquiry).performClick();
        assertEquals(SearchProcessingEnquiriesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the click's analytics event reaches the Umeng stand-in
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.equals("event ENTER_SEARCH_PROCESSING_ENQUIRY")));
        Net.await(() -> !main.popupWindow.isShowing());
    }

    @Test
    public void workbenchShowsBuyerAndSellerPagesFromTheServer() {
        main.viewPager.setCurrentItem(1);
        WorkBenchFragment workbench = (WorkBenchFragment) page(1);
        Net.await(() -> workbench.pagerAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, workbench.binding.titleText.getVisibility());
        assertEquals(View.VISIBLE, workbench.binding.subtitleText.getVisibility());
        assertTrue(workbench.binding.titleText.isSelected());

        workbench.binding.subtitleText.performClick();
        StartFixture.idle();
        assertEquals(1, workbench.binding.viewPager.getCurrentItem());
        WorkbenchListFragment seller = null;
        for (Fragment f : workbench.getChildFragmentManager().getFragments()) {
            if (f instanceof WorkbenchListFragment) seller = (WorkbenchListFragment) f;
        }
        RecyclerView list = seller.binding.recyclerView;
        Net.await(() -> list.getAdapter().getItemCount() >= 2);
        int before = (int) fixture.stub.requests.stream().filter(r -> r.path.equals("/user/sellerIndex")).count();
        seller.binding.swipeRefreshLayout.setRefreshing(true);
        new workbench.MultiCallback(3, seller).onRefresh();
        Net.await(() -> fixture.stub.requests.stream().filter(r -> r.path.equals("/user/sellerIndex")).count() > before);
        assertFalse(workbench.binding.viewPager.getAdapter().getCount() == 0);
    }
}
