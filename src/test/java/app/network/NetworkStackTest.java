/*
 * Boots the application under Robolectric, sends one string request through the shared Volley
 * queue to a local stub server, and checks the echoed body and that the request the server
 * recorded carried a non-empty app version header. A fresh stub server is started before each test
 * and stopped after it, so requests recorded in one test never reach another.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.StringRequest;
import com.mivovio.sixin.SixinApplication;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testutil.Net;

@RunWith(RobolectricTestRunner.class)
public class NetworkStackTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void applicationStartsAndTheQueueSendsTheAppHeaders() {
        assertNotNull(SixinApplication.instance);
        // The handler echoes the name query parameter, so the body reads "hello sixin" only if the
        // query string below arrives intact.
        server.on("/test/hello", r -> "hello " + r.param("name"));
        AtomicReference<String> answer = new AtomicReference<>();
        // The error listener also fills the reference, so the wait ends on failure too and the
        // assertion shows the error text.
        VolleyManager.getInstance().requestQueue.add(new StringRequest(server.url() + "/test/hello?name=sixin",
                answer::set, error -> answer.set("error " + error)));
        Net.await(() -> answer.get() != null);

        assertEquals("hello sixin", answer.get());
        // Takes the most recent request the server recorded, which is the one sent above.
        StubServer.Request seen = server.requests.get(server.requests.size() - 1);
        assertTrue(seen.headers.containsKey("HTTP_X_APP_VERSION_CODE"));
        assertTrue(seen.headers.getFirst("HTTP_X_APP_VERSION_CODE").length() > 0);
    }
}
