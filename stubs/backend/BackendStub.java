/*
 * Stand-in for the app's backend (for tests and the start command only): an HTTPS server on this
 * machine answering every call the app makes, computed from in-memory state that starts from
 * stubs/backend/seed.json. The host names written in the app are pointed here by a hosts file.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in. start() runs it once per JVM; reset() puts the state back to the seed.
 * State is kept as the seed's JSON objects (users, orders, ...) so tests can read and change it;
 * every answer is computed from it and the request.
 */
public class BackendStub {

    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    /** Host the uploaded images are served from (any of the app's host names would do). */
    static final String IMAGE_URL = "https://api.service.example/images/";
    static final long SESSION_SECONDS = 24 * 3600;
    static final Pattern REL_DAY = Pattern.compile("d([+-]\\d+) (\\d{1,2}):(\\d{2})");
    static final Pattern REL_WEEK = Pattern.compile("w([+-]\\d+) ([1-7]) (\\d{1,2}):(\\d{2})");
    static final Pattern ORDER_PATH = Pattern.compile("/api/v1/orders/(\\d+)(/\\w+)?");
    static final Pattern APPLY_PATH = Pattern.compile("/api/v1/contracts/(\\d+)/apply");
    static final Pattern IMAGE_PATH = Pattern.compile("/images/(\\d+)\\.jpg");

    /** System property holding the running server's stopper, shared by every class loader (Robolectric sandboxes). */
    private static final String ACTIVE = "backend.stand-in.stopper";
    private static BackendStub instance;
    private Runnable stopper;

    private final Random random = new SecureRandom();
    private final List<JSONObject> log = new ArrayList<>();
    private volatile boolean down;

    // state, rebuilt from the seed by reset()
    private JSONObject seed;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> bids = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> contracts = new LinkedHashMap<>();
    private final Map<Integer, byte[]> images = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> transactions = new ArrayList<>();
    private final List<JSONObject> recommendations = new ArrayList<>();
    private final List<JSONObject> scanPayments = new ArrayList<>();
    /** phone -> last code sent by "SMS" */
    private final Map<String, String> codes = new HashMap<>();
    /** phone + " " + client -> {token, expiry} */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private int versionCode;
    private byte[] apk;
    private int nextId;

    /**
     * Starts the server once and gives it. Each Robolectric sandbox loads its own copy of this class; a copy
     * whose server is not the running one stops that one and takes the port over.
     */
    public static synchronized BackendStub start() {
        if (instance == null) {
            instance = new BackendStub();
            instance.reset();
        }
        Object active = System.getProperties().get(ACTIVE);
        if (active == null || active != instance.stopper) {
            if (active instanceof Runnable) ((Runnable) active).run();
            instance.listen(Integer.getInteger("stub.port", 443));
            System.getProperties().put(ACTIVE, instance.stopper);
        }
        return instance;
    }

    public static void main(String[] args) {
        start();
        System.out.println("[backend stand-in] listening on https://127.0.0.1:" + Integer.getInteger("stub.port", 443));
    }

