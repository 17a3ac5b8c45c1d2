/*
 * Stands in for the app's server (the venue backend). A small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1, that answers the requests the app makes:
 * the venue config and venue JSON, side-menu and plain pages (HTML), gallery and album JSON,
 * images and audio, the members search, register_device / connect_facebook / contact / story
 * posts (recorded, readable back) and photo/video uploads (kept in memory, served back; photos
 * posted to the venue join its gallery JSON).
 * Its data files sit beside this class (resources /backend/...); "{base}" in them becomes the
 * server's base URL and "{base_enc}" the URL-encoded base URL.
 * refuse(prefix) makes matching requests answer HTTP 500, for tests of failure paths.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    private static final String VENUE = "/mobile/venues/bobmarley";
    private static final String[] MEMBERS = {
            "Ana Lima", "Ben Carter", "Chloe Martin", "David Okoro", "Eva Novak", "Felix Brandt"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    private final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    private final List<String> contactPosts = new CopyOnWriteArrayList<>();
    private final List<String> facebookConnects = new CopyOnWriteArrayList<>();
    private final List<String> storyPosts = new CopyOnWriteArrayList<>();
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploadData = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final List<String> galleryPhotos = new CopyOnWriteArrayList<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on the port (0 = any free port). */
    public static Backend start(int port) {
        try {
            Backend backend = new Backend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(backend.baseUrl());
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Requests whose path starts with the prefix answer HTTP 500 until accept(prefix). */
    public void refuse(String pathPrefix) {
        refused.add(pathPrefix);
    }

    public void accept(String pathPrefix) {
        refused.remove(pathPrefix);
    }

    /** Requests whose path starts with the prefix (a post read first) wait for release(prefix) before they are answered. */
    public void hold(String pathPrefix) {
        held.put(pathPrefix, new CountDownLatch(1));
    }

    public void release(String pathPrefix) {
        CountDownLatch latch = held.remove(pathPrefix);
        if (latch != null) {
            latch.countDown();
        }
    }

    /** Form fields of each register_device post, decoded once. */
    public List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    /** Raw bodies posted to the contacts post URL. */
    public List<String> contactPosts() {
        return new ArrayList<>(contactPosts);
    }

    /** Raw query strings of the connect_facebook calls. */
    public List<String> facebookConnects() {
        return new ArrayList<>(facebookConnects);
    }

    /** Paths of the story posts. */
    public List<String> storyPosts() {
        return new ArrayList<>(storyPosts);
    }

    /** URLs of the stored uploads, in order. */
    public List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            for (String prefix : refused) {
                if (path.startsWith(prefix)) {
                    send(ex, 500, "text/plain", bytes("refused"));
                    return;
                }
            }
            if (path.contains("..")) {
                notFound(ex);
            } else if (method.equals("POST")) {
                byte[] body = readAll(ex.getRequestBody());
                if (awaitRelease(path)) {
                    post(ex, path, body);
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                if (awaitRelease(path)) {
                    get(ex, path);
                }
            } else {
                notFound(ex);
            }
        } finally {
            ex.close();
        }
    }

    /** Waits while a held prefix matches the path; false when the wait is interrupted. */
    private boolean awaitRelease(String path) {
        for (Map.Entry<String, CountDownLatch> hold : held.entrySet()) {
            if (path.startsWith(hold.getKey())) {
                try {
                    hold.getValue().await();
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    private void get(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if (path.equals(VENUE + "/members.json")) {
            members(ex);
        } else if (path.equals(VENUE + "/account/connect_facebook")) {
            String query = ex.getRequestURI().getRawQuery();
            facebookConnects.add(query == null ? "" : query);
            ok(ex);
        } else if (path.equals("/mobile/venues/bobmarley.json")) {
            String child = text("venues/garden-lounge.json").trim();
            sendText(ex, "application/json", text("venues/bobmarley.json").replace("{child_venues}", child));
        } else if (path.equals(VENUE + "/gallery.json")) {
            StringBuilder uploaded = new StringBuilder();
            for (String url : galleryPhotos) {
                uploaded.append(",\n    {\"thumb\": \"").append(url).append("\", \"full\": \"").append(url)
                        .append("\", \"share_url\": \"").append(url).append("\"}");
            }
            sendText(ex, "application/json", text("venues/bobmarley/gallery.json").replace("{uploaded}", uploaded));
        } else if (path.startsWith("/mobile/venues/") && path.endsWith(".json")) {
            sendText(ex, "application/json", text("venues/" + path.substring("/mobile/venues/".length())));
        } else if ((m = Pattern.compile("/mobile/venues/([\\w-]+)/menu").matcher(path)).matches()) {
            String venue = text("venues/" + m.group(1) + ".json");
            Matcher name = Pattern.compile("(?m)^  \"name\": \"([^\"]*)\"").matcher(venue == null ? "" : venue);
            sendText(ex, "text/html", venue == null ? null : text("menu.html").replace("{name}", name.find() ? name.group(1) : m.group(1)));
        } else if ((m = Pattern.compile("/mobile/pages/([\\w-]+)(?:/(\\d+))?").matcher(path)).matches()) {
            page(ex, m.group(1), m.group(2));
        } else if ((m = Pattern.compile("/images/([\\w-]+\\.png)").matcher(path)).matches()) {
            sendFile(ex, "image/png", data("images/" + m.group(1)));
        } else if (path.matches("/audio/track[1-3]\\.mp3") || path.equals("/audio/live")) {
            sendFile(ex, "audio/mpeg", data("audio/track.wav"));
        } else if ((m = Pattern.compile("/uploads/([\\w.-]+)").matcher(path)).matches() && uploadData.containsKey(m.group(1))) {
            sendFile(ex, m.group(1).endsWith(".jpg") ? "image/jpeg" : "video/mp4", uploadData.get(m.group(1)));
        } else {
            notFound(ex);
        }
    }

    private void post(HttpExchange ex, String path, byte[] body) throws IOException {
        if (path.equals(VENUE + "/account/register_device")) {
            registrations.add(form(new String(body, StandardCharsets.UTF_8)));
            ok(ex);
        } else if (path.equals(VENUE + "/contacts")) {
            contactPosts.add(new String(body, StandardCharsets.UTF_8));
            ok(ex);
        } else if (path.matches("/mobile/stories/\\d+")) {
            storyPosts.add(path);
            ok(ex);
        } else if (path.equals(VENUE + "/photos") || path.equals(VENUE + "/videos")) {
            boolean photo = path.endsWith("/photos");
            String name = "upload" + uploadCount.incrementAndGet() + (photo ? ".jpg" : ".mp4");
            uploadData.put(name, body);
            String url = base + "/uploads/" + name;
            uploads.add(url);
            if (photo) {
                galleryPhotos.add(url);
            }
            sendText(ex, "text/plain", url);
        } else {
            notFound(ex);
        }
    }

    private void members(HttpExchange ex) throws IOException {
        String q = form(ex.getRequestURI().getRawQuery()).getOrDefault("q", "").toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < MEMBERS.length; i++) {
            if (MEMBERS[i].toLowerCase(Locale.ROOT).contains(q)) {
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"id\":\"m-").append(101 + i)
                        .append("\",\"name\":\"").append(MEMBERS[i])
                        .append("\",\"photo\":\"{base}/images/thumb").append(i % 3 + 1).append(".png\"}");
            }
        }
        sendText(ex, "application/json", json.append("]").toString());
    }

    private void page(HttpExchange ex, String name, String number) throws IOException {
        String title;
        String text;
        if (name.equals("comments") && number != null) {
            title = "Comments";
            text = "Comments on photo " + number + ".";
        } else if (number != null) {
            notFound(ex);
            return;
        } else if (name.equals("home")) {
            title = "Home";
            text = "Welcome to The Venue.";
        } else if (name.equals("chat")) {
            title = "Chat";
            text = "The Venue chat room.";
        } else if (name.equals("results")) {
            String query = ex.getRequestURI().getQuery();
            title = "Scan results";
            text = query == null ? "No code scanned." : "Scanned: " + escape(query);
        } else {
            title = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            text = "The " + name + " page.";
        }
        sendText(ex, "text/html", text("page.html").replace("{title}", title).replace("{text}", text));
    }

    private void ok(HttpExchange ex) throws IOException {
        send(ex, 200, "application/json", bytes("{\"status\":\"ok\"}"));
    }

    private void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", bytes("not found"));
    }

    /** Sends a text template with {base} and {base_enc} filled in; null = 404. */
    private void sendText(HttpExchange ex, String type, String text) throws IOException {
        if (text == null) {
            notFound(ex);
            return;
        }
        String filled = text.replace("{base_enc}", URLEncoder.encode(base, StandardCharsets.UTF_8)).replace("{base}", base);
        send(ex, 200, type + "; charset=utf-8", bytes(filled));
    }

    /** Sends file bytes, honouring a single "Range: bytes=a-b" (media players seek with it); null = 404. */
    private void sendFile(HttpExchange ex, String type, byte[] data) throws IOException {
        if (data == null) {
            notFound(ex);
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, type, data);
            return;
        }
        int from;
        int to;
        if (m.group(1).isEmpty()) {
            from = Math.max(0, data.length - Integer.parseInt(m.group(2)));
            to = data.length - 1;
        } else {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        }
        if (from >= data.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes "a=1&b=2" (form or query) into a map. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A data file beside this class, or null when there is none. */
    private static byte[] data(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static String text(String name) throws IOException {
        byte[] data = data(name);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
