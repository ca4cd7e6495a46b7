// Stands in for the app's own API server, which cannot be had here. It speaks the protocol of
// utils/APIUtils.java (RSA handshake, AES-encrypted bodies, md5 sign) on 127.0.0.1 and serves the
// commands the app sends from in-memory storage seeded from stubs/data/api-seed.json (see Store).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The running stand-in server. {@link #start()} binds a free port; {@link #url()} is the value for
 * the app's {@code travel.api.url}. One instance holds its own RSA key and data (no static state).
 */
public final class ApiServer {
    static final int OK = 100, KEY_INVALID = 401001, SIGN_INVALID = 401002, BAD_REQUEST = 400;
    private static final long TIME_WINDOW = 300; // seconds either side of the server clock

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final KeyPair rsa;
    private final String base;
    private final Store store;

    private ApiServer(Path seed) throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(seed, base);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/index.ashx", this::handleApi);
        http.createContext("/files/", this::handleFile);
        http.createContext("/content.aspx", this::handlePage);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with a free port, seeded from {@code travel.api.seed}. */
    public static ApiServer start() {
        Path seed = Paths.get(System.getProperty("travel.api.seed", "stubs/data/api-seed.json")).toAbsolutePath();
        try {
            return new ApiServer(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The API endpoint, e.g. http://127.0.0.1:PORT/index.ashx. */
    public String url() {
        return base + "/index.ashx";
    }

    /** http://127.0.0.1:PORT; files are served under /files/. */
    public String baseUrl() {
        return base;
    }

    /** The last verification code "sent" to this phone, or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** Sets the release that app.ver returns (the app is version 14, "1.6.4.0914"). */
    public void setVersion(int code, String name, boolean force) {
        store.setVersion(code, name, force);
    }

    /** Drops every change and upload and reloads the seed file. */
    public void reset() {
        store.reset();
    }

    /** The stored records of a table (e.g. "users", "tour_contents", "counters") as JSON text. */
    public String records(String table) {
        return store.records(table);
    }

    /** The cmd of every decrypted request so far, in arrival order. */
    public List<String> calls() {
        return store.calls();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start();
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------
    // POST /index.ashx

    private void handleApi(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            try {
                reply = api(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8),
                        ex.getRequestHeaders().getFirst("X-CA-Key"));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = envelope(500, "server error", "");
            }
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String rawQuery, String body, String caKey) {
        String query = rawQuery == null ? "" : rawQuery;
        caKey = caKey == null ? "" : caKey.trim();
        int cut = query.lastIndexOf("&sign=");
        if (cut < 0)
            return envelope(SIGN_INVALID, "missing sign", "");
        Map<String, String> params = parseQuery(query.substring(0, cut));
        String expected = md5(signContent(params) + body + "1" + caKey);
        if (!expected.equalsIgnoreCase(query.substring(cut + "&sign=".length())))
            return envelope(SIGN_INVALID, "sign mismatch", "");
        if ("connection".equals(params.get("do")))
            return handshake(caKey); // no clock check here: the client learns the clock from it

        byte[] aesKey;
        try {
            aesKey = rsa(Cipher.DECRYPT_MODE, rsa.getPrivate(), Base64.getDecoder().decode(caKey));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            aesKey = null;
        }
        if (aesKey == null || aesKey.length != 16)
            return envelope(KEY_INVALID, "session key invalid", "");
        long timestamp;
        try {
            timestamp = Long.parseLong(params.getOrDefault("timestamp", ""));
        } catch (NumberFormatException e) {
            return envelope(KEY_INVALID, "timestamp missing", "");
        }
        if (Math.abs(timestamp - now()) > TIME_WINDOW)
            return envelope(KEY_INVALID, "timestamp out of window", "");

        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
            request.get("data").getAsString();
        } catch (RuntimeException e) {
            return envelope(BAD_REQUEST, "body must be {\"data\":\"<base64>\"}", "");
        }
        byte[] plain;
        try {
            plain = aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(request.get("data").getAsString()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return envelope(KEY_INVALID, "cannot decrypt body", "");
        }
        JsonObject p;
        try {
            p = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(BAD_REQUEST, "params must be a JSON object", "");
        }
        String cmd = p.has("cmd") && p.get("cmd").isJsonPrimitive() ? p.get("cmd").getAsString() : "";
        try {
            JsonObject result = store.handle(cmd, p);
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, aesKey, gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            return envelope(OK, "ok", Base64.getEncoder().encodeToString(encrypted));
        } catch (Store.ApiError e) {
            return envelope(e.code, e.getMessage(), "");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reply to ?do=connection: the server's public key, RSA-encrypted with the client's key. */
    private JsonObject handshake(String clientKey) {
        PublicKey clientPublic;
        try {
            clientPublic = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(clientKey)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return envelope(BAD_REQUEST, "X-CA-Key must be the client's RSA public key", "");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        payload.addProperty("public_key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
        byte[] text = gson.toJson(payload).getBytes(StandardCharsets.UTF_8);
        JsonArray chunks = new JsonArray();
        try {
            for (int from = 0; from < text.length; ) {
                int to = Math.min(from + 245, text.length); // PKCS#1 v1.5 with a 2048-bit key
                while (to < text.length && to > from + 1 && (text[to] & 0xC0) == 0x80)
                    to--; // keep UTF-8 sequences whole: the client decrypts chunk by chunk
                chunks.add(Base64.getEncoder().encodeToString(
                        rsa(Cipher.ENCRYPT_MODE, clientPublic, Arrays.copyOfRange(text, from, to))));
                from = to;
            }
        } catch (GeneralSecurityException e) {
            return envelope(BAD_REQUEST, "cannot encrypt with the client's key", "");
        }
        JsonObject data = new JsonObject();
        data.add("data", chunks);
        return envelope(OK, "ok", gson.toJson(data)); // a string holding JSON text, not encrypted
    }

    private JsonObject envelope(int code, String msg, String result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("timestamp", now());
        o.addProperty("result", result);
        return o;
    }

    /** Splits as the client's getSign does: pairs with exactly one "=", the last value wins. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String part : query.split("[&]")) {
            String[] kv = part.split("[=]");
            if (kv.length == 2)
                values.put(kv[0], kv[1]);
        }
        return values;
    }

    private static String signContent(Map<String, String> values) {
        List<String> keys = new ArrayList<>(values.keySet());
        keys.sort(null);
        StringBuilder sb = new StringBuilder();
        for (String k : keys)
            sb.append(k).append(values.get(k));
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] rsa(int mode, Key key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key);
        return c.doFinal(data);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(data);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------------------------------
    // GET /files/... (seed pictures, the update package, uploads) and the about/privacy pages

    private void handleFile(HttpExchange ex) throws IOException {
        try (ex) {
            ex.getRequestBody().readAllBytes();
            String rel = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] data = store.file(rel);
            if (data == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, contentType(rel), data);
        }
    }

    private void handlePage(HttpExchange ex) throws IOException {
        try (ex) {
            String query = String.valueOf(ex.getRequestURI().getQuery());
            String title = query.contains("do=privacy") ? "隐私政策" : "关于我们";
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>Travel app, served by the local API stand-in.</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** Sends the whole body with a Content-Length header. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
