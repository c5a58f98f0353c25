/*
 * Checks how ListRequestHandler relays a worker fragment's request to the Callback of the list
 * fragment that holds the worker. onStart reaches onWarning, onSuccess passes its Bundle on to
 * onSuccess, and onError reaches onFailure, each carrying the request's token. The worker's
 * pending flag is true while a request is open and cleared by either outcome. Once the worker is
 * removed from the list, its callback is null and later results reach nothing.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ListRequestHandler: how one page request of a worker reaches the list that owns the worker. */
@RunWith(RobolectricTestRunner.class)
public class UiBaseListRequestTest {

    /** The list side: records what its worker reports. */
    public static class ListFragment extends Fragment implements BaseCallbackFragment.Callback {
        /**
         * The list's calls in the order they came, compared as one string.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(Bundle data, String tag) {
            // Records the two flags that BaseCallbackFragment.createArgs puts in the Bundle.
            events.add("success " + tag + " new=" + data.getBoolean("EXTRA_HAS_NEW")
                    + " any=" + data.getBoolean("EXTRA_HAS_CONTENT_AT_ALL"));
        }

        @Override
        public void onWarning(String tag) {
            events.add("start " + tag);
        }

        @Override
        public void onFailure(String tag, Throwable error) {
            events.add("failure " + tag);
        }
    }

    /** A worker that hands each page request to a ListRequestHandler. */
    public static class Worker extends BaseCallbackFragment {
        ListRequestHandler last;

        @Override
        public void showMessage(String token) {
            // A new handler for each request, kept in last so the test can end that request
            // itself.
            last = new ListRequestHandler(this, token);
            last.onStart();
        }
    }

    @Test
    public void pagesReachTheListWithTheirTokenAndThePendingFlagFollowsThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment list = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        Worker worker = new Worker();
        // Added through the list's child manager, so the list is the worker's parent and receives
        // its callbacks.
        list.getChildFragmentManager().beginTransaction().add(worker, "worker_fragment").commitNow();

        worker.showMessage(null);
        assertTrue(worker.pending);
        // createArgs(true, true) is logged as new=true any=true.
        worker.last.onSuccess(BaseCallbackFragment.createArgs(true, true));
        assertFalse(worker.pending);

        worker.showMessage("1700000000");
        // A failure clears pending just as a success does.
        worker.last.onError(new VolleyError("offline"));
        assertFalse(worker.pending);

        assertEquals("[start null, success null new=true any=true, start 1700000000, failure 1700000000]",
                list.events.toString());

        // Detached from its list, the worker's results reach no one.
        list.getChildFragmentManager().beginTransaction().remove(worker).commitNow();
        // Idling lets the removal's detach run, which clears the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(worker.callback);
        worker.showMessage(null);
        worker.last.onSuccess(BaseCallbackFragment.createArgs(false, false));
        // Still 4: the last success after the removal was not recorded.
        assertEquals(4, list.events.size());
    }
}
