package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's own server (api, web and file hosts): a JDK HttpServer on 127.0.0.1 with
 * in-memory state. Each area registers its endpoints in its own class
 * ({@code <Area>Endpoints.register(this)}, see the list in the constructor). start() points the
 * app at it through the system property {@code sixin.server}.
 *
 * <p>Requests are handled one at a time (the server's single dispatcher thread), so handlers may
 * read and change the state without locks.
 */
public class StubServer {

    /** An endpoint: reads the request, returns the answer (see {@link Response#of}). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One uploaded multipart file. */
    public static final class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;
    }

    /** A request as the handlers see it: query, urlencoded and multipart parameters. */
    public static final class Request {
        public String method;
        /** The path with repeated slashes folded, e.g. "/user/login". */
        public String path;
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public final Map<String, List<String>> form = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
        public Headers headers;
        public byte[] body;

        /** The first value of the parameter, from the body first, then from the query; or null. */
        public String param(String name) {
            List<String> values = form.get(name);
            if (values == null || values.isEmpty()) {
                values = query.get(name);
            }
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String name, String defaultValue) {
            String value = param(name);
            return value == null ? defaultValue : value;
        }

        public int intParam(String name, int defaultValue) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        public long longParam(String name, long defaultValue) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? defaultValue : Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** Every value of the parameter, body and query together. */
        public List<String> params(String name) {
            List<String> all = new ArrayList<>();
            if (form.containsKey(name)) all.addAll(form.get(name));
            if (query.containsKey(name)) all.addAll(query.get(name));
            return all;
        }

        @Override
        public String toString() {
            return method + " " + path + " query=" + query + " form=" + form + " files=" + files.keySet();
        }
    }

    /** An answer with its status and content type. */
    public static final class Response {
        public int status = 200;
        public String contentType;
        public byte[] body;

        public static Response of(int status, String contentType, byte[] body) {
            Response r = new Response();
            r.status = status;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        public static Response text(int status, String text) {
            return of(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A registered user; login, contacts, chat and the rest key their state by its id. */
    public static final class User {
        public int id;
        public String mobile;
        public String password;
        public String name;
        /** The key the app sends back as sign_key; a new one at each login. */
        public String signKey;
        public int companyType;
        public int companyId;
        public String companyName;
        public String avatarUrl;
        /** Anything else an area keeps about the user. */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** Every request the server has answered, oldest first (tests read it). */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> states = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    private HttpServer server;
    private ServerSocket front;
    /** The push WebSocket end, on the same port (see {@link PushServer}); set by start(). */
    public PushServer push;

    public StubServer() {
        // The endpoints of each area: one line each, e.g. StartEndpoints.register(this);
        ContactsEndpoints.register(this);
        MessagingEndpoints.register(this);
        StartEndpoints.register(this);
        FactoryEndpoints.register(this);
        EnquiryEndpoints.register(this);
    }

    /** Answers requests for the path (e.g. "/user/login") with the handler. */
    public void on(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    /** One instance of the state class per server, made by its no-argument constructor. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(Class<T> type) {
        Object state = states.get(type);
        if (state == null) {
            try {
                state = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            states.put(type, state);
        }
        return (T) state;
    }

    // ---- users ----

    public User addUser(String mobile, String password, String name) {
        User user = new User();
        user.id = nextUserId.incrementAndGet();
        user.mobile = mobile;
        user.password = password;
        user.name = name;
        users.put(user.id, user);
        return user;
    }

    public User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile != null && user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose user_id and sign_key the request carries, or null. */
    public User auth(Request request) {
        User user = users.get(request.intParam("user_id", -1));
        String signKey = request.param("sign_key");
        return user != null && user.signKey != null && user.signKey.equals(signKey) ? user : null;
    }

    // ---- answers in the app's error format ----

    /** {"error_code":0,"error_msg":""}, to which a handler adds its fields. */
    public static Map<String, Object> ok() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", 0);
        map.put("error_msg", "");
        return map;
    }

    public static Map<String, Object> error(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", code);
        map.put("error_msg", message);
        return map;
    }

    /** The app treats error code 201 as "signed out elsewhere". */
    public static Map<String, Object> notSignedIn() {
        return error(201, "请重新登录");
    }

    // ---- life cycle ----

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        push = new PushServer(this);
        push.startAndWait();
        // One port for the whole JVM: the app reads sixin.server into static fields (ApiUrls) once,
        // and Robolectric keeps those across test classes, so every later server takes the same port.
        String port = System.getProperty("sixin.stub.port");
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port == null ? 0 : Integer.parseInt(port)), 50);
        System.setProperty("sixin.stub.port", String.valueOf(front.getLocalPort()));
        Thread acceptor = new Thread(this::acceptLoop, "StubServer-front");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("sixin.server", url());
        return this;
    }

    public void stop() {
        if (front != null) {
            try {
                front.close();
            } catch (IOException ignored) {
            }
            front = null;
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (push != null) {
            try {
                push.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            push = null;
        }
        System.clearProperty("sixin.server");
    }

    public int port() {
        return front.getLocalPort();
    }

    // ---- front: hands WebSocket upgrades to the push server, and for HTTP drops header lines
    // whose name is not an HTTP token ----
    // The app sends a header named "/h/d/dHTTP_X_PLATFORM". A web server such as nginx ignores
    // such a line (ignore_invalid_headers); the JDK server refuses the whole request with 400. The
    // front relays each connection to the JDK server without those lines. Answers carry
    // "Connection: close", so each connection holds one request.

    private void acceptLoop() {
        ServerSocket socket = front;
        while (socket != null && !socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread relay = new Thread(() -> relay(client), "StubServer-relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        HttpServer http = server;
        PushServer pushEnd = push;
        try (Socket c = client) {
            if (http == null || pushEnd == null) {
                return;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') break;
            }
            String headText = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
            boolean upgrade = headText.toLowerCase().contains("\nupgrade: websocket");
            try (Socket back = new Socket("127.0.0.1", upgrade ? pushEnd.getPort() : http.getAddress().getPort())) {
                relay(c, back, upgrade ? headText : filterHead(headText));
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static String filterHead(String headText) {
        StringBuilder kept = new StringBuilder();
        String[] lines = headText.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (i == 0 || (colon > 0 && lines[i].substring(0, colon).matches("[!#$%&'*+.^_`|~0-9A-Za-z-]+"))) {
                kept.append(lines[i]).append("\r\n");
            }
        }
        kept.append("\r\n");
        return kept.toString();
    }

    private static void relay(Socket c, Socket back, String head) throws IOException, InterruptedException {
        OutputStream toBack = back.getOutputStream();
        toBack.write(head.getBytes(StandardCharsets.ISO_8859_1));
        toBack.flush();
        Thread answer = new Thread(() -> pump(back, c), "StubServer-answer");
        answer.setDaemon(true);
        answer.start();
        pump(c, back);
        answer.join();
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        Request request = null;
        try {
            request = parse(exchange);
            requests.add(request);
            Handler handler = routes.get(request.path);
            if (handler == null) {
                System.err.println("StubServer: no endpoint for " + request);
                response = json(404, error(404, "no such endpoint: " + request.path));
            } else {
                response = toResponse(handler.handle(request));
            }
        } catch (Exception e) {
            System.err.println("StubServer: " + request + " failed: " + e);
            e.printStackTrace();
            response = json(500, error(500, String.valueOf(e)));
        }
        exchange.getResponseHeaders().add("Content-Type", response.contentType);
        exchange.getResponseHeaders().add("Connection", "close");
        byte[] body = response.body == null ? new byte[0] : response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
        exchange.close();
    }

    private Response toResponse(Object result) {
        if (result instanceof Response) return (Response) result;
        if (result instanceof String) return Response.text(200, (String) result);
        return json(200, result);
    }

    private Response json(int status, Object value) {
        return Response.of(status, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        URI uri = exchange.getRequestURI();
        request.method = exchange.getRequestMethod();
        // "//user/x" (a host path joined to "/user/x") parses as authority "user": put it back
        String rawPath = (uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority() : "")
                + (uri.getRawPath() == null ? "" : uri.getRawPath());
        request.path = normalize(rawPath.isEmpty() ? "/" : URLDecoder.decode(rawPath, "UTF-8"));
        request.headers = exchange.getRequestHeaders();
        parseUrlEncoded(uri.getRawQuery(), request.query);
        request.body = readAll(exchange.getRequestBody());
        String contentType = request.headers.getFirst("Content-Type");
        if (contentType != null && request.body.length > 0) {
            String lower = contentType.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(request.body, StandardCharsets.UTF_8), request.form);
            } else if (lower.startsWith("multipart/form-data")) {
                parseMultipart(contentType, request.body, request);
            }
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseUrlEncoded(String text, Map<String, List<String>> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static void parseMultipart(String contentType, byte[] body, Request request) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) return;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next;
            // the line break before the next delimiter belongs to it
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(body, start, end, request);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Request request) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, start);
        int dataStart;
        if (split < 0 || split > end) {
            split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > end) return;
            dataStart = split + 2;
        } else {
            dataStart = split + 4;
        }
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                filename = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) return;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (filename != null) {
            Part part = new Part();
            part.name = name;
            part.filename = filename;
            part.contentType = type;
            part.data = data;
            request.files.put(name, part);
        } else {
            request.form.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String value = piece.substring(key.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') i++;
        if (i < body.length && body[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
