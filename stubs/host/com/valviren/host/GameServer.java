// Stand-in for the SDK's game server: answers ApiClient's signed form posts from in-memory state and offers.json.
package com.valviren.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * A local HTTP server for the SDK's API. Requests are form posts (action, appKey, data, token, lang, deviceId,
 * version, appVersionCode, hash); answers are {result, resultCode, data (a JSON string), hash}, both signed with
 * md5hex(values sorted by key joined with "|" + secret). Offers, codes, products and the contribution board come
 * from offers.json beside this class; users, devices, offer states, orders and logs live in memory.
 */
public class GameServer {
    /** One request as received: its action, its data object and all form params. */
    public static final class Request {
        public final String action;
        public final JsonObject data;
        public final Map<String, String> params;

        Request(String action, JsonObject data, Map<String, String> params) {
            this.action = action;
            this.data = data;
            this.params = params;
        }

        @Override
        public String toString() {
            return action + " " + data;
        }
    }

    /** A refused request: answered with result "false" and this code. */
    private static final class Refusal extends RuntimeException {
        Refusal(String code) {
            super(code);
        }
    }

    private static final class User {
        String uid, token, name, accessToken;
        final Map<String, String> networks = new HashMap<>();
        final Map<Long, Integer> points = new HashMap<>();
        int purchases, shares;
        long signedDay = -1;
    }

    private static final class Device {
        int openCount;
        String uid = "", gcmToken = "", referrer = "";
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    /** One user's progress on one offer. */
    private static final class State {
        String status = "available";
        long accepted, last, day = -1;
        int count, pending;
    }

    private static final String[] DEVICE_FIELDS = {"facebook_id", "facebook_name", "facebook_email", "facebook_gender",
            "google_id", "google_name", "google_email"};
    private static final String[] TEXT_KEYS = {"type", "name", "short_description", "description", "action_step",
            "package_id", "download_alert", "deep_link", "prize_tag", "share_title", "share_message", "app_link_url"};

    private final String secret;
    private final JsonObject store;
    private final List<JsonObject> offers = new ArrayList<>();
    private final Map<String, JsonObject> codes = new LinkedHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> failNext = new HashMap<>();
    private final Map<String, JsonObject> answerNext = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, State> states = new HashMap<>();
    private final Map<Integer, Integer> completed = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private HttpServer server;
    private String url = "";
    private String lang = "en";
    private int nextUid = 10001;

