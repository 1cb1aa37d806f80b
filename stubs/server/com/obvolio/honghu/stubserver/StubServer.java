// Stand-in for the app's own backend, which can't be had: starts the HTTP API (Api), the chat
// socket (Chat) and the file store with the Qiniu-style form upload, all on 127.0.0.1.
package com.obvolio.honghu.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 12139;
    public static final int CHAT_PORT = 12138;
    static final String BASE = "http://" + HOST + ":" + HTTP_PORT;
    static final String DIR = "stubs/server";
    // Tests in another class loader (another Robolectric sandbox) stop the running server through this.
    private static final String HANDOFF = "honghu.stubserver.stop";
    private static final String ACCESS_KEY = "stub-ak";
    private static final String SECRET_KEY = "stub-sk";
    private static final String BUCKET = "honghu";

    private static StubServer running;

    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Api api;
    final Chat chat;
    private final HttpServer http;

    private StubServer() throws IOException {
        File[] shipped = new File(DIR, "files").listFiles();
        for (File f : shipped == null ? new File[0] : shipped) {
            files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        api = new Api(this, new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), UTF_8));
        chat = new Chat(api);
        api.chat = chat;
        http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once (later calls return the same one). */
    public static synchronized StubServer start() {
        if (running == null) {
            Object other = System.getProperties().get(HANDOFF);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            Runnable stop = StubServer::stop;
            System.getProperties().put(HANDOFF, stop);
            System.out.println("stub server: http " + BASE + ", chat " + HOST + ":" + CHAT_PORT);
        }
        return running;
    }

    /** Stops the server; the next start begins again from the seed. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.chat.close();
            running = null;
            System.getProperties().remove(HANDOFF);
        }
    }

    /** The last SMS code sent to this phone (the server stands in for the SMS gateway). */
    public static synchronized String lastSmsCode(String phone) {
        return running == null ? null : running.api.lastSms(phone);
    }

    /** The ids of the images that answer the current image check of this phone. */
    public static synchronized List<String> imageIds(String phone) {
        return running == null ? new ArrayList<>() : running.api.imageIds(phone);
    }

    /** The feedback received (user/fankui bodies, each with the sender's user_id). */
    public static synchronized List<JsonObject> feedback() {
        return running == null ? new ArrayList<>() : running.api.feedback();
    }

    /** Whether a chat connection is bound to this account now. */
    public static boolean online(int user) {
        StubServer s = running;
        if (s == null) return false;
        synchronized (s.api) {
            return s.chat.online(user);
        }
    }

    /** How many heartbeat frames named this account. */
    public static int heartbeats(int user) {
        StubServer s = running;
        if (s == null) return 0;
        synchronized (s.api) {
            return s.chat.heartbeats.getOrDefault(user, 0);
        }
    }

    /** Sends a system notice to an account, as the service's operators would. */
    public static void systemMessage(int to, String title, String describe, String other) {
        StubServer s = running;
        synchronized (s.api) {
            s.chat.system(to, title, describe, other);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            boolean post = "POST".equals(ex.getRequestMethod());
            if (!post && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(7)));
            } else if (post && (path.equals("/") || path.equals("/upload"))) {
                upload(ex, in);
            } else if (post) {
                String answer = api.call(path.substring(1), ex.getRequestHeaders().getFirst("token"), new String(in, UTF_8));
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** The Qiniu upload token: accessKey:urlsafe-base64(hmac-sha1(policy)):urlsafe-base64(policy). */
    String uploadToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private boolean tokenValid(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) {
            return false;
        }
        JsonObject policy = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form upload of the Qiniu SDK: multipart fields token, key, file (crc32, fname ignored). */
    private void upload(HttpExchange ex, byte[] in) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b.find()) {
            for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (name.find() && part.endsWith("\r\n")) {
                    parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
                }
            }
        }
        ex.getResponseHeaders().add("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.getResponseHeaders().add("X-Log", "stub");
        byte[] file = parts.get("file");
        if (file == null || !tokenValid(parts.containsKey("token") ? new String(parts.get("token"), UTF_8) : null)) {
            send(ex, file == null ? 400 : 401, "application/json", "{\"error\":\"bad token or no file\"}".getBytes(UTF_8));
            return;
        }
        // The hash here is the plain URL-safe Base64 SHA-1 of the whole file, which differs from
        // the Qiniu service: its hash is the etag, where a file up to 4 MB gets a one-byte prefix
        // before the SHA-1, and larger files are hashed in 4 MB blocks. A client that checks the
        // hash against its own etag will find no match, and a key taken from this hash will not be
        // Qiniu's key.
        String hash = hash(file);
        String key = parts.containsKey("key") ? new String(parts.get("key"), UTF_8) : hash;
        files.put(key, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", hash);
        send(ex, 200, "application/json", answer.toString().getBytes(UTF_8));
    }

    private static String hash(byte[] data) {
        try {
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48x48 PNG of one colour (the pictures of the image check). */
    static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
