package standins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend: the server behind Server.MyServices/MyServicesT and the literal
 * http(s)://.../panel/api/... URLs. Every http host name reaches this one server through
 * -Dhttp.proxyHost, and every https one through Gateways' port, so it answers by path. The items come from stubs/data/data.json; users, codes,
 * wallets, purchases, comments and questions are kept in memory while it runs.
 */
public class Backend implements HttpHandler {

    static final int PER_PAGE = 5;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User {
        int id, coin, score;
        long balance;
        boolean active;
        String phone, code, password, token, imei, name, lastname, email, age, invite, entered;
        String accountName, family, accountNumber;
        byte[] photo;
        LocalDate expire;
        final Set<String> used = new HashSet<>();
        final List<Object> bought = new ArrayList<>(), messages = new ArrayList<>(), devices = new ArrayList<>();
    }

    static class Payment {
        int id;
        User user;
        String kind, item;
        long amount;
        boolean paid;
    }

    private final File dir;
    private final Gateways gateways;
    private final JsonObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>(), questions = new ArrayList<>();
    private final Map<String, byte[]> voices = new HashMap<>();
    private final Map<Integer, Payment> payments = new HashMap<>();
    private final Random random = new SecureRandom();
    private int lastUser, lastId = 1000;
    private HttpServer server;

    Backend(File dir, Gateways gateways) throws IOException {
        this.dir = dir;
        this.gateways = gateways;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            lastUser = o.get("id").getAsInt() - 1;
            User u = activate(newUser(str(o, "phone")), str(o, "password"));
            u.name = str(o, "name");
            u.lastname = str(o, "lastname");
            u.age = str(o, "age");
            u.invite = str(o, "code");
            u.coin = o.get("coin").getAsInt();
            u.score = o.get("score").getAsInt();
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(0, e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("questions")) {
            questions.add(e.getAsJsonObject());
        }
    }