    public GameServer(String secret) {
        this.secret = secret;
        store = JsonParser.parseReader(new InputStreamReader(GameServer.class.getResourceAsStream("offers.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : store.getAsJsonArray("offers")) {
            offers.add(e.getAsJsonObject());
        }
        for (JsonElement e : store.getAsJsonArray("codes")) {
            codes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().deepCopy());
        }
    }

    /** Starts listening on 127.0.0.1 on a free port and points the SDK's "touchsdk.api.url" setting at it. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/";
        System.setProperty("touchsdk.api.url", url);
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String url() {
        return url;
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received with this action, in order. */
    public List<Request> requests(String action) {
        List<Request> out = new ArrayList<>();
        for (Request request : requests()) {
            if (request.action.equals(action)) {
                out.add(request);
            }
        }
        return out;
    }

    /** The next request with this action is refused with this result code. */
    public synchronized void failNext(String action, String resultCode) {
        failNext.put(action, resultCode);
    }

    /** The next request with this action is answered as a success with this data, as a test gives it. */
    public synchronized void answerNext(String action, JsonObject data) {
        answerNext.put(action, data);
    }

    /** Adds a redeem code for the code-redeem offer with this id. */
    public synchronized void addCode(String code, int offerId) {
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("offer", offerId);
        codes.put(code, c);
    }

    /** The offers it serves, from offers.json; a test may change or remove them. */
    public List<JsonObject> offers() {
        return offers;
    }

    /** The config that config_get answers; a test may change its values. */
    public synchronized JsonObject config() {
        return store.getAsJsonObject("config");
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        String type = "application/json; charset=UTF-8";
        if (path.startsWith("/logo/") && path.endsWith(".png")) {
            body = png(path.hashCode());
            type = "image/png";
        } else if (path.startsWith("/sdk") && "POST".equals(x.getRequestMethod())) {
            body = answer(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** A small solid square, its colour taken from the path. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, seed & 0xFFFFFF);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private synchronized String answer(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        JsonObject d;
        try {
            d = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            d = new JsonObject();
        }
        requests.add(new Request(action, d, p));
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("hash");
        if (!md5(String.join("|", signed.values()) + secret).equals(p.get("hash"))) {
            return reply(false, "request_hash", null);
        }
        String code = failNext.remove(action);
        if (code != null) {
            return reply(false, code, null);
        }
        if (answerNext.containsKey(action)) {
            return reply(true, "", answerNext.remove(action));
        }
        lang = p.getOrDefault("lang", "en");
        try {
            return reply(true, "", run(action, d, p, device(p.getOrDefault("deviceId", "")), now()));
        } catch (Refusal r) {
            return reply(false, r.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(false, "server_error", null);
        }
    }

    private String reply(boolean ok, String code, JsonObject data) {
        String text = data == null || data.size() == 0 ? "[]" : data.toString();
        String result = ok ? "true" : "false";
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        r.addProperty("resultCode", code);
        r.addProperty("data", text);
        r.addProperty("hash", md5(text + "|" + result + "|" + code + secret));
        return r.toString();
    }

    private JsonObject run(String action, JsonObject d, Map<String, String> p, Device dev, long now) {
        JsonObject out = new JsonObject();
        long today = now / 86400;
        User u;
        JsonObject o;
        State s;
        switch (action) {
            case "config_get":
                dev.openCount = d.has("open_count") ? d.get("open_count").getAsInt() : dev.openCount;
                return store.getAsJsonObject("config").deepCopy();
            case "config_user_get":
                u = user(p);
                out.addProperty("user_purchase_count", String.valueOf(u.purchases));
                out.addProperty("is_banned", "false");
                return out;
            case "user_register":
                u = new User();
                u.uid = String.valueOf(nextUid++);
                u.token = UUID.randomUUID().toString().replace("-", "");
                u.accessToken = "at-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                u.name = "Player" + u.uid;
                users.put(u.token, u);
                dev.uid = u.uid;
                return userJson(u, false);
            case "user_login":
                if (!"token".equals(str(d, "type"))) {
                    throw new Refusal("user_login_2");
                }
                u = users.get(str(d, "value"));
                if (u == null) {
                    throw new Refusal("user_login_1");
                }
                dev.uid = u.uid;
                return userJson(u, true);
            case "user_get":
                u = null;
                for (User x : users.values()) {
                    if (!str(d, "token").isEmpty() && str(d, "token").equals(x.networks.get(str(d, "network")))) {
                        u = x;
                    }
                }
                out = u == null ? new JsonObject() : userJson(u, true);
                out.addProperty("found", u != null);
                return out;
            case "user_bind":
                u = user(p);
                if (str(d, "token").isEmpty()) {
                    throw new Refusal("user_bind_2");
                }
                for (User x : users.values()) {
                    if (x != u && str(d, "token").equals(x.networks.get(str(d, "network")))) {
                        throw new Refusal("user_bind_1");
                    }
                }
                // The stand-in takes the network's player token as the player's id on that network.
                u.networks.put(str(d, "network"), str(d, "token"));
                out.addProperty("google_id", u.networks.getOrDefault("google", ""));
                return out;
            case "offerwall_list":
                u = user(p);
                JsonArray wall = new JsonArray(), messages = new JsonArray();
                for (JsonObject x : offers) {
                    JsonObject r = render(x, u, now);
                    if (!"complete".equals(r.get("status").getAsString())) {
                        wall.add(r);
                        JsonObject m = new JsonObject();
                        m.addProperty("type", ("download".equals(str(x, "type")) ? "install_app" : str(x, "type")) + "_offer");
                        m.add("data", r);
                        messages.add(m);
                    }
                }
                out.addProperty("reminder", str(store, "reminder"));
                out.add("wall", wall);
                out.add("message_list", messages);
                return out;
            case "offerwall_download_get":
                out.add("wall_info", render(offer("download", d, action + "_1"), user(p), now));
                return out;
            case "offerwall_download_accept":
                o = offer("download", d, action + "_1");
                s = state(u = user(p), o, now);
                refuseUnless(enabled(o) && "available".equals(s.status), action + "_1");
                s.status = "accept";
                s.accepted = now;
                out.addProperty("time_left", num(o, "duration"));
                return out;
            case "offerwall_download_redeem":
            case "offerwall_rate_redeem":
                o = offer(action.contains("rate") ? "rate" : "download", d, action + "_1");
                s = state(u = user(p), o, now);
                refuseUnless(enabled(o) && "accept".equals(s.status), action + "_1");
                s.status = "complete";
                return credit(u, o, num(o, "prize"), today);
            case "offerwall_rate_accept":
                s = state(user(p), o = offer("rate", d, action + "_1"), now);
                refuseUnless(enabled(o) && !"complete".equals(s.status), action + "_1");
                s.status = "accept";
                return out;
            case "offerwall_code_redeem_get":
                out.add("code_redeem_info", render(offer("code_redeem", d, action + "_1"), user(p), now));
                return out;
            case "offerwall_code_redeem_redeem":
                return redeemCode(user(p), d, now);
            case "offerwall_retention_get":
                out.add("retention_info", render(offer("retention", d, action + "_1"), user(p), now));
                return out;
            case "offerwall_retention_redeem":
                o = offer("retention", d, action + "_1");
                s = state(u = user(p), o, now);
                refuseUnless(enabled(o) && s.count < num(o, "days") && s.day != today, action + "_1");
                s.day = today;
                s.count++;
                return credit(u, o, num(o, "prize"), today);
            case "offerwall_facebook_invite_friend_get":
                out.add("facebook_invite_friend_info", render(offer("facebook_invite_friend", d, action + "_1"), user(p), now));
                return out;
            case "offerwall_facebook_invite_friend_share":
                o = offer("facebook_invite_friend", d, action + "_1");
                s = state(u = user(p), o, now);
                u.shares++;
                // A share counts for a prize only when none is waiting and the cooldown has passed.
                if (enabled(o) && s.pending == 0 && cooldown(o, s, now) == 0) {
                    s.pending = num(o, "prize");
                }
                out.add("facebook_invite_friend_info", render(o, u, now));
                return out;
            case "offerwall_facebook_invite_friend_redeem":
                o = offer("facebook_invite_friend", d, action + "_1");
                s = state(u = user(p), o, now);
                refuseUnless(s.pending > 0, action + "_1");
                int prize = s.pending;
                s.pending = 0;
                s.last = now;
                return credit(u, o, prize, today);
            case "contribution_info":
                return contribution(user(p), now);
            case "contribution_sign":
                u = user(p);
                refuseUnless(u.signedDay != today, action + "_1");
                JsonObject c = store.getAsJsonObject("contribution");
                u.signedDay = today;
                u.points.merge(today, num(c, "sign_contribution"), Integer::sum);
                out.addProperty("prize", num(c, "sign_prize"));
                out.addProperty("sign_contribution", num(c, "sign_contribution"));
                out.addProperty("today_end_second", (today + 1) * 86400 - now);
                return out;
            case "purchase_complete":
                return purchase(user(p), d, now);
            case "purchase_subscription_status":
                u = user(p);
                JsonObject infos = new JsonObject();
                for (String id : str(d, "product_ids").split(",")) {
                    long expires = 0;
                    for (JsonObject order : orders.values()) {
                        if (u.uid.equals(str(order, "uid")) && id.equals(str(order, "product_id"))) {
                            expires = Math.max(expires, order.get("expires").getAsLong());
                        }
                    }
                    JsonObject info = new JsonObject();
                    info.addProperty("is_active", expires > now);
                    info.addProperty("seconds_to_expiration", Math.max(0, expires - now));
                    infos.add(id, info);
                }
                out.add("infos", infos);
                return out;
            case "share_log":
                u = users.get(p.getOrDefault("token", ""));
                if (u != null) {
                    u.shares++;
                }
                return out;
            case "notification_log":
            case "exception_log":
            case "logcat_log":
                JsonObject log = d.deepCopy();
                log.addProperty("action", action);
                log.addProperty("deviceId", p.get("deviceId"));
                logs.add(log);
                return out;
            case "referrer_log":
                dev.referrer = str(d, "referrer");
                return out;
            case "gcm_register":
                dev.gcmToken = str(d, "gcm_token");
                return out;
            case "heartbeat_beat":
                String sid = str(d, "session_id");
                if (!sessions.containsKey(sid)) {
                    sid = UUID.randomUUID().toString();
                }
                sessions.merge(sid, 1, Integer::sum);
                out.addProperty("session_id", sid);
                return out;
            case "device_user_get":
                for (Map.Entry<String, String> e : dev.fields.entrySet()) {
                    out.addProperty(e.getKey(), e.getValue());
                }
                // The Google id falls back to the one bound to the device's last user.
                for (User x : users.values()) {
                    if (x.uid.equals(dev.uid) && !out.has("google_id") && x.networks.containsKey("google")) {
                        out.addProperty("google_id", x.networks.get("google"));
                    }
                }
                return out;
            case "device_user_update":
                for (String k : DEVICE_FIELDS) {
                    if (!str(d, k).isEmpty()) {
                        dev.fields.put(k, str(d, k));
                    }
                }
                return out;
            default:
                throw new Refusal("action_unknown");
        }
    }

    private JsonObject userJson(User u, boolean withGoogle) {
        JsonObject j = new JsonObject();
        j.addProperty("uid", u.uid);
        j.addProperty("token", u.token);
        j.addProperty("name", u.name);
        j.addProperty("access_token", u.accessToken);
        if (withGoogle) {
            j.addProperty("google_id", u.networks.getOrDefault("google", ""));
        }
        return j;
    }

    /**
     * Refuses with the result code whose message (alert_message_code_redeem_redeem_error_N) tells why: 1 not valid (offer
     * not available, empty code, no such code, code of another offer), 3 expired, 6 already redeemed by you, 2 used by
     * another user, 8 daily limit reached (try again later). 4 (not yet valid), 5 (all rewards claimed) and 7 (not for
     * this account) have no case here.
     */
    private JsonObject redeemCode(User u, JsonObject d, long now) {
        String action = "offerwall_code_redeem_redeem_";
        long today = now / 86400;
        JsonObject o = offer("code_redeem", d, action + "1");
        State s = state(u, o, now);
        String code = str(d, "code").trim();
        JsonObject c = codes.get(code);
        if (!enabled(o) || code.isEmpty() || c == null || num(c, "offer") != num(o, "id")) {
            throw new Refusal(action + "1");
        } else if (c.has("expires") && c.get("expires").getAsLong() < now) {
            throw new Refusal(action + "3");
        } else if (u.uid.equals(str(c, "used_by"))) {
            throw new Refusal(action + "6");
        } else if (!str(c, "used_by").isEmpty()) {
            throw new Refusal(action + "2");
        }
        if (s.day != today) {
            s.day = today;
            s.count = 0;
        }
        if (s.count >= num(o, "daily_limit")) {
            throw new Refusal(action + "8");
        }
        s.count++;
        c.addProperty("used_by", u.uid);
        return credit(u, o, c.has("prize") ? num(c, "prize") : num(o, "prize"), today);
    }

    private JsonObject purchase(User u, JsonObject d, long now) {
        JsonObject pay;
        try {
            pay = JsonParser.parseString(str(d, "billing_payload")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal("purchase_complete_1");
        }
        String orderId = str(pay, "orderId"), productId = str(pay, "productId"), token = str(pay, "purchaseToken");
        refuseUnless(!orderId.isEmpty() && !productId.isEmpty() && !token.isEmpty(), "purchase_complete_1");
        refuseUnless(!str(d, "billing_signature").isEmpty(), "purchase_complete_2");
        // A purchase (known by its token) completes once.
        refuseUnless(!orders.containsKey(token), "purchase_complete_3");
        JsonObject product = store.getAsJsonObject("products").getAsJsonObject(productId);
        long bought = pay.has("purchaseTime") ? pay.get("purchaseTime").getAsLong() / 1000 : now;
        JsonObject order = new JsonObject();
        order.addProperty("uid", u.uid);
        order.addProperty("product_id", productId);
        order.addProperty("expires", product != null && product.has("period") ? bought + num(product, "period") : 0);
        orders.put(token, order);
        u.purchases++;
        JsonObject out = new JsonObject();
        out.addProperty("price", product == null ? 0.0 : product.get("price").getAsDouble());
        out.addProperty("name", product == null ? productId : str(product, "name"));
        out.addProperty("order_id", orderId);
        out.addProperty("product_id", productId);
        return out;
    }

    private JsonObject contribution(User u, long now) {
        long today = now / 86400;
        JsonObject c = store.getAsJsonObject("contribution"), out = new JsonObject();
        List<Object[]> board = new ArrayList<>(), yesterday = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("board")) {
            board.add(new Object[]{null, str(e.getAsJsonObject(), "name"), num(e.getAsJsonObject(), "today")});
            yesterday.add(new Object[]{null, "", num(e.getAsJsonObject(), "yesterday")});
        }
        for (User x : users.values()) {
            board.add(new Object[]{x, x.name, x.points.getOrDefault(today, 0)});
            yesterday.add(new Object[]{x, "", x.points.getOrDefault(today - 1, 0)});
        }
        JsonArray list = new JsonArray();
        for (Object[] row : ranked(board)) {
            if (list.size() < 10 && (Integer) row[2] > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("rank", list.size() + 1);
                item.addProperty("name", (String) row[1]);
                item.addProperty("contribution", (Integer) row[2]);
                list.add(item);
            }
        }
        out.addProperty("today_contribution", u.points.getOrDefault(today, 0));
        out.addProperty("today_rank", rank(ranked(board), u));
        out.addProperty("yesterday_contribution", u.points.getOrDefault(today - 1, 0));
        out.addProperty("yesterday_rank", rank(ranked(yesterday), u));
        out.addProperty("prize", num(c, "sign_prize"));
        out.addProperty("can_redeem", u.signedDay != today ? "true" : "false");
        out.addProperty("day_time_left", (today + 1) * 86400 - now);
        out.add("rank_list", list);
        return out;
    }

    private static List<Object[]> ranked(List<Object[]> rows) {
        rows.sort((a, b) -> (Integer) b[2] - (Integer) a[2]);
        return rows;
    }

    /** 1-based place of the user, 0 when the user has no points. */
    private static int rank(List<Object[]> rows, User u) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0] == u) {
                return (Integer) rows.get(i)[2] > 0 ? i + 1 : 0;
            }
        }
        return 0;
    }