    private void listen(int port) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                ks.load(in, "changeit".toCharArray());
            }
            // The JDK's own provider: Robolectric may put Conscrypt first.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", this::handle);
            server.start();
            stopper = () -> {
                server.stop(0);
                ((ExecutorService) server.getExecutor()).shutdownNow();
            };
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    /* ------------------------------ tests' handles ------------------------------ */

    /** State, request log and "down" back to the seed's (the file is read again, its relative times from today). */
    public synchronized void reset() {
        try {
            String path = System.getProperty("stub.seed", "stubs/backend/seed.json");
            seed = (JSONObject) absolute(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
            users.clear(); orders.clear(); bids.clear(); contracts.clear(); images.clear();
            messages.clear(); transactions.clear(); recommendations.clear(); scanPayments.clear();
            codes.clear(); sessions.clear();
            synchronized (log) { log.clear(); }
            down = false;
            nextId = 1000;
            long expiry = epoch() + SESSION_SECONDS;
            for (JSONObject u : list(seed.getJSONArray("users"))) {
                users.put(u.getInt("id"), u);
                if (!u.has("created_at")) u.put("created_at", now());
                if (!u.has("updated_at")) u.put("updated_at", u.getString("created_at"));
                if (u.has("code")) codes.put(u.getString("phone_number"), (String) u.remove("code"));
                JSONObject s = (JSONObject) u.remove("session");
                if (s != null) sessions.put(u.getString("phone_number") + " " + s.getString("client"),
                        new JSONObject().put("token", s.getString("access-token")).put("expiry", expiry));
            }
            for (JSONObject o : list(seed.getJSONArray("orders"))) {
                orders.put(o.getInt("id"), o);
                if (!o.has("created_at")) o.put("created_at", now());
                if (!o.has("updated_at")) o.put("updated_at", o.getString("created_at"));
            }
            for (JSONObject b : list(seed.getJSONArray("bids"))) {
                bids.put(b.getInt("id"), b);
                if (!b.has("updated_at")) b.put("updated_at", b.getString("created_at"));
            }
            for (JSONObject c : list(seed.getJSONArray("contracts"))) contracts.put(c.getInt("id"), c);
            messages.addAll(list(seed.getJSONArray("messages")));
            transactions.addAll(list(seed.getJSONArray("transactions")));
            JSONObject imgs = seed.getJSONObject("images");
            for (Iterator<String> it = imgs.keys(); it.hasNext(); ) {
                String k = it.next();
                images.put(Integer.parseInt(k), Base64.getMimeDecoder().decode(imgs.getString(k)));
            }
            versionCode = seed.getInt("version_code");
            apk = seed.getString("apk").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot load the seed", e);
        }
    }

    /** The last code sent to that phone (its "SMS"), null if none. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public synchronized void setApk(byte[] apk) {
        this.apk = apk;
    }

    /** The live order (internal keys included: confirmation_code, preferred_server_id, feedback), or null. */
    public synchronized JSONObject order(int id) {
        return orders.get(id);
    }

    /** The live user with that phone, or null. */
    public synchronized JSONObject user(String phone) {
        return byPhone(phone);
    }

    /** Requests received since the last reset: method, host, path, query, body (parsed), headers (names in lower case). */
    public List<JSONObject> requests() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    /** While down, every request is read and its connection closed with no answer. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /* ------------------------------ HTTP plumbing ------------------------------ */

    /** A 4xx answer: {code, description}. */
    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: its parts, and the session it proved (answered in the headers). */
    static class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        JSONObject body = new JSONObject();
        boolean badBody;
        String client, token;
        long expiry;

        String header(String name) {
            String v = headers.get(name);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    static class Res {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";

        Res(JSONObject json) { body = json.toString().getBytes(StandardCharsets.UTF_8); }

        Res(byte[] body, String type) { this.body = body; this.type = type; }
    }

    private void handle(HttpExchange ex) {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            Req r = parse(ex, raw);
            synchronized (log) {
                log.add(new JSONObject().put("method", r.method).put("path", r.path)
                        .put("host", String.valueOf(ex.getRequestHeaders().getFirst("Host")))
                        .put("query", new JSONObject(r.query)).put("body", r.body)
                        .put("headers", new JSONObject(r.headers)));
            }
            if (down) return;
            Res res;
            try {
                synchronized (this) { res = route(r); }
            } catch (Fail f) {
                res = new Res(new JSONObject().put("code", f.code).put("description", f.getMessage()));
                res.status = f.status;
            } catch (Exception e) {
                e.printStackTrace();
                res = new Res(new JSONObject().put("code", "500").put("description", String.valueOf(e)));
                res.status = 500;
            }
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", res.type);
            // Every answer is computed afresh: Volley must not serve an earlier one from its cache.
            h.set("Cache-Control", "no-store");
            h.set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
            if (r.token != null) {
                h.set("access-token", r.token);
                h.set("client", r.client);
                h.set("expiry", String.valueOf(r.expiry));
                h.set("token-type", "Bearer");
                h.set("uid", r.header("uid") != null ? r.header("uid") : r.body.optString("phone_number"));
            }
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(res.body); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex, byte[] raw) throws JSONException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
        form(ex.getRequestURI().getRawQuery(), r.query);
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
            r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try { r.body = new JSONObject(text); } catch (JSONException e) { r.badBody = true; r.body.put("text", text); }
        } else if (text.contains("=")) {
            Map<String, String> f = new HashMap<>();
            form(text, f);
            r.body = new JSONObject(f);
        } else if (!text.isEmpty()) {
            r.body.put("text", text);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Res ok(Object response) throws JSONException {
        return new Res(new JSONObject().put("response", response));
    }

    private static Res success() throws JSONException {
        return ok("success");
    }

    /* ------------------------------ endpoints ------------------------------ */

    private Res route(Req r) throws JSONException {
        String p = r.path, call = r.method + " " + p;
        Matcher m;
        if (r.badBody) throw new Fail(400, "006", "请求格式错误");
        if ((m = IMAGE_PATH.matcher(p)).matches()) {
            byte[] img = images.get(Integer.parseInt(m.group(1)));
            if (img == null) throw new Fail(404, "404", "图片不存在");
            return new Res(img, "image/jpeg");
        }
        if ((m = ORDER_PATH.matcher(p)).matches()) return orderCall(r, Integer.parseInt(m.group(1)), m.group(2));
        if ((m = APPLY_PATH.matcher(p)).matches() && r.method.equals("POST")) return apply(r, Integer.parseInt(m.group(1)));
        switch (call) {
            case "GET /apk/versionCode":
            case "POST /apk/versionCode":
                return new Res(String.valueOf(versionCode).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            case "GET /apk/app.apk":
                return new Res(apk, "application/vnd.android.package-archive");
            case "POST /users":
                return register(r);
            case "POST /users/login.json":
                return login(r);
            case "GET /api/v1/users":
                return ok(userJson(auth(r), true));
            case "POST /api/v1/users":
                return updateAccount(r);
            case "POST /api/v1/users/update_server_info":
                return updateServerInfo(r);
            case "POST /api/v1/users/update_billing_info": {
                JSONObject u = auth(r);
                JSONObject b = billing(u);
                for (String k : new String[]{"bank_name", "account_number", "branch_name", "province", "city", "billing_name"})
                    if (r.body.has(k)) b.put(k, r.body.getString(k));
                u.put("updated_at", now());
                return success();
            }
            case "POST /api/v1/users/change_mode": {
                JSONObject u = auth(r);
                Object w = r.body.opt("is_working");
                u.put("working", w instanceof Boolean ? (Boolean) w : r.body.optInt("is_working") == 1);
                return ok(userJson(u, true));
            }
            case "POST /api/v1/users/location": {
                JSONObject u = auth(r);
                u.put("lat", number(r.body, "lat")).put("lng", number(r.body, "lng")).put("location_updated_at", now());
                return ok(new JSONObject().put("lat", u.getDouble("lat")).put("lng", u.getDouble("lng"))
                        .put("user_type", u.optString("user_type")).put("user", userJson(u, true)));
            }
            case "POST /api/v1/users/device_token": {
                JSONObject u = auth(r);
                if (r.body.optString("token").isEmpty()) throw new Fail(422, "006", "缺少设备令牌");
                u.put("device_token", r.body.getString("token")).put("device_type", r.body.optString("type"));
                return success();
            }
            case "GET /api/v1/users/get_bonus_rule":
                auth(r);
                return ok(new JSONObject().put("bonus_rule", seed.getString("bonus_rule")));
            case "GET /api/v1/users/get_orders_data":
                return ordersData(auth(r));
            case "GET /api/v1/users/get_week_balances":
                return weekBalances(auth(r));
            case "GET /api/v1/users/transaction_details":
                return transactionDetails(r, auth(r));
            case "POST /api/v1/users/recommend_ayi": {
                JSONObject u = auth(r);
                String phone = r.body.optString("phone_number");
                if (!phone.matches("1[3-9]\\d{9}")) throw new Fail(422, "004", "电话号码错误");
                if (byPhone(phone) != null) throw new Fail(422, "006", "该阿姨已注册");
                for (JSONObject rec : recommendations)
                    if (rec.getString("phone_number").equals(phone)) throw new Fail(422, "006", "该阿姨已被推荐");
                recommendations.add(new JSONObject().put("id", ++nextId).put("user_id", u.getInt("id")).put("created_at", now())
                        .put("phone_number", r.body.optString("phone_number")).put("name", r.body.optString("name"))
                        .put("office", r.body.optString("office")));
                return success();
            }
            case "GET /api/v1/public_info": {
                optionalAuth(r);
                String key = r.query.get("info_key");
                JSONObject info = seed.getJSONObject("public_info");
                if (key == null || !info.has(key)) throw new Fail(404, "404", "没有这项信息");
                return new Res(new JSONObject().put(key, info.get(key)));
            }
            case "GET /api/v1/valid_bid_order_areas":
                auth(r);
                return ok(seed.getJSONArray("order_areas"));
            case "POST /api/v1/pricings/check_price": {
                optionalAuth(r);
                JSONObject place = nearestPrice(number(r.body, "lat"), number(r.body, "lng"));
                return new Res(new JSONObject()
                        .put("response", new JSONObject().put("price", place.getInt("price")).put("city", place.getString("city")))
                        .put("premium_order_price", new JSONObject().put("price", place.getInt("premium_price"))));
            }
            case "GET /api/v1/orders/get_requests":
                return requested(optionalAuth(r));
            case "POST /api/v1/preference/ayi_reject_preference_order": {
                JSONObject u = auth(r);
                JSONObject o = orders.get(r.body.optInt("order_id"));
                if (o == null || o.optInt("preferred_server_id") != u.getInt("id"))
                    throw new Fail(422, "006", "这不是您的优先订单");
                o.remove("preferred_server_id");
                o.put("updated_at", now());
                return success();
            }
            case "GET /api/v1/orders":
                return myOrders(r, auth(r));
            case "GET /api/v1/orders/balance_orders":
                return balanceOrders(r, auth(r));
            case "POST /api/v1/orders/pay_by_scan":
                return payByScan(r, auth(r));
            case "POST /api/v1/contracts/get_contract_requests":
                return contractRequests(r);
            default:
                throw new Fail(404, "404", "没有这个接口: " + call);
        }
    }

    private Res register(Req r) throws JSONException {
        String phone = r.body.optString("phone_number");
        if (!phone.matches("1[3-9]\\d{9}")) throw new Fail(422, "004", "电话号码错误");
        JSONObject u = byPhone(phone);
        if (u == null) {
            String t = now();
            u = new JSONObject().put("id", ++nextId).put("phone_number", phone).put("provider", "phone_number")
                    .put("user_type", r.body.optString("user_type", "server")).put("approved", false).put("working", false)
                    .put("rank", "").put("created_at", t).put("updated_at", t);
            users.put(u.getInt("id"), u);
        }
        String old = codes.get(phone), code;
        do { code = String.format("%06d", random.nextInt(1000000)); } while (code.equals(old));
        codes.put(phone, code);
        System.out.println("[backend stand-in] SMS to " + phone + ": " + code);
        return success();
    }

    private Res login(Req r) throws JSONException {
        String phone = r.body.optString("phone_number"), code = codes.get(phone);
        JSONObject u = byPhone(phone);
        if (u == null || code == null || !code.equals(r.body.optString("password")))
            throw new Fail(401, "005", "验证码错误");
        r.client = token(16);
        r.token = token(16);
        r.expiry = epoch() + SESSION_SECONDS;
        sessions.put(phone + " " + r.client, new JSONObject().put("token", r.token).put("expiry", r.expiry));
        return new Res(new JSONObject().put("data", userJson(u, true)));
    }

    private Res updateAccount(Req r) throws JSONException {
        JSONObject u = auth(r);
        JSONObject in = r.body.optJSONObject("billing_info") != null ? r.body.getJSONObject("billing_info") : r.body;
        JSONObject b = billing(u);
        for (String k : new String[]{"bank_name", "branch_name", "account_number", "billing_name"})
            if (in.has(k)) b.put(k, in.getString(k));
        u.put("updated_at", now());
        return ok(userJson(u, true));
    }

    private Res updateServerInfo(Req r) throws JSONException {
        JSONObject u = auth(r);
        for (String k : new String[]{"name", "address", "bid_order_area", "date_of_birth"})
            if (r.body.has(k)) u.put(k, r.body.getString(k));
        if (r.body.has("avatar_image")) u.put("profile_image", image(r.body.getString("avatar_image")));
        if (r.body.has("id_card_image")) u.put("id_card_image", image(r.body.getString("id_card_image")));
        u.put("updated_at", now());
        return success();
    }

    /** Stores a base64 image; gives its URL. */
    private String image(String base64) throws JSONException {
        byte[] bytes;
        try { bytes = Base64.getMimeDecoder().decode(base64); } catch (IllegalArgumentException e) { bytes = new byte[0]; }
        if (bytes.length == 0) throw new Fail(422, "006", "图片格式错误");
        images.put(++nextId, bytes);
        return IMAGE_URL + nextId + ".jpg";
    }

    private Res requested(JSONObject viewer) throws JSONException {
        JSONArray a = new JSONArray();
        OffsetDateTime now = OffsetDateTime.now();
        for (JSONObject o : sorted(orders.values(), false))
            if (open(o, viewer) && time(o.getString("end_time")).isAfter(now)) a.put(orderJson(o, viewer));
        return ok(a);
    }

    /** Open for bidding to this viewer: requested, no worker, and not kept for another worker. */
    private static boolean open(JSONObject o, JSONObject viewer) throws JSONException {
        int preferred = o.optInt("preferred_server_id");
        return o.getString("status").equals("requested") && !o.has("server_id")
                && (preferred == 0 || viewer != null && preferred == viewer.getInt("id"));
    }

    private Res myOrders(Req r, JSONObject u) throws JSONException {
        String status = r.query.get("status");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : sorted(orders.values(), true))
            if (o.optInt("server_id") == u.getInt("id") && (status == null || status.equals(o.getString("status")))) mine.add(o);
        int offset = Math.max(0, intParam(r, "offset", 0)), limit = intParam(r, "limit", mine.size());
        JSONArray a = new JSONArray();
        for (int i = offset; i < mine.size() && i < offset + limit; i++) a.put(orderJson(mine.get(i), u));
        return ok(a);
    }

    private Res orderCall(Req r, int id, String action) throws JSONException {
        JSONObject u = auth(r);
        int uid = u.getInt("id");
        if ("/order_bid".equals(action) && r.method.equals("GET")) {
            JSONObject b = bids.get(id);
            if (b == null || b.getInt("user_id") != uid) throw new Fail(404, "404", "没有这个抢单记录");
            return ok(bidJson(b));
        }
        JSONObject o = orders.get(id);
        if (o == null) throw new Fail(404, "404", "订单不存在");
        String call = r.method + " " + (action == null ? "" : action);
        if (call.equals("POST /bid")) return bid(r, u, o);
        boolean mine = o.optInt("server_id") == uid;
        if (!mine && !(call.equals("GET ") && open(o, u))) throw new Fail(404, "404", "订单不存在");
        String t = now();
        switch (call) {
            case "GET ":
                return ok(orderJson(o, u));
            case "POST /confirm_arrival":
                if (r.body.has("is_arrived")) o.put("arrived", "1".equals(r.body.optString("is_arrived")));
                else o.put("arrived", true).put("server_lat", number(r.body, "lat")).put("server_lng", number(r.body, "lng"));
                o.put("arrival_time", t).put("updated_at", t);
                return ok(orderJson(o, u));
            case "POST /feedback":
                if (general(r.body) == null) throw new Fail(422, "006", "缺少评分");
                o.put("feedback", r.body).put("updated_at", t);
                return ok(orderJson(o, u));
            case "POST /confirm_work_done": {
                if (!o.getString("status").equals("confirmed")) throw new Fail(422, "006", "订单状态不能确认完成");
                if (!o.optString("confirmation_code").equals(r.body.optString("confirmation_code")))
                    throw new Fail(422, "003", "验证码错误");
                JSONObject pay = o.optJSONObject("payment");
                boolean paid = pay != null && pay.optString("status").equals("paid");
                o.put("status", paid ? "completed" : "payment_pending").put("work_done_at", t).put("updated_at", t);
                return ok(orderJson(o, u));
            }
            case "GET /messages": {
                JSONArray a = new JSONArray();
                for (JSONObject msg : messages)
                    if (msg.getInt("order_id") == id) {
                        if (msg.getInt("sender_id") != uid) msg.put("read", true);
                        a.put(messageJson(msg));
                    }
                return ok(a);
            }
            case "POST /send_message": {
                String text = r.body.optString("text_content");
                if (text.isEmpty()) throw new Fail(422, "006", "消息为空");
                JSONObject msg = new JSONObject().put("id", ++nextId).put("order_id", id).put("sender_id", uid)
                        .put("type", r.body.optString("type", "text")).put("text_content", text).put("created_at", t);
                messages.add(msg);
                return ok(messageJson(msg));
            }
            default:
                throw new Fail(404, "404", "没有这个接口: " + r.method + " " + r.path);
        }
    }

    private Res bid(Req r, JSONObject u, JSONObject o) throws JSONException {
        if (!u.optBoolean("approved"))
            throw new Fail(403, "001", "您尚未被批准。可以联系城市经理申请认证。");
        if (!open(o, u)) throw new Fail(409, "002", "订单已被抢");
        String t = now();
        o.put("status", "confirmed").put("server_id", u.getInt("id")).put("order_confirmation_time", t).put("updated_at", t);
        o.remove("preferred_server_id");
        if (r.body.has("lat")) o.put("server_lat", number(r.body, "lat")).put("server_lng", number(r.body, "lng"));
        JSONObject b = new JSONObject().put("id", ++nextId).put("order_id", o.getInt("id")).put("user_id", u.getInt("id"))
                .put("status", "accepted").put("created_at", t).put("updated_at", t);
        bids.put(b.getInt("id"), b);
        return ok(bidJson(b));
    }

    private Res balanceOrders(Req r, JSONObject u) throws JSONException {
        LocalDate from = weekStart(intParam(r, "week_ago", 0)), to = from.plusDays(7);
        JSONArray a = new JSONArray();
        long sum = 0;
        for (JSONObject o : sorted(orders.values(), true)) {
            LocalDate d = day(o.getString("start_time"));
            if (o.optInt("server_id") == u.getInt("id") && paid(o) && !d.isBefore(from) && d.isBefore(to)) {
                a.put(orderJson(o, u));
                sum += share(o);
            }
        }
        return new Res(new JSONObject().put("response", a).put("sum_server_payable", sum));
    }

    private Res payByScan(Req r, JSONObject u) throws JSONException {
        if (!u.optBoolean("approved")) throw new Fail(403, "001", "您尚未被批准。可以联系城市经理申请认证。");
        double fee = r.body.optDouble("total_fee");
        if (!(fee > 0)) throw new Fail(422, "006", "金额不正确");
        String trade = "SCAN" + (++nextId);
        scanPayments.add(new JSONObject().put("trade_id", trade).put("user_id", u.getInt("id"))
                .put("total_fee", num(fee)).put("status", "pending").put("created_at", now()));
        return ok(new JSONObject().put("code_url", "https://api.service.example/pay/" + trade + "?total_fee=" + num(fee))
                .put("trade_id", trade));
    }

    private Res contractRequests(Req r) throws JSONException {
        double lat = number(r.body, "lat"), lng = number(r.body, "lng");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject c : contracts.values())
            if (c.optString("status", "open").equals("open") && km(lat, lng, c.getDouble("lat"), c.getDouble("lng")) < 50) near.add(c);
        near.sort(Comparator.comparingDouble(c -> km(lat, lng, c.optDouble("lat"), c.optDouble("lng"))));
        JSONArray a = new JSONArray();
        for (JSONObject c : near) {
            JSONObject j = new JSONObject();
            for (String k : new String[]{"id", "full_price", "service_address", "recurrence_size", "duration", "customer_requirements"})
                j.put(k, c.get(k));
            a.put(j.put("distance", num(km(lat, lng, c.getDouble("lat"), c.getDouble("lng")))));
        }
        return ok(a);
    }

    private Res apply(Req r, int id) throws JSONException {
        JSONObject u = auth(r);
        JSONObject c = contracts.get(id);
        if (c == null) throw new Fail(404, "404", "包月订单不存在");
        JSONArray applicants = c.optJSONArray("applicants");
        if (applicants == null) c.put("applicants", applicants = new JSONArray());
        for (int i = 0; i < applicants.length(); i++)
            if (applicants.getInt(i) == u.getInt("id")) throw new Fail(422, "006", "您已申请此包月订单");
        applicants.put(u.getInt("id"));
        return success();
    }

    /* ------------------------------ wallet figures ------------------------------ */

    /** The user's transactions: the stored ones plus one credit (her share) per paid order she served. */
    private List<JSONObject> transactionsOf(JSONObject u) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : transactions) if (t.getInt("user_id") == u.getInt("id")) all.add(t);
        for (JSONObject o : orders.values())
            if (o.optInt("server_id") == u.getInt("id") && paid(o)) {
                JSONObject pay = o.getJSONObject("payment");
                all.add(new JSONObject().put("id", pay.getInt("id")).put("amount", share(o)).put("category", "service_payable")
                        .put("type", "credit").put("time", pay.optString("paid_at", o.getString("end_time")))
                        .put("description", new JSONObject().put("name", "订单收入").put("detail", o.getString("service_address"))));
            }
        all.sort(Comparator.comparing((JSONObject t) -> time(t.optString("time"))).reversed());
        return all;
    }

    private double balance(JSONObject u) throws JSONException {
        double sum = 0;
        for (JSONObject t : transactionsOf(u)) sum += signed(t);
        return sum;
    }

    private static double signed(JSONObject t) throws JSONException {
        return t.getString("type").equals("debit") ? -t.getDouble("amount") : t.getDouble("amount");
    }

    private Res weekBalances(JSONObject u) throws JSONException {
        String[][] parts = {{"service_payable", "服务收入"}, {"service_fine", "服务罚款"},
                {"recommend_award", "推荐奖励"}, {"order_award", "订单奖励"}};
        JSONObject res = new JSONObject().put("available_balance", figure("可用余额", num(balance(u))));
        LocalDate from = weekStart(0);
        for (String[] part : parts) {
            double sum = 0;
            for (JSONObject t : transactionsOf(u))
                if (t.getString("category").equals(part[0]) && !day(t.getString("time")).isBefore(from))
                    sum += t.getDouble("amount");
            res.put(part[0], figure(part[1], num(sum)));
        }
        return ok(res);
    }

    private Res transactionDetails(Req r, JSONObject u) throws JSONException {
        LocalDate from = date(r.query.get("start_date"), LocalDate.MIN), to = date(r.query.get("end_date"), LocalDate.MAX);
        JSONArray a = new JSONArray();
        for (JSONObject t : transactionsOf(u)) {
            LocalDate d = day(t.getString("time"));
            if (d.isBefore(from) || d.isAfter(to)) continue;
            JSONObject desc = t.getJSONObject("description");
            a.put(new JSONObject().put("id", t.getInt("id")).put("amount", String.valueOf(num(t.getDouble("amount"))))
                    .put("category", t.getString("category")).put("time", t.getString("time")).put("type", t.getString("type"))
                    .put("description", new JSONObject().put("name", desc.optString("name"))
                            .put("detail", desc.isNull("detail") ? JSONObject.NULL : desc.getString("detail"))));
        }
        return ok(a);
    }

    /** This week's figures: orders served, completed, days with two or more, completion rate. */
    private Res ordersData(JSONObject u) throws JSONException {
        LocalDate from = weekStart(0), to = from.plusDays(7);
        OffsetDateTime now = OffsetDateTime.now();
        int served = 0, completed = 0, due = 0;
        Map<LocalDate, Integer> perDay = new HashMap<>();
        for (JSONObject o : orders.values()) {
            LocalDate d = day(o.getString("start_time"));
            String s = o.getString("status");
            if (o.optInt("server_id") != u.getInt("id") || d.isBefore(from) || !d.isBefore(to)) continue;
            if (!s.equals("request_canceled")) { served++; perDay.merge(d, 1, Integer::sum); }
            if (s.equals("completed")) completed++;
            if (!time(o.getString("end_time")).isAfter(now)) due++;
        }
        int doubleDays = 0;
        for (int n : perDay.values()) if (n >= 2) doubleDays++;
        JSONArray a = new JSONArray()
                .put(figure("本周订单", served + "").put("key", "number_of_orders"))
                .put(figure("已完成", completed + "").put("key", "completed"))
                .put(figure("双单天数", doubleDays + "").put("key", "week_double_orders_days"))
                .put(figure("完成率", (due == 0 ? 0 : Math.min(100, completed * 100 / due)) + "%").put("key", "week_completed_orders_rate"));
        return ok(a);
    }

    private static JSONObject figure(String name, Object value) throws JSONException {
        return new JSONObject().put("name", name).put("value", value);
    }

    /* ------------------------------ rendering ------------------------------ */

    private JSONObject userJson(JSONObject u, boolean own) throws JSONException {
        JSONObject j = new JSONObject();
        for (String k : new String[]{"id", "phone_number", "name", "province", "user_type", "provider", "date_of_birth", "address",
                "profile_image", "approved", "working", "rank", "discount_score", "feedbacks", "created_at", "updated_at"})
            if (u.has(k)) j.put(k, u.get(k));
        int uid = u.getInt("id"), done = 0, unread = 0;
        for (JSONObject o : orders.values())
            if ((o.optInt("server_id") == uid || o.optInt("customer_id") == uid) && o.getString("status").equals("completed")) done++;
        for (JSONObject o : orders.values())
            if (o.optInt("server_id") == uid || o.optInt("customer_id") == uid) unread += unread(o, uid);
        j.put("number_of_orders", done).put("unread_messages_count", unread).put("average_rating", num(rating(u)));
        if (u.has("date_of_birth"))
            try { j.put("age", Period.between(LocalDate.parse(u.getString("date_of_birth")), LocalDate.now()).getYears()); }
            catch (RuntimeException ignored) { }
        if (own) {
            j.put("balance", num(balance(u)));
            JSONObject b = u.optJSONObject("billing_info");
            if (b != null) {
                j.put("billing_info", new JSONObject(b.toString()).put("user_id", uid));
                j.put("billing_number", b.optString("account_number")).put("billing_name", b.optString("billing_name"));
            }
        }
        return j;
    }

    /** Customers are rated by the workers' feedback on their orders; workers keep their seed rating. */
    private double rating(JSONObject u) throws JSONException {
        double sum = 0;
        int n = 0;
        for (JSONObject o : orders.values()) {
            String g = o.optInt("customer_id") == u.getInt("id") ? general(o.optJSONObject("feedback")) : null;
            if (g != null) try { sum += Double.parseDouble(g); n++; } catch (NumberFormatException ignored) { }
        }
        return n > 0 ? sum / n : u.optDouble("average_rating", 0);
    }

    /** The "general" score of a feedback body, at its top or in a nested object. */
    private static String general(JSONObject fb) throws JSONException {
        if (fb == null) return null;
        if (fb.has("general")) return fb.optString("general");
        for (Iterator<String> it = fb.keys(); it.hasNext(); ) {
            String g = general(fb.optJSONObject(it.next()));
            if (g != null) return g;
        }
        return null;
    }

    private JSONObject orderJson(JSONObject o, JSONObject viewer) throws JSONException {
        JSONObject j = new JSONObject();
        for (String k : new String[]{"id", "status", "customer_id", "server_id", "service_address", "city", "start_time", "end_time",
                "created_at", "updated_at", "order_confirmation_time", "order_lat", "order_lng", "server_lat", "server_lng", "source",
                "from_paid_source", "is_recurring", "recurrence_array"})
            if (o.has(k)) j.put(k, o.get(k));
        int vid = viewer == null ? 0 : viewer.getInt("id");
        long price = price(o);
        j.put("type", o.optString("type", "Order")).put("price", price).put("alipay_price", price);
        if (discounted(o)) j.put("price_with_discount_score", price - 10).put("alipay_price_with_discount_score", price - 10);
        j.put("server_receivable", share(o)).put("server_payable", paid(o) ? share(o) : 0);
        j.put("no_feedbacks", !o.has("feedback"));
        boolean bidded = false;
        for (JSONObject b : bids.values()) bidded |= b.getInt("order_id") == o.getInt("id") && b.getInt("user_id") == vid;
        j.put("is_bidded", bidded).put("is_current_user_preferred", vid != 0 && o.optInt("preferred_server_id") == vid);
        int notified = 0;
        for (JSONObject u : users.values())
            if (u.optString("user_type").equals("server") && u.optBoolean("approved") && u.optBoolean("working")) notified++;
        j.put("number_of_notified_servers", notified).put("unread_messages_count", unread(o, vid));
        JSONObject customer = users.get(o.optInt("customer_id")), server = users.get(o.optInt("server_id"));
        if (customer != null) j.put("customer", userJson(customer, false));
        if (server != null) j.put("server", userJson(server, false));
        JSONObject pay = o.optJSONObject("payment");
        if (pay != null) {
            long total = discounted(o) ? price - 10 : price;
            j.put("payment", new JSONObject().put("id", pay.getInt("id")).put("order_id", o.getInt("id")).put("total", total)
                    .put("commission", String.valueOf(total - share(o))).put("payment_method", pay.optString("payment_method"))
                    .put("status", pay.optString("status")).put("trade_id", pay.optString("trade_id"))
                    .put("server_payable", share(o)));
        }
        return j;
    }

    /** Hours times the hourly price of the nearest priced place (the premium price for premium orders). */
    private long price(JSONObject o) throws JSONException {
        double hours = Duration.between(time(o.getString("start_time")), time(o.getString("end_time"))).toMinutes() / 60.0;
        JSONObject place = nearestPrice(o.getDouble("order_lat"), o.getDouble("order_lng"));
        return Math.round(hours * place.getInt(o.optString("type").equals("PremiumOrder") ? "premium_price" : "price"));
    }

    /** The worker's part of the order's price, after the commission. */
    private long share(JSONObject o) throws JSONException {
        return Math.round(price(o) * (1 - seed.getDouble("commission_rate")));
    }

    /** A customer with 10 points or more gets 10 yuan off. */
    private boolean discounted(JSONObject o) throws JSONException {
        JSONObject c = users.get(o.optInt("customer_id"));
        return c != null && c.optInt("discount_score") >= 10;
    }

    private static boolean paid(JSONObject o) throws JSONException {
        JSONObject pay = o.optJSONObject("payment");
        return pay != null && pay.optString("status").equals("paid");
    }

    private int unread(JSONObject o, int uid) throws JSONException {
        int n = 0;
        for (JSONObject m : messages)
            if (m.getInt("order_id") == o.getInt("id") && m.getInt("sender_id") != uid && !m.optBoolean("read")) n++;
        return n;
    }

    private JSONObject messageJson(JSONObject m) throws JSONException {
        JSONObject j = new JSONObject();
        for (String k : new String[]{"id", "order_id", "sender_id", "type", "text_content", "content_length", "content_amr", "created_at"})
            if (m.has(k)) j.put(k, m.get(k));
        return j;
    }

    private JSONObject bidJson(JSONObject b) throws JSONException {
        JSONObject u = users.get(b.getInt("user_id"));
        JSONObject j = new JSONObject();
        for (String k : new String[]{"id", "order_id", "user_id", "status", "created_at", "updated_at"}) j.put(k, b.get(k));
        return j.put("order", orderJson(orders.get(b.getInt("order_id")), u)).put("user", userJson(u, false));
    }

    /* ------------------------------ helpers ------------------------------ */

    /** The user proven by the Uid / Client / access-token headers; 401 when missing or wrong. */
    private JSONObject auth(Req r) throws JSONException {
        JSONObject u = optionalAuth(r);
        if (u == null) throw new Fail(401, "401", "请先登入");
        return u;
    }

    /** As auth, but no headers at all gives null (anonymous); wrong ones still give 401. */
    private JSONObject optionalAuth(Req r) throws JSONException {
        String uid = r.header("uid"), client = r.header("client"), token = r.header("access-token");
        if (uid == null && token == null) return null;
        JSONObject s = sessions.get(uid + " " + client);
        JSONObject u = byPhone(uid);
        if (u == null || s == null || !s.getString("token").equals(token) || s.getLong("expiry") < epoch())
            throw new Fail(401, "401", "请先登入");
        r.client = client;
        r.token = token;
        r.expiry = s.getLong("expiry");
        return u;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) if (u.optString("phone_number").equals(phone)) return u;
        return null;
    }

    private static JSONObject billing(JSONObject u) throws JSONException {
        if (!u.has("billing_info")) u.put("billing_info", new JSONObject());
        return u.getJSONObject("billing_info");
    }

    private JSONObject nearestPrice(double lat, double lng) throws JSONException {
        JSONObject best = null;
        for (JSONObject p : list(seed.getJSONArray("prices")))
            if (best == null || km(lat, lng, p.getDouble("lat"), p.getDouble("lng")) < km(lat, lng, best.getDouble("lat"), best.getDouble("lng")))
                best = p;
        return best;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A number sent as a number or as text; 422 when neither. */
    private static double number(JSONObject body, String key) throws JSONException {
        double v = body.optDouble(key);
        if (Double.isNaN(v)) throw new Fail(422, "006", "缺少或错误的参数: " + key);
        return v;
    }

    private static int intParam(Req r, String key, int fallback) throws JSONException {
        try { return r.query.containsKey(key) ? Integer.parseInt(r.query.get(key)) : fallback; }
        catch (NumberFormatException e) { throw new Fail(422, "006", "错误的参数: " + key); }
    }

    /** Whole numbers as integers (so "35", not "35.0"), others to two decimals. */
    static Number num(double v) {
        return v == Math.rint(v) ? (Number) (long) v : (Number) (Math.round(v * 100) / 100.0);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<JSONObject> sorted(Iterable<JSONObject> orders, boolean newestFirst) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        orders.forEach(l::add);
        Comparator<JSONObject> c = Comparator.comparing(o -> time(o.optString("start_time")));
        l.sort(newestFirst ? c.reversed() : c);
        return l;
    }

    static long epoch() {
        return Instant.now().getEpochSecond(); // not System.currentTimeMillis(): Robolectric fakes that one
    }

    static String now() {
        return TIME.format(OffsetDateTime.now(ZONE));
    }

    static OffsetDateTime time(String s) {
        return OffsetDateTime.parse(s, TIME);
    }

    /** The calendar day of a time as the app (in the JVM's zone) shows it. */
    static LocalDate day(String s) {
        return time(s).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
    }

    static LocalDate weekStart(int weeksAgo) {
        return LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(weeksAgo);
    }

    private static LocalDate date(String s, LocalDate fallback) {
        if (s == null || s.isEmpty()) return fallback;
        String d = s.replaceAll("\\D", "");
        if (d.length() < 8) throw new Fail(422, "006", "日期格式错误: " + s);
        return LocalDate.of(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)), Integer.parseInt(d.substring(6, 8)));
    }

    /** Turns the seed's relative times ("d+1 09:00", "w-1 3 14:00") into real ones, recursively. */
    private static Object absolute(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            List<String> keys = new ArrayList<>();
            o.keys().forEachRemaining(keys::add);
            for (String k : keys) o.put(k, absolute(o.get(k)));
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) a.put(i, absolute(a.get(i)));
        } else if (v instanceof String) {
            Matcher d = REL_DAY.matcher((String) v), w = REL_WEEK.matcher((String) v);
            if (d.matches())
                return at(LocalDate.now().plusDays(Integer.parseInt(d.group(1))), d.group(2), d.group(3));
            if (w.matches())
                return at(weekStart(-Integer.parseInt(w.group(1))).plusDays(Integer.parseInt(w.group(2)) - 1), w.group(3), w.group(4));
        }
        return v;
    }

    private static String at(LocalDate day, String hour, String minute) {
        return TIME.format(day.atTime(Integer.parseInt(hour), Integer.parseInt(minute)).atOffset(ZONE));
    }
}
