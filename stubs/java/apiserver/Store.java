// Stands in for the storage behind the app's own API server, which cannot be had here: its tables
// live in memory, loaded from the seed file (stubs/data/api-seed.json by default), and every
// command the app sends is served from them; ApiServer speaks the protocol.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * In-memory data of the API stand-in and every command the app sends.
 * Records are kept as JSON objects, one list per table, loaded from the seed file; replies are
 * built from them with the client's field names. Stored file paths are relative to the seed
 * folder (or "upload/..." for uploads) and are made absolute against the server's own address.
 */
final class Store {

    /** A failed command: code goes to the envelope, the message to "msg". */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int BAD_PARAMS = 400, FORBIDDEN = 403, NOT_FOUND = 404;
    static final int VCODE_WRONG = 100101, PHONE_EXISTS = 100102, PHONE_UNKNOWN = 100103, SMS_LIMIT = 100201,
            NOT_REGISTERED = 301;
    static final int SMS_REG = 101001, SMS_PASSWORD = 101002;
    private static final int SMS_PER_DAY = 10;
    private static final long SMS_TTL = 600;
    private static final int MAX_UPLOAD = 10 << 20;
    private static final List<String> TABLES = List.of("users", "regions", "scenic_tags", "scenics",
            "scenic_contents", "scenic_files", "scenic_likes", "scenic_comments", "tour_tag_classes", "tour_tags",
            "tour_contents", "tour_reports", "banners", "messages", "message_reads", "feedbacks", "sms_codes",
            "counters", "uploads");

    private final Path seedFile;
    private final Path dataDir;
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private Map<String, List<JsonObject>> tables;
    private JsonObject version;
    private JsonObject updateCode;

    Store(Path seedFile, String base) {
        this.seedFile = seedFile;
        this.dataDir = seedFile.getParent();
        this.base = base;
        reset();
    }

    // ------------------------------------------------------------------------------------------
    // Test API

