/*
 * Tests screens that pass on or show web pages: sharing a page link to a contact, the contact-info
 * dialog a micro-service page opens through a custom-scheme URL, and the order schedule's embedded
 * web view. Each test builds its activity from an explicit Intent carrying the extras the screen
 * reads. It waits with Net.await for the asynchronous result. It then checks either what the stub
 * server received or the views and fragment arguments on screen. Two recursive helpers walk a view
 * tree depth-first, returning the first WebView or the first view of a given class.
 */
package factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.ExploreMicroServiceActivity;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.ui.user.OrderScheduleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.db.UserTable;
import stubserver.ContactsEndpoints;
import stubserver.MessagingEndpoints;
import stubserver.StubServer;

import testutil.Net;

/** Sharing a page to a contact, an enquiry's contact information, its order schedule page. */
@RunWith(RobolectricTestRunner.class)
public class FactoryPagesTest {
    /**
     * Created fresh for each test and closed in tearDown.
     */
    private FactoryFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new FactoryFixture();
    }

    @After
    public void tearDown() {
        fx.close();
    }

    @Test
    public void aSharedPageReachesTheContactsChat() {
        StubServer.User bob = fx.stub.addUser("13900000003", "secret", "Bob");
        // Bob is befriended on the stub and also written to the local UserTable. The share
        // screen's search for "Bob" is expected to find him.
        ContactsEndpoints.befriend(fx.stub, fx.me.id, bob.id);
        // Converts the stub's contact object into the app's User by a JSON round trip: serialised
        // with the stub's Gson, parsed with the app's.
        UserTable.getInstance().saveUser(GsonSingleton.getGson().fromJson(
                fx.stub.gson.toJson(ContactsEndpoints.contactInfo(fx.stub, fx.me.id, bob.id)), User.class));
        String url = fx.stub.url() + "/app_h5/enquiry?id=9";
        // Four string extras: the page URL, a title, type "1" and item id "9", matching the "id=9"
        // in the URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareToContactActivity.class)
                .putExtra("TAG_SHARE_TO_CONTACT_URL", url).putExtra("TAG_SHARE_TO_CONTACT_TITLE", "Knit enquiry")
                .putExtra("TAG_SHARE_TO_CONTACT_TYPE", "1").putExtra("TAG_SHARE_TO_CONTACT_ITEM_ID", "9");
        Activity share = Robolectric.buildActivity(ShareToContactActivity.class, intent).setup().get();
        ((TextView) share.findViewById(R.id.search_input)).setText("Bob");
        View contacts = share.findViewById(R.id.list_view);
        Net.await(() -> FactoryFixture.texts(contacts).contains("Bob"));
        FactoryFixture.tap(contacts, "Bob");
        Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The tap only asks for confirmation; the positive button sends the share.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes once the message is sent, so waiting on isFinishing means the stub
        // has received it.
        Net.await(share::isFinishing);
        // Takes the first message in Bob's inbox; if nothing arrived, this lookup fails rather
        // than an assertion.
        MessagingEndpoints.Message sent = fx.stub.state(MessagingEndpoints.State.class).inbox.get(bob.id).get(0);
        assertEquals(fx.me.id, sent.from);
        assertEquals(11, sent.format);
        // The message text is passed as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(sent.jsonContent, sent.jsonContent.contains("/app_h5/enquiry?id"));
    }

    @Test
    public void thePagesContactInfoShowsPhoneAndMailLinks() {
        // The page URL and a contact id of 77 are the extras this screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreMicroServiceActivity.class)
                .putExtra("EXTRA_MICRO_SERVICE_URL", fx.stub.url() + "/app_h5/micro_service?id=1")
                .putExtra("EXTRA_CONTACT_ID", 77);
        Activity page = Robolectric.buildActivity(ExploreMicroServiceActivity.class, intent).setup().get();
        Net.await(() -> webView(page.getWindow().getDecorView()) != null);
        WebView web = webView(page.getWindow().getDecorView());
        // Calls the web view client directly with the custom-scheme URL, without loading a page.
        // The contact info is URI-encoded as one query parameter: a phone number and a mail
        // address separated by "; ".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "comhaodingdansixin://sixin/enquiry_contact_info?contact_info=" + android.net.Uri.encode("13812345678; sales@mill.example"));
        Net.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        // One row for each "; "-separated entry: the phone first, then the mail address.
        assertEquals(2, list.getAdapter().getCount());
        TextView phone = (TextView) list.getAdapter().getView(0, null, list);
        TextView mail = (TextView) list.getAdapter().getView(1, null, list);
        // The phone row must carry a URLSpan with a tel: URI; the mail row is only required to
        // have some span.
        assertEquals("tel:13812345678", ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].getURL());
        assertTrue(((Spanned) mail.getText()).getSpans(0, mail.length(), Object.class).length > 0);
    }

    @Test
    public void theOrderScheduleShowsTheEnquirysPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderScheduleActivity.class)
                .putExtra("EXTRA_ENQUIRY_ID", 42);
        Activity schedule = Robolectric.buildActivity(OrderScheduleActivity.class, intent).setup().get();
        Net.await(() -> webView(schedule.getWindow().getDecorView()) != null);
        // the page its web view loads
        String url = ((androidx.fragment.app.FragmentActivity) schedule).getSupportFragmentManager()
                .findFragmentByTag("TAG_SIMPLE_WEBVIEW_FARGMENT_TWO").getArguments().getString("extra_url");
        assertTrue(url, url.startsWith(fx.stub.url() + "/app_h5/order_schedule"));
        // The enquiry id 42 from the Intent extra must reach the page as its enquiry_id query
        // parameter.
        assertTrue(url, url.contains("enquiry_id=42"));
    }

    /**
     * Checks the view itself, then its children in order, and returns the first WebView found or
     * null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same walk as webView but for any class. The root is tested first, so a root of that type is
     * returned directly.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
