package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push end of the stub server: a WebSocket server (served Java-WebSocket) reached through the
 * stub server's port (its front hands WebSocket upgrades here). A client signs in with
 * {"cmd":"user/login","body":{"user_id":..,"sign_key":..}}; a wrong key closes the socket. The
 * areas' endpoints call {@link #push} to send {"cmd":..,"body":..} to a user's open sockets.
 */
public class PushServer extends WebSocketServer {
    private final StubServer stub;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Signed-in sockets by user id. */
    private final Map<Integer, Set<WebSocket>> sockets = new ConcurrentHashMap<>();

    public PushServer(StubServer stub) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.stub = stub;
        setReuseAddr(true);
    }

    /** Starts and waits until the socket is bound. */
    public void startAndWait() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends {"cmd":cmd,"body":body} to every signed-in socket of the user; returns how many. */
    public int push(int userId, String cmd, Object body) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("cmd", cmd);
        frame.put("body", body);
        String text = stub.gson.toJson(frame);
        int sent = 0;
        for (WebSocket socket : sockets.getOrDefault(userId, Set.of())) {
            if (socket.isOpen()) {
                socket.send(text);
                sent++;
            }
        }
        return sent;
    }

    /** The keep-alive frame the app expects. */
    public void ping(int userId) {
        for (WebSocket socket : sockets.getOrDefault(userId, Set.of())) {
            if (socket.isOpen()) socket.send("{\"type\":\"ping\"}");
        }
    }

    public boolean isSignedIn(int userId) {
        for (WebSocket socket : sockets.getOrDefault(userId, Set.of())) {
            if (socket.isOpen()) return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (frame.has("cmd") && "user/login".equals(frame.get("cmd").getAsString())) {
            JsonObject body = frame.getAsJsonObject("body");
            int userId;
            try {
                userId = Integer.parseInt(body.get("user_id").getAsString());
            } catch (RuntimeException e) {
                userId = -1;
            }
            StubServer.User user = stub.users.get(userId);
            String signKey = body.has("sign_key") ? body.get("sign_key").getAsString() : null;
            if (user == null || user.signKey == null || !user.signKey.equals(signKey)) {
                conn.close(4001, "not signed in");
                return;
            }
            conn.setAttachment(userId);
            sockets.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(conn);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Integer userId = conn.getAttachment();
        if (userId != null) {
            Set<WebSocket> set = sockets.get(userId);
            if (set != null) set.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }
}