    /** Counts a completion of the offer and adds the prize to the user's contribution of the day. */
    private JsonObject credit(User u, JsonObject o, int prize, long today) {
        completed.merge(num(o, "id"), 1, Integer::sum);
        u.points.merge(today, prize, Integer::sum);
        JsonObject out = new JsonObject();
        out.addProperty("prize", prize);
        return out;
    }

    /** The offer JSON the SDK reads, with the user's status in it. */
    private JsonObject render(JsonObject o, User u, long now) {
        State s = state(u, o, now);
        String type = str(o, "type");
        JsonObject j = new JsonObject();
        for (String k : TEXT_KEYS) {
            j.addProperty(k, str(o, k));
        }
        int id = num(o, "id");
        j.addProperty("id", id);
        j.addProperty("logo_url", o.has("logo_url") ? str(o, "logo_url") : url.replace("/sdk/", "/logo/") + id + ".png");
        j.addProperty("preview_image_url", url.replace("/sdk/", "/logo/") + id + ".png");
        j.addProperty("is_highlight", String.valueOf(o.has("highlight") && o.get("highlight").getAsBoolean()));
        j.addProperty("is_recommend", String.valueOf(o.has("recommend") && o.get("recommend").getAsBoolean()));
        j.addProperty("complete_count", num(o, "complete_count") + completed.getOrDefault(id, 0));
        int state = s.count >= num(o, "days") ? 2 : s.day == now / 86400 ? 1 : 0;
        String status = s.status;
        if ("retention".equals(type)) {
            status = state == 2 ? "complete" : "available";
        } else if ("facebook_invite_friend".equals(type)) {
            status = s.pending > 0 ? "redeem" : "available";
        }
        j.addProperty("status", enabled(o) ? status : "disabled");
        j.addProperty("prize", "facebook_invite_friend".equals(type) ? s.pending : num(o, "prize"));
        j.addProperty("time_left", "accept".equals(s.status) ? s.accepted + num(o, "duration") - now : 0);
        j.addProperty("rewarded_share_cd", cooldown(o, s, now));
        j.addProperty("state", "retention".equals(type) ? state : 0);
        return j;
    }

