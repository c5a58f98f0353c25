/*
 * Checks the sign-in and tab rules of BaseTabActivity through TwoTabsActivity, a minimal subclass
 * with two fixed tabs. Without a stored user id and sign key, the screen finishes and starts
 * LoginActivity. With them, it copies both into userId and signKey and builds one tab per TabPage
 * in tabStrip. Clicking a tab moves viewPager to that page, and a tab's badge is shown or hidden
 * by its count. signIn writes the preferences the activity reads during setup, so it must run
 * before buildActivity.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of BaseActivity / BaseTabActivity that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class UiBaseActivityTest {

    /** A tabbed screen as the enquiry screens build it: two pages, fixed tabs. */
    public static class TwoTabsActivity extends BaseTabActivity {
        @Override
        public TabPage[] createTabs() {
            // The array's order fixes each tab's index: "All" is 0 and "Stopped" is 1.
            return new TabPage[]{page("All"), page("Stopped")};
        }

        @Override
        public int getTabMode() {
            return TAB_MODE_FIXED;
        }

        /**
         * Each page gives a new empty Fragment, as only the tabs themselves are under test.
         */
        static TabPage page(final String title) {
            return new TabPage() {
                @Override
                public Fragment createFragment() {
                    return new Fragment();
                }

                @Override
                public String getTitle() {
                    return title;
                }
            };
        }
    }

    /**
     * commit writes the preferences at once, so they are there when the activity is built next.
     */
    private static void signIn(int userId, String signKey) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PREF_KEY_USER_ID", userId).putString("PREF_KEY_SIGN_KEY", signKey).commit();
    }

    @Test
    public void withoutSignedInUserAScreenGoesToLogin() {
        // No sign-in preferences are written in this test, so setup must send the screen to login.
        TwoTabsActivity activity = Robolectric.buildActivity(TwoTabsActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivovio.sixin.ui.login.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesTabsThatSwitchPagesAndCarryBadges() {
        signIn(7, "key-7");
        TwoTabsActivity activity = Robolectric.buildActivity(TwoTabsActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(7, activity.userId);
        assertEquals("key-7", activity.signKey);

        // Child 1 of the strip is the "Stopped" tab.
        View second = activity.tabStrip.getChildAt(1);
        assertEquals("Stopped", ((TextView) second.findViewById(R.id.tab_title)).getText().toString());
        second.performClick();
        // Idling the main looper lets the pager finish switching pages before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(second.isSelected());

        // A page reports its unread count by itself; 0 hides the badge again.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(1);
        // The tab is found from the fragment, index 1 among the added fragments, so the badge on
        // the second tab shows 3.
        activity.updateUnreadCount(3, page);
        TextView badge = (TextView) second.findViewById(R.id.tab_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // The same badge set by tab index instead; a count of 0 hides it.
        activity.updateBadge(1, 0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
