/*
 * Tests the factory list against a stub seeded with three factories and one page ad, under a fixed
 * w360dp-h1200dp screen qualifier. The first test follows the list through two filters. A region
 * picker keeps only the Hangzhou factory. The "more" filter then leaves no match and shows the
 * empty view, whose two links start the product-class filter and enquiry creation. Each filter
 * screen is built from the Intent the list started for a result, and FactoryFixture.deliver hands
 * its result back. The second test opens a factory's company page from the list.
 */
package factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.CompanyDetailsActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.productclass.ProductClassFilterByGroupActivity;
import com.mivovio.sixin.ui.region.SelectSingleRegionActivity;
import com.mivovio.sixin.ui.search_factory.FactoryListActivity;
import com.mivovio.sixin.ui.search_factory.FactoryMoreFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.FactoryEndpoints;
import testutil.Net;

/** The factory search; its filters narrow the list, and no match shows the empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FactorySearchTest {
    /**
     * Created fresh for each test and closed in tearDown.
     */
    private FactoryFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new FactoryFixture();
        // Only this factory is seeded with 杭州市, so choosing that city should leave it alone in the
        // list.
        FactoryEndpoints.addFactory(fx.stub, "Hangzhou Knit", "6", "杭州市", "2", 80, "611");
        FactoryEndpoints.addFactory(fx.stub, "Ningbo Shirts", "6", "宁波市", "1", 300, "621");
        FactoryEndpoints.addFactory(fx.stub, "Guangzhou Towels", "7", "广州市", "2", 40, "72");
        // One ad in the page-ads state, holding an id, a title, an image URL and a link URL on the
        // stub.
        java.util.Map<String, Object> ad = new java.util.LinkedHashMap<>();
        ad.put("id", 1);
        ad.put("ad_title", "Spring fair");
        ad.put("image_url", fx.stub.url() + "/ad/1.png");
        ad.put("link_url", fx.stub.url() + "/app_h5/fair");
        fx.stub.state(FactoryEndpoints.State.class).pageAds.add(ad);
    }

    @After
    public void tearDown() {
        fx.close();
    }

    @Test
    public void filtersNarrowTheListAndNoMatchShowsTheEmptyView() {
        Activity list = Robolectric.buildActivity(FactoryListActivity.class).setup().get();
        View screen = list.getWindow().getDecorView();
        // Waits for the third factory, then checks the other two are already listed beside it.
        Net.await(() -> FactoryFixture.texts(screen).contains("Guangzhou Towels"));
        assertTrue(FactoryFixture.texts(screen).containsAll(java.util.Arrays.asList("Hangzhou Knit", "Ningbo Shirts")));
        // the factory page's ads run in a banner over the list
        Net.await(() -> banner(screen) != null);

        // region: Zhejiang, Hangzhou
        FactoryFixture.tap(screen, list.getString(R.string.factory_list_region));
        // The region screen is started for a result. `request` keeps the Intent and request code
        // so the answer can be delivered back.
        ShadowActivity.IntentForResult request = FactoryFixture.nextForResult(list);
        Activity region = Robolectric.buildActivity(SelectSingleRegionActivity.class, request.intent).setup().get();
        FactoryFixture.tap(region.getWindow().getDecorView(), "浙江省");
        // Tapping the province loads its cities asynchronously, so the city is awaited before
        // tapping it.
        Net.await(() -> FactoryFixture.find(region.getWindow().getDecorView(), "杭州市") != null);
        FactoryFixture.tap(region.getWindow().getDecorView(), "杭州市");
        region.findViewById(R.id.btn_confirm).performClick();
        // Feeds the region screen's result back to the list as the reply to this request, which
        // reloads the list.
        FactoryFixture.deliver(list, request, region);
        // Waits for Ningbo Shirts to disappear, because Hangzhou Knit was on screen before the
        // filter too.
        Net.await(() -> !FactoryFixture.texts(screen).contains("Ningbo Shirts"));
        assertTrue(FactoryFixture.texts(screen).contains("Hangzhou Knit"));
        assertFalse(FactoryFixture.texts(screen).contains("Guangzhou Towels"));

        // more: order type "distribution" (1); the Hangzhou factory does light processing
        FactoryFixture.tap(screen, list.getString(R.string.factory_list_more));
        request = FactoryFixture.nextForResult(list);
        Activity more = Robolectric.buildActivity(FactoryMoreFilterActivity.class, request.intent).setup().get();
        FactoryFixture.tap(more.getWindow().getDecorView(), "经销");
        more.findViewById(R.id.id_00a7).performClick();
        // No seeded factory matches the region plus 经销 together, so the list is expected to show
        // its empty text.
        FactoryFixture.deliver(list, request, more);
        Net.await(() -> FactoryFixture.texts(screen).contains(list.getString(R.string.factory_list_empty)));
        assertFalse(FactoryFixture.texts(screen).contains("Hangzhou Knit"));
        // the empty view's links: change the product classes, or publish an enquiry instead
        FactoryFixture.tap(screen, list.getString(R.string.factory_list_change_filter));
        // The change-filter link opens the product-class filter for a result, not as a plain
        // start.
        assertEquals(ProductClassFilterByGroupActivity.class.getName(), FactoryFixture.nextForResult(list).intent.getComponent().getClassName());
        FactoryFixture.tap(screen, list.getString(R.string.factory_list_publish_enquiry));
        assertEquals(CreateEnquiryActivity.class.getName(), FactoryFixture.nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void aFactoryOpensItsCompanyPage() {
        Activity list = Robolectric.buildActivity(FactoryListActivity.class).setup().get();
        View screen = list.getWindow().getDecorView();
        Net.await(() -> FactoryFixture.texts(screen).contains("Ningbo Shirts"));
        FactoryFixture.tap(screen, "Ningbo Shirts");
        // Peeks without consuming, so nextStarted below can still pop the same Intent once it is
        // the company page.
        Net.await(() -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CompanyDetailsActivity.class.getName());
        });
        android.content.Intent opened = FactoryFixture.nextStarted(list);
        // The tapped factory travels as a Parcelable User under "extra_user", carrying its company
        // name.
        assertEquals("Ningbo Shirts", opened.<com.mivovio.sixin.model.User>getParcelableExtra("extra_user").getCompanyName());
        // the company's page address comes with its contact info: the page stays open
        Activity company = Robolectric.buildActivity(CompanyDetailsActivity.class, opened).setup().get();
        assertFalse(company.isFinishing());
    }

    /**
     * Depth-first search for the first banner view; returns null until the ad banner has been
     * added.
     */
    private static com.youth.banner.Banner banner(View view) {
        if (view instanceof com.youth.banner.Banner) return (com.youth.banner.Banner) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                com.youth.banner.Banner found = banner(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