    void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    /** The devices (reg_id, device, version) registered for this phone, for tests. */
    public synchronized List<Object> devices(String phone) {
        return users.get(phone).devices;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 500, m("message", e.toString()));
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/gateway/pay/")) {
            Gateways.pay(ex, this, (int) num(path.substring(13)));
            return;
        }
        int at = path.indexOf("/panel/api/");
        if (at < 0) {
            // the literal media URLs of the code (.../C.mp3, .../testmp6.mp4, .../koodake_danae_man.apk)
            file(ex, media(path));
            return;
        }
        String r = path.substring(at + 11).replaceAll("/+$", "");
        String[] s = r.split("/");
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> p = params(ex, files);
        User u;
        switch (r) {
            case "register":
                u = users.get(p.get("phone"));
                if (p.get("phone") == null || !p.get("phone").matches("09\\d{9}")) {
                    send(ex, 422, m("message", "The phone format is invalid."));
                } else if (u != null && u.active) {
                    send(ex, 422, m("message", "The phone has already been taken."));
                } else {
                    sendCode(u != null ? u : newUser(p.get("phone")));
                    send(ex, 200, m("data", m("phone", p.get("phone"), "message", "code sent")));
                }
                return;
            case "activation-code":
                u = users.get(p.get("phone"));
                if (u == null || u.active) {
                    send(ex, u == null ? 404 : 422, m("message", u == null ? "Unknown phone." : "The phone is already active."));
                } else {
                    sendCode(u);
                    send(ex, 200, m("data", m("phone", u.phone, "message", "code sent")));
                }
                return;
            case "activate":
                u = users.get(p.get("phone"));
                if (u == null || u.active || empty(p.get("password")) || !String.valueOf(p.get("code")).equals(u.code)) {
                    send(ex, 422, m("message", "The code is invalid."));
                } else {
                    activate(u, p.get("password"));
                    send(ex, 200, m("data", m("id", u.id, "phone", u.phone, "api_token", u.token)));
                }
                return;
            case "login":
                u = users.get(p.get("phone"));
                if (u == null || !u.active || !u.password.equals(p.get("password"))) {
                    send(ex, 401, m("message", "These credentials do not match our records."));
                } else {
                    u.imei = p.get("imie");
                    send(ex, 200, m("data", m("id", u.id, "phone", u.phone, "api_token", u.token)));
                }
                return;
            case "LoginChecked.php":
                List<Object> found = new ArrayList<>();
                for (User o : users.values()) {
                    if (o.imei != null && o.imei.equals(p.get("imei"))) {
                        found.add(m("link", o.phone, "description", o.name));
                    }
                }
                send(ex, found.isEmpty() ? 404 : 200, m("data", found));
                return;
            case "GetBaner.php":
                send(ex, 200, m("model", data.get("banners")));
                return;
            case "get_list_ans.php":
                List<Object> list = new ArrayList<>();
                for (JsonObject o : questions) {
                    if (String.valueOf(str(o, "product")).equals(String.valueOf(p.get("id")))) {
                        list.add(m("title", str(o, "title"), "body", str(o, "body"), "answer", str(o, "answer")));
                    }
                }
                send(ex, 200, m("model", list));
                return;
            case "answer":
                JsonObject asked = null;
                for (JsonObject o : questions) {
                    asked = str(o, "id").equals(p.get("id")) ? o : asked;
                }
                send(ex, asked == null ? 404 : 200, asked == null ? m("message", "Not found.") : asked);
                return;
            case "payment/verify":
                Payment pay = payments.get((int) num(p.get("id")));
                boolean paid = pay != null && pay.paid;
                send(ex, 200, m("success", paid ? 1 : 0, "message", paid ? "پرداخت با موفقیت انجام شد" : "پرداخت انجام نشد"));
                return;
            default:
        }
        if (s[0].equals("image")) {
            image(ex, s);
            return;
        }
        u = tokens.get(p.get("api_token"));
        if (u == null) {
            send(ex, 401, m("message", "Unauthenticated."));
            return;
        }
        JsonObject item;
        // paths that end with an id: files/{id}, comments/{id}, file/{id}, hobby/{id}, audio/{id}
        switch (s.length == 2 && Arrays.asList("files", "comments", "file", "hobby", "audio").contains(s[0]) ? s[0] + "/" : r) {
            case "user":
                send(ex, 200, user(u, true));
                return;
            case "user/edit":
                u.name = p.containsKey("name") ? p.get("name") : u.name;
                u.lastname = p.containsKey("lastname") ? p.get("lastname") : u.lastname;
                u.email = p.containsKey("email") ? p.get("email") : u.email;
                u.age = p.containsKey("age") ? p.get("age") : u.age;
                u.photo = files.containsKey("image") ? files.get("image") : u.photo;
                ok(ex, "successfully");
                return;
            case "device":
                u.devices.add(m("reg_id", p.get("reg_id"), "device", p.get("device"), "version", p.get("version")));
                ok(ex, "successfully");
                return;
            case "account":
                send(ex, 200, m("data", m("name", u.accountName, "familyname", u.family, "account_number", u.accountNumber)));
                return;
            case "account/edit":
                if (empty(p.get("name")) || empty(p.get("familyname")) || empty(p.get("account_number"))) {
                    ok(ex, "name, familyname and account_number are required");
                } else {
                    u.accountName = p.get("name");
                    u.family = p.get("familyname");
                    u.accountNumber = p.get("account_number");
                    ok(ex, "successfully");
                }
                return;
            case "coin":
                User ref = byId(p.get("ref_id"));
                if (ref == null) {
                    // the app's Volley callers send this again on any error, so an unknown ref_id is no error
                    ok(ex, "no user with this ref_id");
                } else {
                    ref.coin += Math.max(0, num(p.get("coin")));
                    ref.score += Math.max(0, num(p.get("score")));
                    ok(ex, "successfully");
                }
                return;
            case "referenceCode":
            case "code":
                User owner = byInvite(p.get("code"));
                boolean second = r.equals("code") ? u.used.contains(p.get("code")) : u.entered != null;
                if (owner == null || owner == u || second) {
                    // the first-run dialog reads 422 as "already used" and any other refusal as "not correct"
                    send(ex, second || r.equals("code") ? 422 : 404, m("data", m("message", second ? "شما قبلا از این کد استفاده کرده‌اید" : "کد دعوت معتبر نیست")));
                } else {
                    if (r.equals("code")) {
                        u.used.add(p.get("code"));
                    } else {
                        u.entered = p.get("code");
                    }
                    send(ex, 200, m("data", m("message", "successfully", "user_id", owner.id)));
                }
                return;
            case "show":
                send(ex, u.entered == null ? 404 : 200, u.entered == null ? m("message", "No code entered.") : m("data", m("code", u.entered)));
                return;
            case "wallet/balance":
                send(ex, 200, m("data", m("balance", String.valueOf(u.balance))));
                return;
            case "package/expire":
                send(ex, 200, m("data", m("expire", u.expire + " 00:00:00",
                        "now", m("date", LocalDateTime.now().format(TIME) + ".000000", "timezone_type", 3, "timezone", "Asia/Tehran"))));
                return;
            case "products/bought":
                send(ex, 200, m("data", u.bought));
                return;
            case "personal-messages":
                send(ex, 200, m("data", u.messages));
                return;
            case "packages":
                send(ex, 200, m("data", data.get("vip")));
                return;
            case "hobbies":
                send(ex, 200, m("data", data.get("hobbies")));
                return;
            case "sliders":
                send(ex, 200, m("data", data.get("sliders")));
                return;
            case "product/descriptions":
                List<Object> ds = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("classes")) {
                    JsonObject k = e.getAsJsonObject();
                    ds.add(m("description", str(k, "description"), "description_class", m("id", k.get("id"), "title", str(k, "title"))));
                }
                send(ex, 200, m("data", m("descriptions", ds)));
                return;
            case "courses":
            case "movies":
            case "stories":
                send(ex, 200, page(select("products", "class", r.equals("courses") ? "1" : r.equals("movies") ? "2" : "3"), p.get("page")));
                return;
            case "bestpackages":
                send(ex, 200, m("data", select("products", "best", "true")));
                return;
            case "files/":
                send(ex, 200, page(select("files", "product", s[1]), p.get("page")));
                return;
            case "comments/":
                List<Object> cs = new ArrayList<>();
                for (JsonObject o : comments) {
                    if (str(o, "product").equals(s[1])) {
                        User w = byId(str(o, "user"));
                        cs.add(m("id", o.get("id"), "user_fk", str(o, "user"), "product_fk", str(o, "product"), "body", str(o, "body"),
                                "voice_url", o.has("voice") ? str(o, "id") : null, "created_at", str(o, "created_at"),
                                "updated_at", str(o, "created_at"), "user", w == null ? null : user(w, false)));
                    }
                }
                send(ex, 200, m("data", cs));
                return;
            case "comments":
                if (empty(p.get("body")) || find(data.getAsJsonArray("products"), p.get("product")) == null) {
                    send(ex, 422, m("message", "The body and product fields are required."));
                    return;
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", ++lastId);
                c.addProperty("user", u.id);
                c.addProperty("product", p.get("product"));
                c.addProperty("body", p.get("body"));
                c.addProperty("created_at", LocalDateTime.now().format(TIME));
                for (byte[] voice : files.values()) {
                    c.addProperty("voice", "upload");
                    voices.put(String.valueOf(lastId), voice);
                }
                comments.add(0, c);
                ok(ex, "successfully");
                return;
            case "questions":
                if (empty(p.get("question"))) {
                    send(ex, 422, m("message", "The question field is required."));
                    return;
                }
                JsonObject nq = new JsonObject();
                nq.addProperty("id", ++lastId);
                nq.addProperty("user", u.id);
                nq.addProperty("product", p.get("product_id"));
                nq.addProperty("title", p.get("question"));
                nq.addProperty("body", p.get("question"));
                questions.add(nq);
                send(ex, 200, m("data", m("id", lastId, "question", p.get("question"), "product_id", p.get("product_id"))));
                return;
            case "payment/wallet/create":
                if (num(p.get("amount")) <= 0) {
                    send(ex, 422, m("message", "The amount is invalid."));
                } else {
                    payment(ex, u, "wallet", null, num(p.get("amount")));
                }
                return;
            case "payment/purchase/create":
            case "payment/wallet/purchase":
                String kind = p.containsKey("file") ? "file" : "product";
                item = find(data.getAsJsonArray(kind + "s"), p.get(kind));
                purchase(ex, u, r.startsWith("payment/wallet"), kind, item);
                return;
            case "payment/purchase/package/create":
            case "payment/wallet/purchase/package":
                item = find(data.getAsJsonArray("vip"), p.containsKey("package") ? p.get("package") : p.get("package_id"));
                purchase(ex, u, r.startsWith("payment/wallet"), "vip", item);
                return;
            case "file/":
                item = find(data.getAsJsonArray("files"), s[1]);
                file(ex, item == null ? null : media(str(item, "url")));
                return;
            case "hobby/":
                item = find(data.getAsJsonArray("hobbies"), s[1]);
                file(ex, item == null ? null : new File(dir, str(item, "file")));
                return;
            case "audio/":
                item = null;
                for (JsonObject o : comments) {
                    item = str(o, "id").equals(s[1]) && o.has("voice") ? o : item;
                }
                if (item != null && voices.containsKey(s[1])) {
                    bytes(ex, voices.get(s[1]), "audio/mpeg");
                } else {
                    file(ex, item == null ? null : new File(dir, str(item, "voice")));
                }
                return;
            default:
                send(ex, 404, m("message", "Not found."));
        }
    }

    // payment through the gateway, or from the wallet when the balance covers the price
    private void purchase(HttpExchange ex, User u, boolean wallet, String kind, JsonObject item) throws IOException {
        if (item == null) {
            send(ex, 404, m("data", m("message", "Not found.")));
        } else if (!wallet) {
            payment(ex, u, kind, str(item, "id"), num(str(item, "price")));
        } else if (u.balance < num(str(item, "price"))) {
            send(ex, 402, m("data", m("message", "insufficient balance")));
        } else {
            u.balance -= num(str(item, "price"));
            record(u, kind, str(item, "id"));
            ok(ex, "successful purchase");
        }
    }

    private void payment(HttpExchange ex, User u, String kind, String item, long amount) throws IOException {
        Payment pay = new Payment();
        pay.id = ++lastId;
        pay.user = u;
        pay.kind = kind;
        pay.item = item;
        pay.amount = amount;
        payments.put(pay.id, pay);
        send(ex, 200, m("data", m("url", Gateways.GATEWAY + pay.id, "amount", String.valueOf(amount))));
    }

    /** Records a payment that the gateway answered paid; false when unknown or already done. */
    synchronized boolean complete(int id) {
        Payment pay = payments.get(id);
        if (pay == null || pay.paid) {
            return false;
        }
        pay.paid = true;
        if (pay.kind.equals("wallet")) {
            pay.user.balance += pay.amount;
        } else {
            record(pay.user, pay.kind, pay.item);
        }
        return true;
    }

    private void record(User u, String kind, String id) {
        if (kind.equals("vip")) {
            LocalDate from = u.expire.isBefore(LocalDate.now()) ? LocalDate.now() : u.expire;
            u.expire = from.plusMonths(num(str(find(data.getAsJsonArray("vip"), id), "period")));
        } else {
            u.bought.add(m("id", ++lastId, kind + "_id", kind.equals("file") ? id : (Object) Integer.valueOf(id),
                    "created_at", LocalDateTime.now().format(TIME)));
        }
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = ++lastUser;
        u.phone = phone;
        users.put(phone, u);
        return u;
    }

    private void sendCode(User u) {
        u.code = String.valueOf(10000 + random.nextInt(90000));
        gateways.send(u.phone, u.code);
    }

    private User activate(User u, String password) {
        u.active = true;
        u.code = null;
        u.password = password;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.invite = "DANA" + (1000 + u.id);
        u.expire = LocalDate.now().minusDays(1);
        tokens.put(u.token, u);
        for (JsonElement e : data.getAsJsonArray("messages")) {
            String at = str(e.getAsJsonObject(), "created_at");
            u.messages.add(m("title", str(e.getAsJsonObject(), "title"), "body", str(e.getAsJsonObject(), "body"),
                    "created_at", at != null ? at : LocalDateTime.now().format(TIME)));
        }
        return u;
    }

    private static Map<String, Object> user(User u, boolean own) {
        Map<String, Object> o = m("id", u.id, "name", u.name, "lastname", u.lastname, "age", u.age);
        if (own) {
            o.putAll(m("email", u.email, "phone", u.phone, "acount", u.accountNumber, "code", u.invite,
                    "coin", String.valueOf(u.coin), "score", String.valueOf(u.score)));
        }
        return o;
    }

    private User byId(String id) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User byInvite(String code) {
        for (User u : users.values()) {
            if (u.invite != null && u.invite.equals(code)) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> select(String list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> page(List<?> all, String page) {
        int n = (int) Math.max(1, num(page)), from = Math.min(all.size(), (n - 1) * PER_PAGE);
        return m("current_page", n, "last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE), "per_page", PER_PAGE,
                "total", all.size(), "data", all.subList(from, Math.min(all.size(), from + PER_PAGE)));
    }

    private void image(HttpExchange ex, String[] s) throws IOException {
        String name = null;
        if (s.length == 3 && s[1].equals("user")) {
            User u = byId(s[2]);
            if (u != null && u.photo != null) {
                bytes(ex, u.photo, "image/jpeg");
                return;
            }
            name = u == null ? null : "grey.png";
        } else if (s.length == 5 && s[3].equals("cover")) {
            name = str(find(data.getAsJsonArray("classes"), s[4]), "image");
        } else if (s.length == 3 && s[1].equals("product")) {
            name = str(find(data.getAsJsonArray("products"), s[2]), "image");
        } else if (s.length == 3 && s[1].equals("data") && s[2].endsWith(".png")) {
            name = s[2];
        } else if (s.length == 2) {
            JsonObject f = find(data.getAsJsonArray("files"), s[1]);
            name = f == null ? null : str(find(data.getAsJsonArray("products"), str(f, "product")), "image");
        }
        file(ex, name == null ? null : new File(dir, name));
    }

    private File media(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        return new File(dir, ext.equals("apk") ? "game.apk" : "sample." + ext);
    }

    private void ok(HttpExchange ex, String message) throws IOException {
        send(ex, 200, m("data", m("message", message)));
    }

    // ---- small helpers, also used by Gateways

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static void send(HttpExchange ex, int code, Object body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        byte[] b = GSON.toJson(body).getBytes(UTF_8);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static void file(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            send(ex, 404, m("message", "Not found."));
            return;
        }
        String n = f.getName();
        String ext = n.substring(n.lastIndexOf('.') + 1);
        bytes(ex, Files.readAllBytes(f.toPath()), ext.equals("png") ? "image/png" : ext.equals("mp3") ? "audio/mpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
    }

    // the whole file, or its tail for "Range: bytes=N-" (a download that resumes)
    static void bytes(HttpExchange ex, byte[] b, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? (int) num(range.substring(6, range.length() - 1)) : 0;
        from = from < b.length ? from : 0;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b, from, b.length - from);
        }
    }

    /** Query, url-encoded and multipart fields; the file parts of a multipart body go to files. */
    static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body.toByteArray(), UTF_8), p);
        } else if (type.startsWith("multipart/form-data")) {
            String raw = new String(body.toByteArray(), ISO_8859_1);
            for (String part : raw.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (name.find()) {
                    byte[] content = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
                    if (part.substring(0, h).contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        p.put(name.group(1), new String(content, UTF_8));
                    }
                }
            }
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }
}
