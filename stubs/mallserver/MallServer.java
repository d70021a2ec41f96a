// A stand-in of the mall's server (the vast.* methods at Route.axd) for runs and tests.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every host (the app reaches it as its HTTP proxy) from data kept in memory, seeded from
 * seed.json. Requests are handled one at a time, so the data needs no locking.
 */
public class MallServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SESSION_LOST = "登录已失效，请重新登录";

    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** One request: the host it was sent to and its form and query fields. */
    static class Req {
        String host;
        final Map<String, String> fields = new HashMap<>();

        String f(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name) {
            try {
                return Integer.parseInt(f(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** What a token stands for: a store's or a supplier's manager. */
    static class Session {
        final boolean supplier;
        final JsonObject account;

        Session(boolean supplier, JsonObject account) {
            this.supplier = supplier;
            this.account = account;
        }
    }

    private final HttpServer server;
    final JsonObject data;
    private final Map<String, Handler> methods = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** The catalogue's prices and views, which other areas build their answers on. */
    CatalogueMethods catalogue;
    /** The order and return model, which the seller's side builds on. */
    OrderMethods orders;
    /** Sent text-message codes by "Role:Mobile". */
    final Map<String, String> codes = new HashMap<>();
    /** Password resets by ForgetToken: Role, Mobile, Code, Verified. */
    private final Map<String, JsonObject> forgets = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static MallServer start() throws IOException {
        return start(new File("stubs/mallserver/seed.json"));
    }

    public static MallServer start(File seed) throws IOException {
        return new MallServer(seed);
    }

    private MallServer(File seed) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        on("vast.core.domain.getproprietordomain", this::proprietorDomain);
        on("vast.core.config.get", this::config);
        on("vast.core.role.config.get", this::roleConfig);
        on("vast.theme.footbar.get", this::footBar);
        on("vast.info.info.hasnewmsg", this::hasNewMsg);
        on("vast.order.cart.count", this::cartCount);
        on("vast.store.order.counts", this::storeCounts);
        on("vast.order.deal.counts", this::dealCounts);
        on("vast.theme.initial.hasinitialdata", this::hasInitialData);
        on("vast.supplier.supplier.get", this::supplierGet);
        on("vast.supplier.basic.info", this::supplierBasicInfo);
        on("vast.core.picture.getlogo", this::logo);
        on("vast.supplier.statistics.info", this::supplierStatistics);
        on("vast.store.manager.verifylogin", r -> verifyLogin(r, false));
        on("vast.supplier.manager.verifylogin", r -> verifyLogin(r, true));
        on("vast.store.token.login", r -> tokenLogin(r, false));
        on("vast.supplier.token.login", r -> tokenLogin(r, true));
        on("vast.supplier.supplier.loginstore", this::loginStore);
        on("vast.join.mobile.getmanager", this::getManager);
        on("vast.join.mobile.isexists", this::isExists);
        on("vast.join.validatecode.get", this::validateCode);
        on("vast.store.shop.insert", r -> register(r, false));
        on("vast.supplier.supplier.insert", r -> register(r, true));
        on("vast.join.password.sendverify", this::sendVerify);
        on("vast.join.password.verify", this::verifyCode);
        on("vast.join.password.forget", this::resetPassword);
        on("vast.store.manager.changepassword", r -> changePassword(r, false));
        on("vast.supplier.manager.changepassword", r -> changePassword(r, true));
        on("vast.store.shop.updpaypwd", this::payPassword);
        on("vast.store.shop.edit", r -> edit(r, false, "Logo", "Name", "Tel", "Province", "City", "Area",
                "Latitude", "Longitude", "Address"));
        on("vast.supplier.supplier.edit", r -> edit(r, true, "Logo", "Address", "Intro"));
        on("vast.material.upload.images", this::uploadImages);
        // each area's methods sit in a file of their own beside this one, registered here: new XxxMethods(this);
        new HomeMethods(this);
        catalogue = new CatalogueMethods(this);
        new AccountMethods(this);
        orders = new OrderMethods(this);
        new QuickOrderMethods(this);
        new CartMethods(this);
        new SupplierGoodsMethods(this);
        new SaleOrderMethods(this);
        new MarketMethods(this);
        new SupplierStoreMethods(this);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    void on(String method, Handler handler) {
        methods.put(method, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        int port = port();
        server.stop(0);
        if (String.valueOf(port).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Sends every plain-HTTP request of this JVM, whatever its host, to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    /** A copy of a kept list or setting (orders, carts ...), for a test to read what a job changed. */
    public JsonElement kept(String name) {
        return data.get(name).deepCopy();
    }

    /** The last text-message code sent to a mobile number (what the user would read on the phone). */
    public String sentCode(String mobile) {
        String code = null;
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getKey().endsWith(":" + mobile)) code = e.getValue();
        }
        for (JsonObject f : forgets.values()) {
            if (mobile.equals(str(f, "Mobile")) && f.has("Code")) code = str(f, "Code");
        }
        return code;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Req r = new Req();
            r.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = "";
            r.host = r.host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            parseForm(uri.getRawQuery(), r.fields);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
            }
            String method = r.f("method");
            if (method.isEmpty()) {
                System.out.println("[server] " + ex.getRequestMethod() + " " + uri.getPath());
                byte[] file = uploads.get(uri.getPath());
                send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            System.out.println("[server] " + method);
            Handler handler = methods.get(method);
            JsonElement answer;
            try {
                answer = handler != null ? handler.handle(r) : error("不支持的方法：" + method);
            } catch (Exception e) {
                e.printStackTrace();
                answer = error(method + " 出错：" + e);
            }
            // a bare string is an answer in plain text (the order submit's "ERROR:..." refusals)
            boolean text = answer.isJsonPrimitive() && answer.getAsJsonPrimitive().isString();
            send(ex, 200, text ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                    (text ? answer.getAsString() : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- answer shapes ----

    /** The shape BaseBiz routes to onError by its "error_response". */
    static JsonObject error(String msg) {
        JsonObject inner = new JsonObject();
        inner.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("error_response", inner);
        return o;
    }

    static JsonObject ok(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        o.addProperty("Message", "");
        o.add("Content", content);
        return o;
    }

    static JsonObject ok(String content) {
        return ok(new JsonPrimitive(content));
    }

    /** Success:false; the message also as Content for the readers that show Content. */
    static JsonObject fail(String msg, boolean inContent) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", false);
        o.addProperty("Message", msg);
        if (inContent) o.addProperty("Content", msg);
        return o;
    }

    static JsonObject result(int result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("Msg", msg);
        return o;
    }

    // ---- data helpers ----

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        if (!data.has(name)) data.add(name, new JsonArray());
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    JsonObject byId(String list, int id) {
        for (JsonObject o : list(list)) if (num(o, "Id") == id) return o;
        return null;
    }

    int nextId(String list, String field) {
        int max = 0;
        for (JsonObject o : list(list)) max = Math.max(max, num(o, field));
        return max + 1;
    }

    String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    JsonObject proprietorByDomain(String domain) {
        for (JsonObject p : list("proprietors")) if (str(p, "Domain").equalsIgnoreCase(domain)) return p;
        return null;
    }

    JsonObject proprietorById(int proprietorId) {
        for (JsonObject p : list("proprietors")) if (num(p, "ProprietorId") == proprietorId) return p;
        return null;
    }

    /** The mall a request was sent to; null on the platform's own domain, which spans all malls. */
    Integer mallOf(Req r) {
        JsonObject p = proprietorByDomain(r.host);
        return p == null || num(p, "ProprietorId") == 0 ? null : num(p, "ProprietorId");
    }

    static String accounts(boolean supplier) {
        return supplier ? "suppliers" : "stores";
    }

    static boolean isSupplierRole(String role) {
        return "Suppliers".equals(role);
    }

    Session session(Req r, String field) {
        return sessions.get(r.f(field));
    }

    // ---- start: proprietor, configs, foot bar, counts ----

    private JsonElement proprietorDomain(Req r) {
        JsonObject p = proprietorByDomain(r.f("Domain"));
        if (p == null) return fail("域名 " + r.f("Domain") + " 未绑定运营主体", false);
        JsonArray content = new JsonArray();
        content.add(p.deepCopy());
        return ok(content);
    }

    private JsonElement config(Req r) {
        String key = r.f("GroupName") + "/" + r.f("ModuleKey");
        JsonObject configs = data.getAsJsonObject("configs");
        if (configs == null || !configs.has(key)) return error("未找到配置 " + key);
        return configs.get(key).deepCopy();
    }

    private JsonElement roleConfig(Req r) {
        String key = r.f("GroupName") + "/" + r.f("ModuleKey");
        JsonObject configs = data.getAsJsonObject("roleConfigs");
        if (configs == null || !configs.has(key)) return fail("未找到配置 " + key, false);
        return ok(configs.get(key).deepCopy());
    }

    private JsonElement footBar(Req r) {
        return ok(data.has("footbars") ? data.get("footbars").deepCopy() : new JsonArray());
    }

    private JsonElement hasNewMsg(Req r) {
        int count = 0;
        for (JsonObject m : list("messages")) {
            if (num(m, "ReceiverFlag") == r.i("FK_Flag") && num(m, "ReceiverId") == r.i("FK_Id")
                    && num(m, "IsRead") == 0
                    && (r.f("RelateType").isEmpty() || r.f("RelateType").equals(str(m, "RelateType")))) {
                count++;
            }
        }
        return ok(new JsonPrimitive(count));
    }

    private JsonElement cartCount(Req r) {
        Session s = session(r, "Token");
        if (s == null || s.supplier || num(s.account, "Id") != r.i("UserId")) return error(SESSION_LOST);
        int count = 0;
        for (JsonObject c : list("carts")) {
            if (num(c, "UserId") == r.i("UserId") && (r.i("FK_Id") == 0 || num(c, "SupplierId") == r.i("FK_Id"))) {
                count += num(c, "Quantity");
            }
        }
        return new JsonPrimitive(count);
    }

    /**
     * Whether an order is in an order list's status tab (the codes of the order list presenters).
     * Status: 0 to submit, 1-5 in hand, 6 sent, 7 done, 8 void, 10 partly sent; PayStatus: 0 unpaid,
     * 1 paid, 2 to be booked, 3 partly paid; PayTypeId: 1 pay on delivery, 2 online, 3 credit, 4 offline transfer.
     */
    public static boolean orderInStatus(JsonObject o, String code) {
        int s = num(o, "Status"), p = num(o, "PayStatus"), t = num(o, "PayTypeId");
        switch (code) {
            case "":
            case "-1": return true;
            case "-5": return s == 0;
            case "1": return s > 0 && s < 6 && (p == 0 || p == 3) && t > 1;
            case "5": return s > 0 && s < 6 && (p == 1 || t == 1);
            case "6": return s == 6;
            case "7": return s == 7;
            case "8": return s == 8;
            case "-2": return t == 4 && p == 0 && s != 8;
            case "0": return p == 1;
            case "-3": return p == 2;
            case "-4": return p == 3;
            default: return String.valueOf(s).equals(code);
        }
    }

    static boolean orderOpen(JsonObject o) {
        return num(o, "Status") != 7 && num(o, "Status") != 8;
    }

    static boolean retreatOpen(JsonObject o) {
        return num(o, "Status") >= 0 && num(o, "Status") < 50;
    }

    private JsonElement storeCounts(Req r) {
        int store = r.i("FK_id");
        int orderWholesale = 0, orderResale = 0, retreatWholesale = 0, retreatResale = 0;
        for (JsonObject o : list("orders")) {
            if (!orderOpen(o)) continue;
            if (num(o, "FKFlag") == 2 && num(o, "UserId") == store) orderWholesale++;
            if (num(o, "FKFlag") == 1 && num(o, "FKId") == store) orderResale++;
        }
        for (JsonObject o : list("retreats")) {
            if (!retreatOpen(o)) continue;
            if (num(o, "FromFKFlag") == 1 && num(o, "FromFKId") == store && num(o, "ToFKFlag") == 2) retreatWholesale++;
            if (num(o, "ToFKFlag") == 1 && num(o, "ToFKId") == store) retreatResale++;
        }
        JsonObject count = new JsonObject();
        count.addProperty("OrderWholesaleCount", orderWholesale);
        count.addProperty("RetreatWholesaleCount", retreatWholesale);
        count.addProperty("OrderResaleCount", orderResale);
        count.addProperty("RetreatResaleCount", retreatResale);
        return ok(count);
    }

    private JsonElement dealCounts(Req r) {
        int supplier = r.i("FK_Id"), orders = 0, retreats = 0;
        for (JsonObject o : list("orders")) {
            if (orderOpen(o) && num(o, "FKFlag") == 2 && num(o, "FKId") == supplier) orders++;
        }
        for (JsonObject o : list("retreats")) {
            if (retreatOpen(o) && num(o, "ToFKFlag") == 2 && num(o, "ToFKId") == supplier) retreats++;
        }
        JsonObject count = new JsonObject();
        count.addProperty("OrderWholesaleCount", orders);
        count.addProperty("RetreatWholesaleCount", retreats);
        return ok(count);
    }

    /** pCount: the supplier's goods; 0 sends a new supplier to the initial data screen. */
    private JsonElement hasInitialData(Req r) {
        if (byId("suppliers", r.i("FK_Id")) == null) return fail("供应商不存在", false);
        int count = 0;
        for (JsonObject g : list("goods")) if (num(g, "SupplierId") == r.i("FK_Id")) count++;
        JsonObject initial = new JsonObject();
        initial.addProperty("pCount", count);
        return ok(initial);
    }

    // ---- supplier main ----

    private JsonElement supplierGet(Req r) {
        JsonObject supplier = byId("suppliers", r.i("FK_Id"));
        return supplier == null ? error("供应商不存在") : role(supplier);
    }

    /** The supplier's subscription to the ordering software, with the days it has left. */
    private JsonElement supplierBasicInfo(Req r) {
        Session s = session(r, "Token");
        if (s == null || !s.supplier) return fail(SESSION_LOST, false);
        JsonObject info = s.account.has("Software") ? s.account.getAsJsonObject("Software").deepCopy() : new JsonObject();
        String expire = str(info, "ExpireTime");
        if (!expire.isEmpty()) {
            long left = java.time.LocalDate.now().until(java.time.LocalDate.parse(expire.substring(0, 10)),
                    java.time.temporal.ChronoUnit.DAYS);
            info.addProperty("Days", Math.max(0, left));
        }
        return ok(info);
    }

    private JsonElement logo(Req r) {
        JsonObject owner = byId(r.i("FKFlag") == 2 ? "suppliers" : "stores", r.i("FKId"));
        JsonArray logos = new JsonArray();
        if (owner != null && !str(owner, "Logo").isEmpty()) {
            JsonObject logo = new JsonObject();
            logo.addProperty("Logo", str(owner, "Logo"));
            logos.add(logo);
        }
        return ok(logos);
    }

    /** Today's orders of the supplier, their amount, and the stores that joined its mall today. */
    private JsonElement supplierStatistics(Req r) {
        Session s = session(r, "Token");
        if (s == null || !s.supplier) return fail(SESSION_LOST, false);
        String today = java.time.LocalDate.now().toString();
        double amount = 0;
        int orders = 0, stores = 0;
        for (JsonObject o : list("orders")) {
            if (num(o, "FKFlag") == 2 && num(o, "FKId") == num(s.account, "Id") && str(o, "AddTime").startsWith(today)) {
                orders++;
                amount += o.get("Payables").getAsDouble();
            }
        }
        for (JsonObject store : list("stores")) {
            if (num(store, "ProprietorId") == num(s.account, "ProprietorId") && str(store, "AddTime").startsWith(today)) stores++;
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("TodayOrderAmount", amount);
        statistics.addProperty("TodayOrderCount", orders);
        statistics.addProperty("TodayStoreCount", stores);
        JsonArray content = new JsonArray();
        content.add(statistics);
        return ok(content);
    }

    // ---- login ----

    private JsonElement verifyLogin(Req r, boolean supplier) {
        String name = r.f("UserName"), password = r.f("Password");
        Integer mall = mallOf(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : list(accounts(supplier))) {
            if ((name.equals(str(a, "UserName")) || name.equals(str(a, "Mobile"))) && !name.isEmpty()
                    && password.equals(str(a, "Password"))
                    && (mall == null || mall == num(a, "ProprietorId"))) {
                found.add(a);
            }
        }
        if (found.isEmpty()) return fail("用户名或密码错误", true);
        if (found.size() == 1 || supplier) {
            String token = newToken();
            sessions.put(token, new Session(supplier, found.get(0)));
            return ok(token);
        }
        // The same store in several malls: a token per mall, the user picks one.
        JsonArray users = new JsonArray();
        for (JsonObject a : found) {
            String token = newToken();
            sessions.put(token, new Session(false, a));
            JsonObject p = proprietorById(num(a, "ProprietorId"));
            JsonObject user = new JsonObject();
            user.addProperty("Name", str(a, "Name") + (p != null ? "（" + str(p, "Name") + "）" : ""));
            user.addProperty("Token", token);
            user.addProperty("Domain", p != null ? str(p, "Domain") : "");
            user.addProperty("H5Domain", p != null ? str(p, "H5Domain") : "");
            users.add(user);
        }
        JsonObject answer = ok(users);
        answer.addProperty("Message", "240");
        return answer;
    }

    static JsonObject role(JsonObject account) {
        JsonObject role = account.deepCopy();
        role.remove("Password");
        role.remove("PayPassword");
        return role;
    }

    private static JsonObject manager(JsonObject account, String token, boolean supplier) {
        JsonObject m = new JsonObject();
        m.addProperty("ManagerId", num(account, "ManagerId"));
        m.addProperty("UserName", str(account, "UserName"));
        m.addProperty("Token", token);
        m.addProperty("TokenKey", supplier ? "ClerkTicket" : "StoreManagerTicket");
        return m;
    }

    private JsonElement tokenLogin(Req r, boolean supplier) {
        String token = r.f("PassportToken");
        Session s = sessions.get(token);
        if (s == null || s.supplier != supplier) return fail(SESSION_LOST, true);
        // a mall's domain knows only its own accounts' tokens
        Integer mall = mallOf(r);
        if (mall != null && mall != num(s.account, "ProprietorId")) return fail(SESSION_LOST, true);
        JsonObject p = proprietorById(num(s.account, "ProprietorId"));
        JsonObject login = new JsonObject();
        login.add("role", role(s.account));
        login.add("manager", manager(s.account, token, supplier));
        login.addProperty("url", p != null ? str(p, "H5Domain") : "");
        return ok(login);
    }

    /** A supplier logs in on a store's behalf: a store session for the store of its mall. */
    private JsonElement loginStore(Req r) {
        Session s = session(r, "Token");
        if (s == null || !s.supplier) return error(SESSION_LOST);
        JsonObject store = byId("stores", r.i("StoreId"));
        if (store == null || num(store, "ProprietorId") != num(s.account, "ProprietorId")) {
            return error("门店不存在");
        }
        String token = newToken();
        sessions.put(token, new Session(false, store));
        JsonObject answer = new JsonObject();
        answer.add("store", role(store));
        answer.add("manager", manager(store, token, false));
        return answer;
    }

    // ---- register, forgotten password ----

    private List<JsonObject> byMobile(boolean supplier, String mobile, Integer mall) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list(accounts(supplier))) {
            if (!mobile.isEmpty() && mobile.equals(str(a, "Mobile"))
                    && (mall == null || mall == num(a, "ProprietorId"))) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject proprietorByInvite(String virtualDir) {
        for (JsonObject p : list("proprietors")) {
            if (!virtualDir.isEmpty() && virtualDir.equalsIgnoreCase(str(p, "VirtualDir"))) return p;
        }
        return null;
    }

    /** The mall a new account joins: the store's invite code, else the mall of the domain. */
    private Integer joinMall(Req r, boolean supplier) {
        if (!supplier) {
            JsonObject p = proprietorByInvite(r.f("VirtualDir"));
            return p == null ? null : num(p, "ProprietorId");
        }
        Integer mall = mallOf(r);
        return mall == null ? 0 : mall;
    }

    /** A store's mobile is taken in the mall it joins; a supplier's in the domain's mall, or in any on the platform's. */
    private boolean taken(Req r, boolean supplier, String mobile, Integer mall) {
        return !byMobile(supplier, mobile, supplier ? mallOf(r) : mall).isEmpty();
    }

    private JsonElement isExists(Req r) {
        boolean supplier = isSupplierRole(r.f("assemblyName"));
        Integer mall = joinMall(r, supplier);
        if (mall == null) return fail("邀请码不正确", true);
        if (r.f("Mobile").isEmpty()) return fail("请输入手机号码", true);
        if (taken(r, supplier, r.f("Mobile"), mall)) return fail("该手机号码已注册", true);
        return ok("手机号码可以注册");
    }

    private JsonElement validateCode(Req r) {
        if (!r.f("Mobile").matches("1\\d{10}")) return fail("手机号码格式不正确", false);
        String code = newCode();
        codes.put(r.f("Role") + ":" + r.f("Mobile"), code);
        System.out.println("[server]   code " + code + " sent to " + r.f("Mobile"));
        return ok("验证码已发送");
    }

    private JsonElement register(Req r, boolean supplier) {
        String role = supplier ? "Suppliers" : "Store", mobile = r.f("Mobile");
        Integer mall = joinMall(r, supplier);
        if (mall == null) return fail("邀请码不正确", true);
        if (r.f("Name").isEmpty() || r.f("Password").isEmpty()) return fail("请填写名称和密码", true);
        String code = codes.get(role + ":" + mobile);
        if (code == null || !code.equals(r.f("validateCode"))) return fail("验证码错误", true);
        if (taken(r, supplier, mobile, mall)) return fail("该手机号码已注册", true);
        codes.remove(role + ":" + mobile);
        String list = accounts(supplier);
        JsonObject a = new JsonObject();
        a.addProperty("Id", nextId(list, "Id"));
        a.addProperty("ManagerId", Math.max(nextId("stores", "ManagerId"), nextId("suppliers", "ManagerId")));
        a.addProperty("UserName", mobile);
        a.addProperty("Password", r.f("Password"));
        a.addProperty("Mobile", mobile);
        a.addProperty("Name", r.f("Name"));
        if (!supplier) {
            a.addProperty("ShopName", r.f("Name"));
            a.addProperty("PayPassword", "");
            a.addProperty("LevelId", 1);
            a.addProperty("Status", 1);
        }
        JsonObject p = proprietorById(mall);
        a.addProperty("Proprietor", p != null ? num(p, "Proprietor") : 0);
        a.addProperty("ProprietorId", mall);
        a.addProperty("ZoneId", r.i("ZoneId"));
        a.addProperty("AddTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        data.getAsJsonArray(list).add(a);
        return ok("注册成功");
    }

    private JsonElement getManager(Req r) {
        boolean supplier = isSupplierRole(r.f("assemblyName"));
        List<JsonObject> found = byMobile(supplier, r.f("Mobile"), mallOf(r));
        if (found.isEmpty()) return fail("该手机号码未注册", true);
        String token = newToken();
        JsonObject forget = new JsonObject();
        forget.addProperty("Role", r.f("assemblyName"));
        forget.addProperty("Mobile", r.f("Mobile"));
        forgets.put(token, forget);
        JsonObject phone = new JsonObject();
        phone.addProperty("UserName", str(found.get(0), "UserName"));
        phone.addProperty("Mobile", r.f("Mobile"));
        phone.addProperty("ForgetToken", token);
        return ok(phone);
    }

    private JsonElement sendVerify(Req r) {
        JsonObject forget = forgets.get(r.f("ForgetToken"));
        if (forget == null || !str(forget, "Mobile").equals(r.f("Mobile"))) return fail("请重新获取验证码", true);
        String code = newCode();
        forget.addProperty("Code", code);
        forget.addProperty("Verified", false);
        System.out.println("[server]   code " + code + " sent to " + r.f("Mobile"));
        return ok("验证码已发送");
    }

    private JsonElement verifyCode(Req r) {
        JsonObject forget = forgets.get(r.f("ForgetToken"));
        if (forget == null || !forget.has("Code")) return fail("请先获取验证码", true);
        if (!str(forget, "Code").equals(r.f("verfiyCode"))) return fail("验证码错误", true);
        forget.addProperty("Verified", true);
        return ok("验证成功");
    }

    private JsonElement resetPassword(Req r) {
        JsonObject forget = forgets.get(r.f("ForgetToken"));
        if (forget == null || !forget.has("Verified") || !forget.get("Verified").getAsBoolean()) {
            return fail("请先验证手机号码", true);
        }
        if (r.f("password").isEmpty()) return fail("请输入新密码", true);
        boolean supplier = isSupplierRole(str(forget, "Role"));
        for (JsonObject a : byMobile(supplier, str(forget, "Mobile"), mallOf(r))) {
            a.addProperty("Password", r.f("password"));
        }
        forgets.remove(r.f("ForgetToken"));
        return ok("密码重置成功");
    }

    // ---- account settings ----

    private JsonElement changePassword(Req r, boolean supplier) {
        Session s = session(r, "Token");
        if (s == null || s.supplier != supplier) return error(SESSION_LOST);
        if (!str(s.account, "Password").equals(r.f("oldpassword"))) return result(-1, "原密码错误");
        if (r.f("password").isEmpty()) return result(-1, "请输入新密码");
        s.account.addProperty("Password", r.f("password"));
        String token = newToken();
        sessions.put(token, s);
        JsonObject answer = result(1, "密码修改成功");
        answer.addProperty("Token", token);
        return answer;
    }

    private JsonElement payPassword(Req r) {
        Session s = session(r, "Token");
        if (s == null || s.supplier || num(s.account, "Id") != r.i("FK_Id")) return error(SESSION_LOST);
        JsonObject res = new JsonObject();
        String old = str(s.account, "PayPassword");
        if (!str(s.account, "Password").equals(r.f("loginPassword"))) {
            res.addProperty("Result", -1);
            res.addProperty("Desc", "登录密码错误");
        } else if (!old.isEmpty() && !old.equals(r.f("oldPassword"))) {
            res.addProperty("Result", -1);
            res.addProperty("Desc", "原支付密码错误");
        } else if (r.f("Password").isEmpty()) {
            res.addProperty("Result", -1);
            res.addProperty("Desc", "请输入新支付密码");
        } else {
            s.account.addProperty("PayPassword", r.f("Password"));
            res.addProperty("Result", 1);
            res.addProperty("Desc", "支付密码修改成功");
        }
        JsonArray answer = new JsonArray();
        answer.add(res);
        return answer;
    }

    private JsonElement edit(Req r, boolean supplier, String... fields) {
        JsonObject a = byId(accounts(supplier), r.i("Id"));
        if (a == null) return result(-1, supplier ? "供应商不存在" : "门店不存在");
        for (String field : fields) {
            if (r.fields.containsKey(field)) a.addProperty(field, r.f(field));
        }
        return result(1, "保存成功");
    }

    private static final Pattern IMAGE = Pattern.compile("<Image>(.*?)</Image>", Pattern.DOTALL);

    /** Keeps each image and answers their paths, comma separated; GET on a path returns the image. */
    private JsonElement uploadImages(Req r) {
        if (session(r, "Token") == null) return error(SESSION_LOST);
        List<String> paths = new ArrayList<>();
        Matcher m = IMAGE.matcher(r.f("Images"));
        while (m.find()) {
            byte[] image = Base64.getMimeDecoder().decode(m.group(1));
            String path = "upload/images/" + (uploads.size() + 1) + ".jpg";
            uploads.put("/" + path, image);
            paths.add(path);
        }
        if (paths.isEmpty()) return fail("没有可上传的图片", false);
        return ok(String.join(",", paths));
    }
}
