/*
 * Checks GsonRequest sent through VolleyManager's queue against a stub endpoint, /test/item. It
 * answers with the given name and count plus one, or with error code 3 when name is missing. Item
 * is the Gson target, with fields named after the answer's keys. Listeners fire asynchronously, so
 * the results are kept in AtomicReferences and polled with Net.await.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;

import app.sixin.util.ApiException;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testutil.Net;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    /**
     * Field names match the answer's "name" and "count" keys, so Gson fills them.
     */
    static final class Item {
        String name;
        int count;
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        server.on("/test/item", r -> {
            if (r.param("name") == null) {
                return StubServer.error(3, "name missing");
            }
            java.util.Map<String, Object> answer = StubServer.ok();
            answer.put("name", r.param("name"));
            // count defaults to 0, so count=2 comes back as 3 and no count as 1.
            answer.put("count", r.intParam("count", 0) + 1);
            return answer;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gsonRequestParsesTheAnswer() {
        AtomicReference<Item> item = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        VolleyManager.getInstance().requestQueue.add(new GsonRequest<Item>(server.url() + "/test/item?name=cotton&count=2",
                Item.class, item::set, error::set));
        // Waits for whichever listener fires first, so a failure also ends the wait.
        Net.await(() -> item.get() != null || error.get() != null);

        assertNull(error.get());
        assertEquals("cotton", item.get().name);
        assertEquals(3, item.get().count);
    }

    @Test
    public void serverErrorsReachTheErrorListener() {
        AtomicReference<VolleyError> refused = new AtomicReference<>();
        // Without a name the stub refuses in the app's error format.
        VolleyManager.getInstance().requestQueue.add(new GsonRequest<Item>(server.url() + "/test/item",
                Item.class, response -> { }, refused::set));
        AtomicReference<VolleyError> missing = new AtomicReference<>();
        // No handler is registered for this path, so the stub answers 404.
        VolleyManager.getInstance().requestQueue.add(new GsonRequest<Item>(server.url() + "/test/nothing",
                Item.class, response -> { }, missing::set));
        Net.await(() -> refused.get() != null && missing.get() != null);

        // a refusal in the app's error format arrives as the server's message
        assertTrue(refused.get().getCause() instanceof ApiException);
        assertEquals("name missing", ((ApiException) refused.get().getCause()).errorMessage.errorMessage);
        // an HTTP error status arrives with its status
        assertEquals(404, missing.get().networkResponse.statusCode);
    }
}