    synchronized void reset() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the API seed " + seedFile, e);
        }
        Map<String, List<JsonObject>> t = new LinkedHashMap<>();
        for (String name : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(name))
                seed.getAsJsonArray(name).forEach(e -> rows.add(e.getAsJsonObject()));
            t.put(name, rows);
        }
        tables = t;
        version = seed.getAsJsonObject("version");
        updateCode = seed.getAsJsonObject("update_code");
        uploads.clear();
        calls.clear();
    }

    synchronized void setVersion(int code, String name, boolean force) {
        version.addProperty("code", code);
        version.addProperty("version", name);
        version.addProperty("update_type", force ? 1 : 0);
        version.addProperty("create_time", ApiServer.now());
    }

    synchronized String lastSmsCode(String phone) {
        String code = null;
        for (JsonObject r : t("sms_codes"))
            if (gs(r, "phone").equals(phone))
                code = gs(r, "code");
        return code;
    }

    synchronized String records(String table) {
        if (table.equals("version")) return gson.toJson(version);
        if (table.equals("update_code")) return gson.toJson(updateCode);
        if (!tables.containsKey(table)) throw new IllegalArgumentException("no table " + table + "; tables: " + TABLES);
        JsonArray a = new JsonArray();
        t(table).forEach(r -> a.add(r.deepCopy()));
        return gson.toJson(a);
    }

    List<String> calls() {
        return List.copyOf(calls);
    }

    /** Bytes of a served file: an upload, or a seed file under pictures/ or app/; x_big.ext falls back to x.ext. */
    byte[] file(String rel) {
        if (rel.contains("..") || rel.startsWith("/") || rel.contains("\\")) return null;
        byte[] data = uploads.get(rel);
        if (data == null && (rel.startsWith("pictures/") || rel.startsWith("app/"))) {
            Path f = dataDir.resolve(rel).normalize();
            try {
                if (f.startsWith(dataDir) && Files.isRegularFile(f)) data = Files.readAllBytes(f);
            } catch (IOException e) {
                data = null;
            }
        }
        int big = rel.lastIndexOf("_big");
        if (data == null && big >= 0)
            return file(rel.substring(0, big) + rel.substring(big + 4));
        return data;
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch

    synchronized JsonObject handle(String cmd, JsonObject p) {
        calls.add(cmd);
        return switch (cmd) {
            case "app.ver" -> appVer(p);
            case "app.config" -> obj("update_code", updateCode.deepCopy());
            case "banner.list" -> bannerList(p);
            case "banner.get" -> bannerView(need("banners", "banner_id", i(p, "bannerid"), "banner"));
            case "basic.region.list" -> regionList(p);
            case "scenic.tag.list" -> scenicTagList(p);
            case "tour.class.list" -> tourClassList(p);
            case "plugin.counter" -> counter(p);
            case "sms.send.verifycode" -> smsSend(p);
            case "user.reg" -> userReg(p);
            case "user.login" -> userLogin(p);
            case "user.updatepassword" -> userUpdatePassword(p);
            case "user.getpassword" -> userGetPassword(p);
            case "plugin.upload" -> upload(p);
            case "scenic.list" -> scenicList(p);
            case "scenic.get" -> scenicView(need("scenics", "scenic_id", i(p, "scenicid"), "scenic"));
            case "scenic.content.list" -> scenicContentList(p);
            case "scenic.file.list" -> scenicFileList(p);
            case "scenic.like.get" -> likeGet(p);
            case "scenic.like.set" -> likeSet(p);
            case "scenic.comment.post" -> commentPost(p);
            case "scenic.comment.list" -> commentList(p);
            case "scenic.comment.averagecent" -> averageCent(p);
            case "scenic.comment.delete" -> commentDelete(p);
            case "tour.list" -> tourList(p);
            case "tour.get" -> tourView(need("tour_contents", "content_id", i(p, "contentid"), "content"));
            case "tour.post" -> tourPost(p);
            case "tour.delete" -> tourDelete(p);
            case "tour.report" -> tourReport(p);
            case "tour.tag.list" -> tourTagList(p);
            case "service.feedback.post" -> feedbackPost(p);
            case "service.feedback.list" -> feedbackList(p);
            case "service.feedback.delete" -> feedbackDelete(p);
            case "message.list" -> messageList(p);
            case "message.read" -> messageRead(p);
            default -> throw new ApiError(NOT_FOUND, "unknown cmd: " + cmd);
        };
    }

    // ------------------------------------------------------------------------------------------
    // Start sequence

    private JsonObject appVer(JsonObject p) {
        String type = str(p, "type");
        if (!type.isEmpty() && !type.equals(gs(version, "type")))
            throw new ApiError(NOT_FOUND, "no release for " + type);
        JsonObject o = new JsonObject();
        copy(version, o, "code", "version", "content", "create_time", "update_type");
        o.addProperty("download_url", abs(gs(version, "download_url")));
        return o;
    }

    private JsonObject bannerList(JsonObject p) {
        int media = i(p, "mediatype"), active = i(p, "active");
        return page(p, rows("banners")
                .filter(r -> media <= 0 || gi(r, "media_type") == media)
                .filter(r -> active <= 0 || gi(r, "active") == active)
                .sorted(Comparator.comparingInt(r -> gi(r, "banner_id"))), "banner_id", this::bannerView);
    }

    private JsonObject bannerView(JsonObject b) {
        JsonObject o = new JsonObject();
        copy(b, o, "banner_id", "label", "name", "media_type", "active");
        JsonArray images = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject();
            if (img.has("active") && gi(img, "active") != 1) continue;
            images.add(obj("note", gs(img, "note"), "image_url", abs(gs(img, "image_url")), "url", gs(img, "url")));
        }
        o.add("images", images);
        return o;
    }

    /** Levels follow the division code: xx0000 province 1, xxxx00 city 2, others county 3. */
    private JsonObject regionList(JsonObject p) {
        String parent = str(p, "parentno");
        int active = i(p, "active"), level = i(p, "level");
        return page(p, rows("regions")
                .filter(r -> parent.isEmpty() || regionParent(gs(r, "region_no")).equals(parent))
                .filter(r -> active <= 0 || gi(r, "active") == active)
                .filter(r -> level <= 0 || regionLevel(gs(r, "region_no")) <= level)
                .sorted(Comparator.comparing(r -> gs(r, "region_no"))), "region_no", r -> {
            String no = gs(r, "region_no");
            return obj("region_no", no, "name", gs(r, "name"), "active", gi(r, "active"),
                    "level", regionLevel(no), "parent_no", regionParent(no));
        });
    }

    private JsonObject scenicTagList(JsonObject p) {
        int active = i(p, "active");
        return page(p, rows("scenic_tags")
                .filter(r -> active <= 0 || gi(r, "active") == active)
                .sorted(Comparator.comparing(r -> gs(r, "tag_no"))), "tag_no", r -> r.deepCopy());
    }

    private JsonObject tourClassList(JsonObject p) {
        int active = i(p, "active");
        return page(p, rows("tour_tag_classes")
                .filter(r -> active <= 0 || gi(r, "active") == active)
                .sorted(Comparator.<JsonObject>comparingInt(r -> gi(r, "index")).thenComparingInt(r -> gi(r, "class_id"))),
                "class_id", r -> r.deepCopy());
    }

    private JsonObject counter(JsonObject p) {
        JsonObject row = p.deepCopy();
        row.remove("cmd");
        row.addProperty("counter_id", nextId("counters", "counter_id"));
        row.addProperty("create_time", ApiServer.now());
        t("counters").add(row);
        return new JsonObject();
    }

    // ------------------------------------------------------------------------------------------
    // Account

    private JsonObject smsSend(JsonObject p) {
        String phone = str(p, "phone");
        int type = i(p, "smstype");
        if (!isPhone(phone)) throw bad("phone must be 11 digits starting with 1");
        boolean known = userByPhone(phone) != null;
        if (type == SMS_REG) {
            if (known) throw new ApiError(PHONE_EXISTS, "phone already registered");
        } else if (type == SMS_PASSWORD) {
            if (!known) throw new ApiError(PHONE_UNKNOWN, "phone not registered");
        } else {
            throw bad("smstype must be " + SMS_REG + " or " + SMS_PASSWORD);
        }
        long now = ApiServer.now(), today = day(now);
        long sent = rows("sms_codes").filter(r -> gs(r, "phone").equals(phone) && day(gl(r, "send_time")) == today).count();
        if (sent >= SMS_PER_DAY) throw new ApiError(SMS_LIMIT, "daily SMS limit reached");
        String code = String.format("%06d", random.nextInt(1_000_000));
        t("sms_codes").add(obj("sms_id", nextId("sms_codes", "sms_id"), "phone", phone, "sms_type", type,
                "code", code, "send_time", now, "expires", now + SMS_TTL, "used", 0));
        System.out.println("SMS to " + phone + ": " + code);
        return new JsonObject();
    }

    /** Consumes the latest unused, unexpired code sent to (phone, type) if it equals vcode. */
    private boolean useCode(String phone, int type, String vcode) {
        JsonObject latest = null;
        for (JsonObject r : t("sms_codes"))
            if (gs(r, "phone").equals(phone) && gi(r, "sms_type") == type) latest = r;
        if (latest == null || gi(latest, "used") != 0 || gl(latest, "expires") < ApiServer.now()
                || !gs(latest, "code").equals(vcode.trim()))
            return false;
        latest.addProperty("used", 1);
        return true;
    }

    private JsonObject userReg(JsonObject p) {
        String phone = str(p, "phone"), password = str(p, "password"), nick = str(p, "nickname").trim();
        if (!isPhone(phone)) throw bad("phone must be 11 digits starting with 1");
        if (userByPhone(phone) != null) throw new ApiError(PHONE_EXISTS, "phone already registered");
        if (!isMd5(password)) throw bad("password must be md5 hex");
        if (nick.isEmpty() || nick.length() > 20) throw bad("nickname must be 1-20 characters");
        if (!useCode(phone, SMS_REG, str(p, "vcode"))) throw new ApiError(VCODE_WRONG, "wrong verification code");
        int id = nextId("users", "user_id");
        t("users").add(obj("user_id", id, "phone", phone, "password", password.toLowerCase(Locale.ROOT),
                "nick_name", nick, "head", "", "status", 1, "create_time", ApiServer.now()));
        return obj("user_id", id);
    }

    private JsonObject userLogin(JsonObject p) {
        JsonObject u = userByPhone(str(p, "phone"));
        if (u == null || !gs(u, "password").equalsIgnoreCase(str(p, "password")))
            throw new ApiError(FORBIDDEN, "wrong phone or password");
        if (gi(u, "status") != 1) throw new ApiError(FORBIDDEN, "account disabled");
        return userView(u);
    }

    private JsonObject userUpdatePassword(JsonObject p) {
        JsonObject u = need("users", "user_id", i(p, "userid"), "user");
        if (!gs(u, "password").equalsIgnoreCase(str(p, "oldpassword")))
            throw new ApiError(FORBIDDEN, "old password does not match");
        String pw = str(p, "newpassword");
        if (!isMd5(pw)) throw bad("newpassword must be md5 hex");
        u.addProperty("password", pw.toLowerCase(Locale.ROOT));
        return new JsonObject();
    }

    private JsonObject userGetPassword(JsonObject p) {
        String phone = str(p, "phone"), pw = str(p, "password");
        JsonObject u = userByPhone(phone);
        if (u == null) throw new ApiError(NOT_REGISTERED, "phone not registered");
        if (!isMd5(pw)) throw bad("password must be md5 hex");
        if (!useCode(phone, SMS_PASSWORD, str(p, "vcode"))) throw new ApiError(VCODE_WRONG, "wrong verification code");
        u.addProperty("password", pw.toLowerCase(Locale.ROOT));
        return new JsonObject();
    }

    private JsonObject upload(JsonObject p) {
        String type = str(p, "uploadtype");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(str(p, "base64file"));
        } catch (IllegalArgumentException e) {
            throw bad("base64file is not base64");
        }
        if (data.length == 0 || data.length > MAX_UPLOAD) throw bad("file must be 1 byte to 10 MB");
        String ext = imageExt(data);
        if (ext == null) throw bad("file is not a PNG, JPEG, GIF, WebP or BMP image");
        JsonObject target;
        String field;
        switch (type) {
            case "userhead" -> {
                target = need("users", "user_id", i(p, "userid"), "user");
                field = "head";
            }
            case "sceniccommentpicture" -> {
                target = need("scenic_comments", "comment_id", i(p, "commentid"), "comment");
                if (gi(target, "scenic_id") != i(p, "scenicid")) throw new ApiError(FORBIDDEN, "comment is not on that scenic");
                field = "pictures";
            }
            case "tourmoment" -> {
                target = need("tour_contents", "content_id", i(p, "contentid"), "content");
                if (gi(target, "user_id") != i(p, "userid")) throw new ApiError(FORBIDDEN, "not the author");
                field = "files";
            }
            default -> throw bad("unknown uploadtype " + type);
        }
        String rel = "upload/" + type + "/" + DateTimeFormatter.ofPattern("yyyyMM").format(LocalDate.now())
                + "/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        uploads.put(rel, data);
        t("uploads").add(obj("path", rel, "upload_type", type, "size", data.length,
                "uploadfile", str(p, "uploadfile"), "create_time", ApiServer.now()));
        if (field.equals("head")) {
            dropUpload(gs(target, "head"));
            target.addProperty("head", rel);
        } else {
            if (!target.has(field)) target.add(field, new JsonArray());
            target.getAsJsonArray(field).add(rel);
        }
        return obj("url", abs(rel));
    }

    private void dropUpload(String rel) {
        if (uploads.remove(rel) != null)
            t("uploads").removeIf(r -> gs(r, "path").equals(rel));
    }

    private JsonObject userView(JsonObject u) {
        return obj("user_id", gi(u, "user_id"), "phone", gs(u, "phone"), "nick_name", gs(u, "nick_name"),
                "head", abs(gs(u, "head")), "status", gi(u, "status"));
    }

    // ------------------------------------------------------------------------------------------
    // Scenic spots

    private JsonObject scenicList(JsonObject p) {
        String prefix = str(p, "regionno");
        while (prefix.length() >= 2 && prefix.endsWith("00")) prefix = prefix.substring(0, prefix.length() - 2);
        String region = prefix;
        Set<Integer> months = ints(str(p, "months"), "months"), levels = ints(str(p, "levels"), "levels");
        Set<String> tagNos = csv(str(p, "tagnos"));
        String keyword = str(p, "keyword").toLowerCase(Locale.ROOT);
        int active = i(p, "active"), order = i(p, "order");
        String display = str(p, "displaytype");
        Comparator<JsonObject> newest = Comparator.comparingInt(r -> -gi(r, "scenic_id"));
        Comparator<JsonObject> sort = switch (order) {
            case 1 -> Comparator.<JsonObject>comparingInt(r -> -gi(r, "like_total")).thenComparing(newest);
            case 2 -> newest;
            default -> Comparator.<JsonObject>comparingInt(r -> gi(r, "sort")).thenComparing(newest);
        };
        return page(p, rows("scenics")
                .filter(r -> gs(r, "region_no").startsWith(region))
                .filter(r -> months.isEmpty() || intersects(ints(r.getAsJsonArray("months")), months))
                .filter(r -> levels.isEmpty() || levels.contains(gi(r, "cert_level")))
                .filter(r -> tagNos.isEmpty() || intersects(csv(gs(r, "tag_nos")), tagNos))
                .filter(r -> keyword.isEmpty() || Stream.of("name", "address", "intro")
                        .anyMatch(k -> gs(r, k).toLowerCase(Locale.ROOT).contains(keyword)))
                .filter(r -> active <= 0 || gi(r, "active") == active)
                .filter(r -> display.isEmpty() || strings(r.getAsJsonArray("display_types")).contains(display))
                .sorted(sort), "scenic_id", this::scenicView);
    }

    private JsonObject scenicView(JsonObject s) {
        JsonObject o = new JsonObject();
        copy(s, o, "scenic_id", "name", "intro", "tag_nos");
        o.addProperty("tag_names", csv(gs(s, "tag_nos")).stream()
                .map(no -> find("scenic_tags", "tag_no", no)).filter(t -> t != null)
                .map(t -> gs(t, "name")).collect(Collectors.joining(",")));
        copy(s, o, "address", "region_no");
        o.addProperty("region_name", regionName(gs(s, "region_no")));
        o.addProperty("months", ints(s.getAsJsonArray("months")).stream().sorted()
                .map(m -> m + "月").collect(Collectors.joining(",")));
        copy(s, o, "cert_level", "latitude", "longitude", "share_total", "like_total");
        o.addProperty("cover", abs(gs(s, "cover")));
        copy(s, o, "active");
        o.addProperty("display_type", String.join(",", strings(s.getAsJsonArray("display_types"))));
        return o;
    }

    private JsonObject scenicContentList(JsonObject p) {
        int scenic = i(p, "scenicid"), active = i(p, "active");
        return page(p, rows("scenic_contents")
                .filter(r -> scenic <= 0 || gi(r, "scenic_id") == scenic)
                .filter(r -> active <= 0 || gi(r, "active") == active)
                .sorted(Comparator.<JsonObject>comparingInt(r -> gi(r, "sort")).thenComparingInt(r -> gi(r, "content_id"))),
                "content_id", r -> {
                    JsonObject o = new JsonObject();
                    copy(r, o, "content_id", "scenic_id", "title", "content", "content_type", "active");
                    return o;
                });
    }

    private JsonObject scenicFileList(JsonObject p) {
        Set<Integer> scenics = ints(str(p, "scenicids"), "scenicids");
        int status = i(p, "status");
        return page(p, rows("scenic_files")
                .filter(r -> scenics.isEmpty() || scenics.contains(gi(r, "scenic_id")))
                .filter(r -> status <= 0 || gi(r, "status") == status)
                .sorted(Comparator.comparingInt(r -> gi(r, "file_id"))), "file_id", r -> {
            JsonObject o = obj("file_id", gs(r, "file_id"));
            copy(r, o, "file_name", "file_type", "content_id", "scenic_id", "content_type");
            o.addProperty("url", abs(gs(r, "url")));
            copy(r, o, "status");
            return o;
        });
    }

    private JsonObject likeGet(JsonObject p) {
        int user = need("users", "user_id", i(p, "userid"), "user").get("user_id").getAsInt();
        int scenic = need("scenics", "scenic_id", i(p, "scenicid"), "scenic").get("scenic_id").getAsInt();
        return obj("liked", liked(user, scenic) != null ? 1 : 0);
    }

    /** Toggles the like: {"like":1} when added, {"like":-1} when taken back (the client adds it to the total). */
    private JsonObject likeSet(JsonObject p) {
        int user = need("users", "user_id", i(p, "userid"), "user").get("user_id").getAsInt();
        JsonObject scenic = need("scenics", "scenic_id", i(p, "scenicid"), "scenic");
        JsonObject like = liked(user, gi(scenic, "scenic_id"));
        int delta;
        if (like == null) {
            t("scenic_likes").add(obj("user_id", user, "scenic_id", gi(scenic, "scenic_id"), "create_time", ApiServer.now()));
            delta = 1;
        } else {
            t("scenic_likes").remove(like);
            delta = -1;
        }
        scenic.addProperty("like_total", Math.max(0, gi(scenic, "like_total") + delta));
        return obj("like", delta);
    }

    private JsonObject liked(int user, int scenic) {
        return rows("scenic_likes").filter(r -> gi(r, "user_id") == user && gi(r, "scenic_id") == scenic)
                .findFirst().orElse(null);
    }

    private JsonObject commentPost(JsonObject p) {
        JsonObject u = need("users", "user_id", i(p, "userid"), "user");
        JsonObject s = need("scenics", "scenic_id", i(p, "scenicid"), "scenic");
        String content = str(p, "content").trim();
        int star = i(p, "star");
        if (content.isEmpty() || content.length() > 1000) throw bad("content must be 1-1000 characters");
        if (star < 1 || star > 5) throw bad("star must be 1-5");
        int id = nextId("scenic_comments", "comment_id");
        t("scenic_comments").add(obj("comment_id", id, "user_id", gi(u, "user_id"), "scenic_id", gi(s, "scenic_id"),
                "star", star, "content", content, "status", 1, "create_time", ApiServer.now(), "pictures", new JsonArray()));
        return obj("comment_id", id);
    }

    /** Approved comments only (status 2), unless userid or commentids is given: then any status. */
    private JsonObject commentList(JsonObject p) {
        int user = i(p, "userid");
        Set<Integer> scenics = ints(str(p, "scenicids"), "scenicids"), ids = ints(str(p, "commentids"), "commentids");
        boolean any = user > 0 || !ids.isEmpty();
        return page(p, rows("scenic_comments")
                .filter(r -> any || gi(r, "status") == 2)
                .filter(r -> user <= 0 || gi(r, "user_id") == user)
                .filter(r -> scenics.isEmpty() || scenics.contains(gi(r, "scenic_id")))
                .filter(r -> ids.isEmpty() || ids.contains(gi(r, "comment_id")))
                .sorted(Comparator.comparingInt(r -> -gi(r, "comment_id"))), "comment_id", this::commentView);
    }

    private JsonObject commentView(JsonObject c) {
        JsonObject u = find("users", "user_id", gi(c, "user_id"));
        JsonObject o = new JsonObject();
        copy(c, o, "comment_id", "user_id");
        o.addProperty("user_nick_name", u == null ? "" : gs(u, "nick_name"));
        o.addProperty("user_head_url", u == null ? "" : abs(gs(u, "head")));
        copy(c, o, "star", "content", "scenic_id", "status", "create_time");
        o.add("pictures", absArray(c.getAsJsonArray("pictures")));
        return o;
    }

    private JsonObject averageCent(JsonObject p) {
        int scenic = i(p, "scenicid");
        double avg = rows("scenic_comments").filter(r -> gi(r, "scenic_id") == scenic && gi(r, "status") == 2)
                .mapToInt(r -> gi(r, "star")).average().orElse(0);
        return obj("average_cent", Math.round(avg * 100) / 100.0);
    }

    private JsonObject commentDelete(JsonObject p) {
        JsonObject c = need("scenic_comments", "comment_id", i(p, "commentid"), "comment");
        if (gi(c, "user_id") != i(p, "userid") || gi(c, "scenic_id") != i(p, "scenicid"))
            throw new ApiError(FORBIDDEN, "not your comment on that scenic");
        t("scenic_comments").remove(c);
        strings(c.getAsJsonArray("pictures")).forEach(this::dropUpload);
        return new JsonObject();
    }

    // ------------------------------------------------------------------------------------------
    // Tour posts and topic tags. Status: 1 published, 2 reviewed, 3 reported (hidden until reviewed).

    private static boolean visible(JsonObject c) {
        int s = gi(c, "status");
        return s == 1 || s == 2;
    }

    private JsonObject tourList(JsonObject p) {
        int type = i(p, "contenttype"), user = i(p, "userid"), tag = i(p, "tagid"), status = i(p, "status"),
                commend = i(p, "commend");
        String keyword = str(p, "keyword").toLowerCase(Locale.ROOT);
        return page(p, rows("tour_contents")
                .filter(r -> status > 0 ? gi(r, "status") == status : visible(r))
                .filter(r -> type <= 0 || gi(r, "content_type") == type)
                .filter(r -> user <= 0 || gi(r, "user_id") == user)
                .filter(r -> tag <= 0 || gi(r, "tag_id") == tag)
                .filter(r -> commend <= 0 || gi(r, "commend") == commend)
                .filter(r -> keyword.isEmpty() || (gs(r, "title") + "\n" + gs(r, "content")).toLowerCase(Locale.ROOT).contains(keyword))
                .sorted(Comparator.comparingInt(r -> -gi(r, "content_id"))), "content_id", this::tourView);
    }

    private JsonObject tourView(JsonObject c) {
        JsonObject u = find("users", "user_id", gi(c, "user_id"));
        JsonObject tag = find("tour_tags", "tag_id", gi(c, "tag_id"));
        JsonObject o = new JsonObject();
        copy(c, o, "content_id", "content_type", "user_id");
        o.addProperty("user_nickname", u == null ? "" : gs(u, "nick_name"));
        o.addProperty("user_head", u == null ? "" : abs(gs(u, "head")));
        copy(c, o, "title", "content", "tag_id");
        o.addProperty("tag_name", tag == null ? "" : gs(tag, "name"));
        copy(c, o, "location", "longitude", "latitude", "tour_date", "create_time", "status", "commend", "like");
        o.add("files", absArray(c.getAsJsonArray("files")));
        return o;
    }

    private JsonObject tourPost(JsonObject p) {
        JsonObject u = need("users", "user_id", i(p, "userid"), "user");
        if (gi(u, "status") != 1) throw new ApiError(FORBIDDEN, "account disabled");
        int type = has(p, "contenttype") ? i(p, "contenttype") : 1;
        String title = str(p, "title").trim(), content = str(p, "content"), location = str(p, "location").trim(),
                date = str(p, "tourdate").trim();
        double longitude = num(p, "longitude"), latitude = num(p, "latitude");
        if (type != 1 && type != 2) throw bad("contenttype must be 1 or 2");
        if (title.length() > 50) throw bad("title must be at most 50 characters");
        if (content.trim().isEmpty() || content.length() > 1000) throw bad("content must be 1-1000 characters");
        JsonObject tag = find("tour_tags", "tag_id", i(p, "tagid"));
        if (tag == null) throw bad("unknown tagid");
        if (location.isEmpty() || longitude <= 0 || latitude <= 0) throw bad("location, longitude and latitude are required");
        if (!validDate(date)) throw bad("tourdate must be yyyy-M-d");
        int id = nextId("tour_contents", "content_id");
        t("tour_contents").add(obj("content_id", id, "content_type", type, "user_id", gi(u, "user_id"),
                "title", title, "content", content, "tag_id", gi(tag, "tag_id"), "location", location,
                "longitude", longitude, "latitude", latitude, "tour_date", date, "create_time", ApiServer.now(),
                "status", 1, "commend", 0, "like", 0, "files", new JsonArray()));
        return obj("content_id", id);
    }

    private JsonObject tourDelete(JsonObject p) {
        JsonObject c = need("tour_contents", "content_id", i(p, "contentid"), "content");
        if (gi(c, "user_id") != i(p, "userid")) throw new ApiError(FORBIDDEN, "not the author");
        t("tour_contents").remove(c);
        strings(c.getAsJsonArray("files")).forEach(this::dropUpload);
        return new JsonObject();
    }

    private JsonObject tourReport(JsonObject p) {
        JsonObject c = need("tour_contents", "content_id", i(p, "contentid"), "content");
        t("tour_reports").add(obj("report_id", nextId("tour_reports", "report_id"), "user_id", i(p, "userid"),
                "content_id", gi(c, "content_id"), "create_time", ApiServer.now()));
        if (gi(c, "status") != 2) c.addProperty("status", 3); // reviewed posts stay up
        return new JsonObject();
    }

    /** total = visible posts with the tag; ordered by total, most used first. */
    private JsonObject tourTagList(JsonObject p) {
        int cls = i(p, "classid"), user = i(p, "userid"), active = i(p, "active");
        String keyword = str(p, "keyword").toLowerCase(Locale.ROOT);
        Map<Integer, Long> totals = rows("tour_contents").filter(Store::visible)
                .collect(Collectors.groupingBy(r -> gi(r, "tag_id"), Collectors.counting()));
        Function<JsonObject, Integer> total = r -> totals.getOrDefault(gi(r, "tag_id"), 0L).intValue();
        return page(p, rows("tour_tags")
                .filter(r -> cls <= 0 || gi(r, "class_id") == cls)
                .filter(r -> user <= 0 || gi(r, "user_id") == user)
                .filter(r -> active <= 0 || gi(r, "active") == active)
                .filter(r -> keyword.isEmpty() || gs(r, "name").toLowerCase(Locale.ROOT).contains(keyword))
                .sorted(Comparator.<JsonObject>comparingInt(r -> -total.apply(r)).thenComparingInt(r -> gi(r, "tag_id"))),
                "tag_id", r -> {
                    JsonObject cl = find("tour_tag_classes", "class_id", gi(r, "class_id"));
                    JsonObject o = new JsonObject();
                    copy(r, o, "tag_id", "class_id", "user_id");
                    o.addProperty("class_name", cl == null ? "" : gs(cl, "name"));
                    copy(r, o, "name");
                    o.addProperty("total", total.apply(r));
                    copy(r, o, "active");
                    return o;
                });
    }

    // ------------------------------------------------------------------------------------------
    // Feedback and messages

    private JsonObject feedbackPost(JsonObject p) {
        int user = i(p, "userid");
        if (user > 0) need("users", "user_id", user, "user");
        int type = i(p, "type");
        String content = str(p, "content").trim(), name = str(p, "name").trim(), tel = str(p, "tel").trim();
        if (type <= 0) throw bad("type is required");
        if (content.isEmpty() || name.isEmpty() || tel.isEmpty()) throw bad("content, name and tel are required");
        int id = nextId("feedbacks", "feedback_id");
        t("feedbacks").add(obj("feedback_id", id, "user_id", user, "name", name, "tel", tel, "type", type,
                "content", content, "summary", str(p, "summary"), "reply", "", "status", 1,
                "post_time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now())));
        return obj("feedback_id", id);
    }

    private JsonObject feedbackList(JsonObject p) {
        int user = i(p, "userid"), type = i(p, "type");
        return page(p, rows("feedbacks")
                .filter(r -> user <= 0 || gi(r, "user_id") == user)
                .filter(r -> type <= 0 || gi(r, "type") == type)
                .sorted(Comparator.comparingInt(r -> -gi(r, "feedback_id"))), "feedback_id", r -> r.deepCopy());
    }

    private JsonObject feedbackDelete(JsonObject p) {
        JsonObject f = need("feedbacks", "feedback_id", i(p, "feedbackid"), "feedback");
        if (gi(f, "user_id") != i(p, "userid")) throw new ApiError(FORBIDDEN, "not your feedback");
        t("feedbacks").remove(f);
        return new JsonObject();
    }

    /** Broadcasts (user_id 0) plus the user's own; pinned first, then newest. */
    private JsonObject messageList(JsonObject p) {
        int user = i(p, "userid"), type = i(p, "messagetype");
        return page(p, rows("messages")
                .filter(r -> gi(r, "user_id") == 0 || (user > 0 && gi(r, "user_id") == user))
                .filter(r -> type <= 0 || gi(r, "message_type") == type)
                .sorted(Comparator.<JsonObject>comparingInt(r -> -gi(r, "top"))
                        .thenComparingLong(r -> -gl(r, "create_time")).thenComparingInt(r -> -gi(r, "message_id"))),
                "message_id", r -> {
                    JsonObject o = new JsonObject();
                    copy(r, o, "message_id", "message_type", "message_type_name", "title", "content");
                    o.addProperty("read", user > 0 && read(user, gi(r, "message_id")) ? 1 : 0);
                    copy(r, o, "create_time", "top");
                    return o;
                });
    }

    private JsonObject messageRead(JsonObject p) {
        int user = need("users", "user_id", i(p, "userid"), "user").get("user_id").getAsInt();
        JsonObject m = need("messages", "message_id", i(p, "messageid"), "message");
        if (gi(m, "user_id") != 0 && gi(m, "user_id") != user) throw new ApiError(NOT_FOUND, "message not found");
        if (!read(user, gi(m, "message_id")))
            t("message_reads").add(obj("user_id", user, "message_id", gi(m, "message_id"), "create_time", ApiServer.now()));
        return new JsonObject();
    }

    private boolean read(int user, int message) {
        return rows("message_reads").anyMatch(r -> gi(r, "user_id") == user && gi(r, "message_id") == message);
    }

    // ------------------------------------------------------------------------------------------
    // Lists: {size,page,total,first_id,last_id,data}. size 0 = all; page < 1 = 1; firstid X keeps
    // ids < X, lastid Y keeps ids > Y, and with a cursor the page offset is not applied.

    private JsonObject page(JsonObject p, Stream<JsonObject> filtered, String idKey, Function<JsonObject, JsonObject> view) {
        int size = Math.max(0, i(p, "size")), page = Math.max(1, i(p, "page"));
        int firstId = i(p, "firstid"), lastId = i(p, "lastid");
        List<JsonObject> all = filtered.collect(Collectors.toList());
        Predicate<JsonObject> cursor = r -> (firstId <= 0 || id(r, idKey) < firstId) && (lastId <= 0 || id(r, idKey) > lastId);
        List<JsonObject> rows = all.stream().filter(cursor).collect(Collectors.toList());
        if (size > 0) {
            int from = firstId > 0 || lastId > 0 ? 0 : (int) Math.min((long) (page - 1) * size, rows.size());
            rows = rows.subList(from, Math.min(from + size, rows.size()));
        }
        JsonArray data = new JsonArray();
        rows.forEach(r -> data.add(view.apply(r)));
        return obj("size", size, "page", page, "total", all.size(),
                "first_id", rows.isEmpty() ? 0 : id(rows.get(0), idKey),
                "last_id", rows.isEmpty() ? 0 : id(rows.get(rows.size() - 1), idKey), "data", data);
    }

    /** A record's id for the cursors and first_id/last_id; codes such as "510000" count as numbers. */
    private static int id(JsonObject r, String key) {
        try {
            return gi(r, key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private List<JsonObject> t(String table) {
        return tables.get(table);
    }

    private Stream<JsonObject> rows(String table) {
        return t(table).stream();
    }

    private JsonObject find(String table, String key, Object value) {
        String v = String.valueOf(value);
        return rows(table).filter(r -> gs(r, key).equals(v)).findFirst().orElse(null);
    }

    private JsonObject need(String table, String key, int id, String what) {
        JsonObject r = id > 0 ? find(table, key, id) : null;
        if (r == null) throw new ApiError(NOT_FOUND, what + " " + id + " not found");
        return r;
    }

    private int nextId(String table, String key) {
        return rows(table).mapToInt(r -> gi(r, key)).max().orElse(0) + 1;
    }

    private JsonObject userByPhone(String phone) {
        return phone.isEmpty() ? null : find("users", "phone", phone);
    }

    private static int regionLevel(String no) {
        return no.endsWith("0000") ? 1 : no.endsWith("00") ? 2 : 3;
    }

    private static String regionParent(String no) {
        int level = regionLevel(no);
        return no.length() != 6 || level == 1 ? "" : level == 2 ? no.substring(0, 2) + "0000" : no.substring(0, 4) + "00";
    }

    /** Names along the division chain, e.g. 510181 -> 四川省成都市都江堰市. */
    private String regionName(String no) {
        if (no.length() != 6) return "";
        StringBuilder sb = new StringBuilder();
        for (String code : new LinkedHashSet<>(List.of(no.substring(0, 2) + "0000", no.substring(0, 4) + "00", no))) {
            JsonObject r = find("regions", "region_no", code);
            if (r != null) sb.append(gs(r, "name"));
        }
        return sb.toString();
    }

    String abs(String rel) {
        if (rel.isEmpty() || rel.startsWith("http://") || rel.startsWith("https://")) return rel;
        return base + "/files/" + rel;
    }

    private JsonArray absArray(JsonArray rels) {
        JsonArray a = new JsonArray();
        strings(rels).forEach(s -> a.add(abs(s)));
        return a;
    }

    private static ApiError bad(String message) {
        return new ApiError(BAD_PARAMS, message);
    }

    /** A param is absent when missing, null, not a primitive, or "". */
    static boolean has(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty();
    }

    static String str(JsonObject p, String key) {
        return has(p, key) ? p.get(key).getAsString() : "";
    }

    /** Numbers may come as JSON numbers or numeric strings ("201", "104.06"). Absent = 0. */
    static double num(JsonObject p, String key) {
        if (!has(p, key)) return 0;
        try {
            return new BigDecimal(p.get(key).getAsString().trim()).doubleValue();
        } catch (NumberFormatException e) {
            throw bad(key + " must be a number");
        }
    }

    static int i(JsonObject p, String key) {
        return (int) num(p, key);
    }

    static int gi(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long gl(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String gs(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys)
            if (from.has(k)) to.add(k, from.get(k).deepCopy());
    }

    /** Builds an object from key, value pairs (String, Number or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            String k = (String) kv[n];
            Object v = kv[n + 1];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number num) o.addProperty(k, num);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        for (String x : s.split(","))
            if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static Set<Integer> ints(String s, String param) {
        Set<Integer> out = new LinkedHashSet<>();
        try {
            for (String x : csv(s)) out.add(Integer.parseInt(x));
        } catch (NumberFormatException e) {
            throw bad(param + " must be a comma list of numbers");
        }
        return out;
    }

    private static Set<Integer> ints(JsonArray a) {
        Set<Integer> out = new LinkedHashSet<>();
        if (a != null) a.forEach(e -> out.add(e.getAsInt()));
        return out;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static <T> boolean intersects(Set<T> a, Set<T> b) {
        return a.stream().anyMatch(b::contains);
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static boolean isMd5(String s) {
        return s.matches("[0-9a-fA-F]{32}");
    }

    private static boolean validDate(String s) {
        if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return false;
        String[] d = s.split("-");
        try {
            LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static long day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    private static String imageExt(byte[] b) {
        if (starts(b, 0x89, 'P', 'N', 'G')) return "png";
        if (starts(b, 0xFF, 0xD8, 0xFF)) return "jpg";
        if (starts(b, 'G', 'I', 'F', '8')) return "gif";
        if (starts(b, 'R', 'I', 'F', 'F') && b.length >= 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P')
            return "webp";
        if (starts(b, 'B', 'M')) return "bmp";
        return null;
    }

    private static boolean starts(byte[] b, int... magic) {
        if (b.length < magic.length) return false;
        for (int n = 0; n < magic.length; n++)
            if ((b[n] & 0xFF) != magic[n]) return false;
        return true;
    }
}
