/*
 * Sends signed, encrypted JSON POST requests to the API server and manages the key exchange they
 * depend on. httpPost encrypts the body with API.AES_KEY, appends a timestamp, a nonce and an MD5
 * signature to the URL, decrypts the reply, and keeps API.TIME_SERVER_DIFF in step with the server
 * clock. When the server answers 401001, or a reply cannot be decrypted, connection() reruns the
 * handshake: it makes a fresh RSA key pair, posts to do=connection, reads back a token and the
 * server's public key, and derives a new AES key. All key and token state lives in static fields
 * of API, shared by every caller and thread.
 */
package cn.tormero.travel.utils;

import android.text.TextUtils;
import android.util.Base64;

import cn.tormero.travel.config.API;
import cn.tormero.travel.entity.ResultInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class APIUtils {

    /**
     * Marker put into the data map on a retry, so the second httpPost knows it is a repost and
     * does not retry again; it is removed before the body is built, so it is never sent.
     */
    private final static String REPOST_KEY = "re__________http_post";
    private final static Type RESULT_TYPE = new TypeToken<ResultInfo>() {
    }.getType();
    private final static MediaType MEDIA_TYPE = MediaType.get("application/json;charset=utf-8");

    public static ResultInfo httpPost(String url, HashMap<String, Object> data) {
        boolean repost = false;
        if (data != null) {
            repost = data.containsKey(REPOST_KEY);
            if (repost)
                data.remove(REPOST_KEY);
        }

        // A repeated request starts again from this address, not from the signed one.
        String address = url;
        long timestamp = Utils.getTimestamp();
        // The local clock is shifted by the last measured server offset, so the timestamp matches
        // the server's time.
        url = putParam(url, "timestamp", "" + (timestamp + API.TIME_SERVER_DIFF));
        url = putParam(url, "nonce", "" + getNonce());

        String body = "";
        // Null or empty data gives an empty body, which is still signed and posted.
        if (data != null && data.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            body = getPostBody(json);
        }
        // The signature must be computed after timestamp and nonce are in the URL and before sign
        // itself is added, because getSign covers every query parameter present at that moment.
        String sign = getSign(url, body);
        url = putParam(url, "sign", sign);

        RequestBody requestBody = RequestBody.create(body, MEDIA_TYPE);

        Request request = new Request.Builder()
                .addHeader("Accept", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-CA-Ver", "1")
                .addHeader("X-CA-Key", API.CA_KEY)
                .cacheControl(new CacheControl.Builder().noCache().build())//强制不适用缓存
                .url(url)
                .post(requestBody)
                .build();

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder = builder.connectTimeout(30, TimeUnit.SECONDS)
                    .pingInterval(5, TimeUnit.SECONDS)
                    .callTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Response response = client.newCall(request).execute();
            String result = Objects.requireNonNull(response.body()).string();
            if (TextUtils.isEmpty(result))
                return null;
            Gson gson = new Gson();
            ResultInfo resultInfo = gson.fromJson(result, RESULT_TYPE);
            if (resultInfo != null) {
                // Every parsed reply updates the offset as server timestamp minus local time; e.g.
                // a server time of 1000 against a local time of 995 gives 5, which is added to the
                // next request's timestamp.
                API.TIME_SERVER_DIFF = resultInfo.timestamp - Utils.getTimestamp();
            }

            // The handshake reply is returned without AES decryption, because its payload is
            // RSA-encrypted and createAPIServerConnection decodes it.
            if (url.contains("do=connection")) {
                return resultInfo;
            } else if (!repost && !isSuccess(resultInfo) && resultInfo.code == 401001) {
                return reHttpPost(address, data);
            } else if (isSuccess(resultInfo) && !TextUtils.isEmpty(resultInfo.result)) {
                // Successful results arrive Base64-encoded and AES-encrypted with the current
                // session key.
                byte[] bytes = AESUtils.decrypt(Base64.decode(resultInfo.result, Base64.NO_WRAP), API.AES_KEY);
                if (repost || bytes != null) {
                    resultInfo.result = new String(bytes, StandardCharsets.UTF_8);
                    JsonObject json = JsonParser.parseString(resultInfo.result).getAsJsonObject();
                    // A reply carrying public_key replaces the server key and generates a new AES
                    // key, which every following request then uses.
                    if (json.has("public_key")) {
                        API.RSA_PUBLIC_KEY = Base64.decode(json.get("public_key").getAsString(), Base64.NO_WRAP);
                        resetCryptKey();
                    }
                } else {
                    return reHttpPost(address, data);
                }
            }

            return resultInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retries only after the handshake succeeds; if every connection() attempt fails, null is
     * returned. The data map itself receives REPOST_KEY, so the caller's map is changed.
     */
    private static ResultInfo reHttpPost(String url, HashMap<String, Object> data) {
        //尝试重建连接
        if (connection()) {
            if (data == null) {
                data = new HashMap<>();
            }

            data.put(REPOST_KEY, "repost");
            return httpPost(url, data);
        } else {
            return null;
        }
    }

    /**
     * Appends key=val, using ? for the first parameter and & after that; values are added exactly
     * as given, without URL encoding.
     */
    private static String putParam(String url, String key, String val) {
        StringBuilder urlBuffer = new StringBuilder(url);
        urlBuffer.append(url.contains("?") ? "&" : "?");
        urlBuffer.append(key).append("=");
        urlBuffer.append(val);
        return urlBuffer.toString();
    }

    /**
     * Wraps the AES-encrypted, Base64-encoded JSON in an object with a single data field, so the
     * request body carries only ciphertext.
     */
    private static String getPostBody(String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);

        byte[] encryptBytes = AESUtils.encrypt(data, API.AES_KEY);
        HashMap<String, String> values = new HashMap<>();
        values.put("data", Base64.encodeToString(encryptBytes, Base64.NO_WRAP));

        Gson gson = new Gson();
        return gson.toJson(values);
    }

    public static boolean isSuccess(ResultInfo resultInfo) {
        return resultInfo != null && resultInfo.code == 100;
    }

    /**
     * The signing string is the query parameters sorted by name, each written as name followed by
     * value, then the body, API.CA_VER and API.CA_KEY; the result is the lowercase MD5. For a
     * query of b=2&a=1 the string starts a1b2. Pairs without exactly one = are skipped, and a
     * malformed URL yields an empty signature.
     */
    private static String getSign(String url, String body) {
        try {
            HashMap<String, String> values = new HashMap<>();
            URL u = new URL(url);
            String[] arr = u.getQuery().split("[&]");
            for (String s : arr) {
                String[] vals = s.split("[=]");
                if (vals.length == 2)
                    values.put(vals[0], vals[1]);
            }

            if (values.size() == 0) return "";
            Object[] keys = values.keySet().toArray();
            Arrays.sort(keys);

            StringBuilder content = new StringBuilder();
            for (Object key : keys) {
                content.append(key);
                content.append(values.get(key));
            }
            content.append(body);
            content.append(API.CA_VER);
            content.append(API.CA_KEY);
            return Utils.md5(content.toString()).toLowerCase();
        } catch (MalformedURLException ignore) {
        }

        return "";
    }

    private static int getNonce() {
        // Gives a value from 0 up to 999,999,999.
        return (int) (Math.random() * 1000000000);
    }

    /**
     * Tries the handshake up to three times. A failed attempt waits 3 seconds before going on,
     * including after the third failure, while a success breaks out at once. Returns the outcome
     * of the last attempt.
     */
    public static boolean connection() {
        int count = 0;
        boolean success = false;
        while (count < 3) {
            success = createAPIServerConnection();
            if (success)
                break;
            else
                count++;

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return success;
    }


    /**
     * Clears every session key and the token first, so a failed handshake leaves no stale keys
     * behind. The client's RSA public key is then sent as CA_KEY with AES_KEY still null, and the
     * do=connection check in httpPost hands back the raw reply for decoding here.
     */
    private static boolean createAPIServerConnection() {
        API.RSA_PUBLIC_KEY = null;
        API.AES_KEY = null;
        API.CA_KEY = null;
        String result = "";
        API.TOKEN = "";
        KeyPair rsaKeyPair = RSAUtils.createRSAKey(API.RSA_KEY_SIZE);
        if (rsaKeyPair == null) {
            return false;
        }

        API.CA_KEY = Base64.encodeToString(rsaKeyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        API.AES_KEY = null;
        String url = API.URL + "?do=connection";
        ResultInfo resultInfo = APIUtils.httpPost(url, null);
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.result)) {
            try {
                JsonObject json = JsonParser.parseString(resultInfo.result).getAsJsonObject();
                if (json.has("data")) {
                    // The reply's data array holds several RSA-encrypted chunks; each is decrypted
                    // with the private key, and the plaintexts are joined before parsing.
                    JsonArray arr = json.getAsJsonArray("data");
                    for (int i = 0; i < arr.size(); i++) {
                        result += RSAUtils.decrypt(Base64.decode(arr.get(i).getAsString(), Base64.NO_WRAP), rsaKeyPair.getPrivate().getEncoded());
                    }
                    if (!TextUtils.isEmpty(result)) {
                        json = JsonParser.parseString(result).getAsJsonObject();
                        // Success needs both token and public_key; if either is missing, the
                        // exception is printed and the handshake counts as failed.
                        API.TOKEN = json.get("token").getAsString();
                        API.RSA_PUBLIC_KEY = Base64.decode(json.get("public_key").getAsString(), Base64.NO_WRAP);
                        resetCryptKey();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Makes a new AES session key and sends it to the server as CA_KEY, RSA-encrypted with the
     * server's public key, so it must run only after RSA_PUBLIC_KEY is set.
     */
    private static void resetCryptKey() {
        API.AES_KEY = AESUtils.getAESKey(API.AES_KEY_SIZE);
        API.CA_KEY = Base64.encodeToString(RSAUtils.encrypt(API.AES_KEY, API.RSA_PUBLIC_KEY), Base64.NO_WRAP);
    }
}