    private static long cooldown(JsonObject o, State s, long now) {
        return s.last == 0 ? 0 : Math.max(0, s.last + num(o, "cooldown") - now);
    }

    /** The user's state for the offer; an accepted download whose time ran out is available again. */
    private State state(User u, JsonObject o, long now) {
        State s = states.computeIfAbsent(u.uid + ":" + num(o, "id"), k -> new State());
        if ("download".equals(str(o, "type")) && "accept".equals(s.status) && s.accepted + num(o, "duration") <= now) {
            s.status = "available";
        }
        return s;
    }

    /** The offer named by a positive wall_id / retention_id / code_redeem_id / id, else the first enabled one of the type; else refused with code. */
    private JsonObject offer(String type, JsonObject d, String code) {
        for (String k : new String[]{"wall_id", "retention_id", "code_redeem_id", "id"}) {
            if (num(d, k) > 0) {
                for (JsonObject o : offers) {
                    if (num(o, "id") == num(d, k) && type.equals(str(o, "type"))) {
                        return o;
                    }
                }
                throw new Refusal(code);
            }
        }
        for (JsonObject o : offers) {
            if (type.equals(str(o, "type")) && enabled(o)) {
                return o;
            }
        }
        throw new Refusal(code);
    }

    private static boolean enabled(JsonObject o) {
        return !o.has("enabled") || o.get("enabled").getAsBoolean();
    }

    private static void refuseUnless(boolean ok, String code) {
        if (!ok) {
            throw new Refusal(code);
        }
    }

    private User user(Map<String, String> p) {
        User u = users.get(p.getOrDefault("token", ""));
        if (u == null) {
            throw new Refusal("request_token");
        }
        return u;
    }

    private Device device(String id) {
        return devices.computeIfAbsent(id, k -> new Device());
    }

    /** A string value; a {"en": .., "zh": ..} object gives the request's language. */
    private String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonObject()) {
            return str(e.getAsJsonObject(), e.getAsJsonObject().has(lang) ? lang : "en");
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
