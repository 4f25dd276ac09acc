package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the app's cloud back end (REST, GraphQL and the ActionCable socket), a server that
 * commands printers. It runs on 127.0.0.1 and keeps what it is sent in memory: users and their
 * login codes and tokens, the printers bound to each user, uploaded files, and socket
 * subscriptions. Membership and payment answer "not a member"/"not paid" unless a test sets them.
 *
 * <p>REST (answers are BaseResponse {code, message, res}; code 0 is ok):
 * POST api/sms_codes {mobile}; POST api/sessions {mobile, code}; GET api/oss_token?ext= (signed in);
 * POST upload (multipart: key, policy, signature, AccessKeyId, file) stores the file; GET
 * upload/KEY serves it back. GraphQL (POST graphql/ {operationName, query, variables}):
 * AccountQuery, FrontPageConfigsQuery, UserQuery, UserDeviceQuery, CouponsAlertQuery (the coupons a test offers with addCoupon). Socket: GET cable?user_token=.
 * A call that needs a session and carries an unknown token gets code 40001.
 */
public class BackendStandIn {
    public static final int INVALID_TOKEN = 40001;
    public static final int WRONG_CODE = 30001;

    /** A user of the back end, made at the first login of a phone number. */
    public static class User {
        public final String sn;
        public final String mobile;
        public String name;
        public String token;
        public final String createdAt;
        public boolean member;
        /** When the membership ends (the member's vipInfo.expiresAt). */
        public String memberExpiresAt;
        /** Whether the user bound WeChat to the account. */
        public boolean wechatBound;
        public final List<Map<String, Object>> printers = new CopyOnWriteArrayList<>();
        /** The stage the user picked (sn, name, rootKey, parent, resourceStageId), or null. */
        public Map<String, Object> stage;

        User(String sn, String mobile, String createdAt) {
            this.sn = sn;
            this.mobile = mobile;
            this.name = mobile;
            this.createdAt = createdAt;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> frontPageConfigs = new CopyOnWriteArrayList<>();
    private final List<String> operations = new CopyOnWriteArrayList<>();
    private final Map<WebSocket, User> sockets = new ConcurrentHashMap<>();
    private final Map<WebSocket, List<String>> subscriptions = new ConcurrentHashMap<>();
    private volatile boolean paid;
    private final List<Map<String, Object>> photoOrders = new CopyOnWriteArrayList<>();
    private volatile java.util.function.Predicate<byte[]> photoReview = bytes -> false;
    private final java.util.Set<String> unsupportedModels = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final List<Map<String, Object>> coupons = new CopyOnWriteArrayList<>();
    private final DocumentsBackend documents = new DocumentsBackend(this);
    private final PersonalBackend personal = new PersonalBackend(this);
    private final ToolsBackend tools = new ToolsBackend(this);
    private final PhotosBackend photos = new PhotosBackend(this);

    /** The older photo orders, mistake frames, erasing and test papers, with their test hooks. */
    public PhotosBackend photos() {
        return photos;
    }

    /** The study tools' part of the back end (error book), with its test hooks. */
    public ToolsBackend tools() {
        return tools;
    }
    private final StudyBackend study = new StudyBackend(this);

    /** The study library's part of the back end (textbooks, arithmetic worksheets), with its test hooks. */
    public StudyBackend study() {
        return study;
    }
    private final PrintersBackend printerSettings = new PrintersBackend(this);
    private final DeviceBindBackend binding = new DeviceBindBackend(this);

    /** The printer binding part of the back end, with its test hooks. */
    public DeviceBindBackend binding() {
        return binding;
    }
    private final DevicesBackend devices = new DevicesBackend(this);

    /** A bound printer's device operations (settings, maintenance, sharing), with their test hooks. */
    public DevicesBackend devices() {
        return devices;
    }

    java.util.Collection<User> users() {
        return usersByPhone.values();
    }
    private final PrintFinishBackend printFinish = new PrintFinishBackend(this, documents);

    /** Starts on a free port of 127.0.0.1. */
    public BackendStandIn start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendStandIn.this.dispatch(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The base URL the app's network_base_url setting takes, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        for (WebSocket socket : sockets.keySet()) {
            socket.close(1001, "shutdown");
        }
        server.shutdown();
    }

    // ---- test hooks ----

    /** The last login code issued for the phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public User user(String phone) {
        return usersByPhone.get(phone);
    }

    /** Makes or finds the user of the phone and gives it a fresh token, as a login would. */
    public User login(String phone) {
        User user = usersByPhone.computeIfAbsent(phone, p -> new User("U" + (100000 + random.nextInt(900000)), p,
                new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.US).format(new java.util.Date())));
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user;
    }

    /** Binds a printer to the user; kind is OnlinePrinter, OfflinePrinter or LocalPrinter. */
    public Map<String, Object> bindPrinter(String phone, String sn, String name, String kind) {
        Map<String, Object> printer = new LinkedHashMap<>();
        printer.put("__typename", kind);
        printer.put("sn", sn);
        printer.put("name", name);
        printer.put("state", "OfflinePrinter".equals(kind) ? "offline" : "online");
        printer.put("admin", true);
        printer.put("selected", usersByPhone.get(phone).printers.isEmpty());
        printer.put("defaultPrintColor", "Color");
        printer.put("type", "LocalPrinter".equals(kind) ? "local_printer" : "epson_connect");
        printer.put("printOrder", "normal");
        usersByPhone.get(phone).printers.add(printer);
        return printer;
    }

    /** Records that the user of the phone paid for a membership bundle; the order's sn (the orders list shows it). */
    public String recordPayment(String phone, String title, double amount, int days) {
        return personal.recordPayment(usersByPhone.get(phone), title, amount, days);
    }

    /** Puts the bundle of the sn on sale at the price (yuan): SubmitRequest/PayRequest order it at that price. */
    public void addBundle(String sn, double price) {
        personal.addBundle(sn, price);
    }

    /** Records that the user of the phone downloaded the resource (the downloads list shows it). */
    public void addDownload(String phone, String resourceId, String name) {
        personal.addDownload(usersByPhone.get(phone), resourceId, name);
    }

    /** Makes the printer model one the back end cannot print to (the support check says no). */
    public void setPrinterUnsupported(String make, String model) {
        unsupportedModels.add((make + " " + model).trim().toLowerCase(java.util.Locale.ROOT));
    }

    /** The printers bound to the user of the phone. */
    public List<Map<String, Object>> printers(String phone) {
        User user = usersByPhone.get(phone);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.printers);
    }

    /** Makes the user of the phone a member until expiresAt, or not a member. */
    public void setMember(String phone, boolean member, String expiresAt) {
        usersByPhone.get(phone).member = member;
        usersByPhone.get(phone).memberExpiresAt = expiresAt;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }

    /** Offers a coupon to every user: the main screen's coupon alert (CouponsAlertQuery) lists it. */
    public void addCoupon(String name, String desc, double amount) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("name", name);
        coupon.put("desc", desc);
        coupon.put("amount", amount);
        coupons.add(coupon);
    }

    public void addFrontPageConfig(String image, String color, String path, String endAt) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("image", image);
        config.put("color", color);
        config.put("path", path);
        config.put("endAt", endAt);
        frontPageConfigs.add(config);
    }

    /** The photo print orders placed (PrintMutation), oldest first: sn, userSn, printerSn, paperSize, orderFrom, files, status. */
    public List<Map<String, Object>> photoOrders() {
        return new ArrayList<>(photoOrders);
    }

    /** The rule by which the photo check blocks an uploaded picture (given its bytes); none is blocked by default. */
    public void setPhotoReview(java.util.function.Predicate<byte[]> blocked) {
        this.photoReview = blocked;
    }

    /** The bytes stored under the upload key, or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    /** The time now, as the back end writes an order's createdAt. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** Keeps the bytes under the key, served at upload/KEY as an upload's are; answers that url. */
    String store(String key, byte[] bytes) {
        files.put(key, bytes);
        return baseUrl() + "upload/" + key;
    }

    /** The document print orders the app created (CreateOrderMutation's input as sent, with orderSn and userSn). */
    public List<JsonObject> documentOrders() {
        return documents.orders();
    }

    /** The document orders whose printing the app cancelled (CancelPrintMutation). */
    public java.util.Set<String> cancelledOrders() {
        return printFinish.cancelled();
    }

    /** The GraphQL operation names received, in order. */
    /** The feedback the users sent (FeedbackMutation inputs, with userSn). */
    public List<JsonObject> feedbacks() {
        return personal.feedbacks();
    }

    /** The applications to delete an account (userSn, reason). */
    public List<Map<String, String>> logoffApplications() {
        return personal.logoffApplications();
    }

    public List<String> operations() {
        return new ArrayList<>(operations);
    }

    /** Sends a message to every socket of the user subscribed to the channel; the count reached. */
    public int sendToChannel(String phone, String channel, JsonObject message) {
        int sent = 0;
        for (Map.Entry<WebSocket, List<String>> entry : subscriptions.entrySet()) {
            User user = sockets.get(entry.getKey());
            if (user == null || !user.mobile.equals(phone)) {
                continue;
            }
            for (String identifier : entry.getValue()) {
                if (channel.equals(JsonParser.parseString(identifier).getAsJsonObject().get("channel").getAsString())) {
                    JsonObject frame = new JsonObject();
                    frame.addProperty("identifier", identifier);
                    frame.add("message", message);
                    entry.getKey().send(frame.toString());
                    sent++;
                }
            }
        }
        return sent;
    }

    // ---- dispatch ----

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        String method = request.getMethod();
        try {
            if (path.equals("cable")) {
                return socket(url.queryParameter("user_token"));
            }
            if (path.equals("graphql/") || path.equals("graphql")) {
                return graphql(request);
            }
            if (method.equals("POST") && path.equals("api/sms_codes")) {
                return smsCode(form(request));
            }
            if (method.equals("POST") && path.equals("api/sessions")) {
                return session(form(request));
            }
            if (method.equals("GET") && path.equals("api/oss_token")) {
                User user = userOf(request);
                if (user == null) {
                    return rest(INVALID_TOKEN, "invalid token", null);
                }
                return ossToken(url.queryParameter("ext"));
            }
            if (method.equals("POST") && path.equals("api/printers/support")) {
                User user = userOf(request);
                if (user == null) {
                    return rest(INVALID_TOKEN, "invalid token", null);
                }
                return printerSupport(form(request));
            }
            if (method.equals("POST") && path.equals("api/account/wechat")) {
                return personal.bindWechat(userOf(request), form(request).get("code"));
            }
            if (method.equals("POST") && path.equals("upload")) {
                return upload(request);
            }
            if (method.equals("POST") && path.equals("img")) {
                return photoLegality(request);
            }
            if (method.equals("GET") && path.startsWith("upload/")) {
                byte[] bytes = files.get(path.substring("upload/".length()));
                return bytes == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(bytes));
            }
            MockResponse document = documents.rest(request, method, path, userOf(request));
            if (document == null) {
                document = tools.rest(method, path);
            }
            if (document == null) {
                document = study.rest(method, path);
            }
            if (document != null) {
                return document;
            }
            return rest(404, "unknown " + method + " " + path, null);
        } catch (RuntimeException e) {
            return rest(500, String.valueOf(e), null);
        }
    }

    MockResponse rest(int code, String message, Object res) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("res", res);
        return json(gson.toJson(body));
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private User userOf(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        String prefix = "Token token=";
        return header != null && header.startsWith(prefix) ? userByToken(header.substring(prefix.length())) : null;
    }

    private User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : usersByPhone.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    private MockResponse smsCode(Map<String, String> form) {
        String phone = form.get("mobile");
        if (phone == null || phone.length() != 11) {
            return rest(WRONG_CODE, "手机号格式不正确", null);
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return rest(0, "ok", true);
    }

    private MockResponse session(Map<String, String> form) {
        String phone = form.get("mobile");
        String code = form.get("code");
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return rest(WRONG_CODE, "验证码错误", null);
        }
        codes.remove(phone);
        User user = login(phone);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("sn", user.sn);
        res.put("name", user.name);
        res.put("mobile", user.mobile);
        res.put("avatar", "");
        res.put("bindWechat", 2);
        res.put("authtoken", user.token);
        res.put("createdAt", user.createdAt);
        return rest(0, "ok", res);
    }

    MockResponse ossToken(String ext) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("host", baseUrl() + "upload");
        res.put("accessid", "stand-in");
        res.put("policy", UUID.randomUUID().toString());
        res.put("signature", "stand-in");
        res.put("key", "docs/" + UUID.randomUUID() + (ext == null || ext.isEmpty() ? "" : "." + ext));
        return rest(0, "ok", res);
    }

    /** The OSS-style form upload: the file is kept under the form's key; 200 as success_action_status asks. */
    private MockResponse upload(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return new MockResponse().setResponseCode(400);
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file part is cut out byte for byte.
        String body = new String(request.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        String key = null;
        byte[] content = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (headers.contains("filename=")) {
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (headers.contains("name=\"key\"")) {
                key = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        if (key == null || content == null) {
            return new MockResponse().setResponseCode(400).setBody("key and file are required");
        }
        files.put(key, content);
        return new MockResponse().setResponseCode(200);
    }

    // ---- GraphQL ----

    private MockResponse graphql(RecordedRequest request) {
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        String operation = body.has("operationName") ? body.get("operationName").getAsString() : "";
        operations.add(operation);
        if (operation.equals("FrontPageConfigsQuery")) {
            return data(Map.of("frontPageConfigs", frontPageConfigs));
        }
        User user = userOf(request);
        if (user == null) {
            return gqlError(INVALID_TOKEN, "invalid token");
        }
        switch (operation) {
            case "AccountQuery": {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("sn", user.sn);
                account.put("name", user.name);
                account.put("mobile", user.mobile);
                account.put("createdAt", user.createdAt);
                account.put("wechat", null);
                Map<String, Object> data = new HashMap<>();
                data.put("account", account);
                return data(data);
            }
            case "UserQuery":
            case "UserDeviceQuery": {
                Map<String, Object> me = new LinkedHashMap<>();
                me.put("sn", user.sn);
                me.put("name", user.name);
                me.put("mobile", user.mobile);
                me.put("avatar", "");
                me.put("vip", user.member);
                me.put("svip", false);
                me.put("preVip", false);
                me.put("foreverMember", false);
                me.put("subscribed", false);
                me.put("bindWechat", user.wechatBound);
                // UserDeviceQuery names a LAN printer (with its address) PrinterDevice.
                List<Map<String, Object>> devices = new ArrayList<>();
                for (Map<String, Object> printer : user.printers) {
                    Map<String, Object> device = new LinkedHashMap<>(printer);
                    if (operation.equals("UserDeviceQuery") && "LocalPrinter".equals(printer.get("__typename"))) {
                        device.put("__typename", "PrinterDevice");
                    }
                    devices.add(device);
                }
                me.put("devices", devices);
                Map<String, Object> profile = new LinkedHashMap<>();
                profile.put("stage", user.stage);
                profile.put("vipInfo", user.member ? Map.of("expiresAt", user.memberExpiresAt) : null);
                me.put("profile", profile);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user", me);
                data.put("memberConfig", new LinkedHashMap<>());
                return data(data);
            }
            case "PrintMutation":
                return printOrder(user, body.getAsJsonObject("variables").getAsJsonObject("input"));
            case "GcpTokenQuery": {
                Map<String, Object> token = new LinkedHashMap<>();
                token.put("value", "gcp-" + user.token);
                token.put("expiresIn", 3600);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("__typename", "TokenItem");
                item.put("token", token);
                return data(Map.of("result", Map.of("items", List.of(item))));
            }
            case "ChannelRequest": {
                // The back end keeps no sales channel for this user.
                Map<String, Object> data = new HashMap<>();
                data.put("channel", null);
                return data(data);
            }
            case "StageListRequest":
            case "EcStageListRequest":
                return data(Map.of("roots", STAGE_ROOTS));
            case "ModifyStageRequest":
                return modifyStage(user, body.getAsJsonObject("variables").getAsJsonObject("input"));
            case "DeviceListQuery": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> printer : user.printers) {
                    Map<String, Object> item = new LinkedHashMap<>(printer);
                    // the query reads a state of an EcDevice (an EC printer) or a UsbDevice (any other)
                    item.put("__typename", "epson_connect".equals(printer.get("type")) ? "EcDevice" : "UsbDevice");
                    items.add(item);
                }
                return data(Map.of("data", Map.of("items", items)));
            }
            case "CouponsAlertQuery": {
                Map<String, Object> alert = new LinkedHashMap<>();
                alert.put("title", coupons.isEmpty() ? null : "优惠券");
                alert.put("content", null);
                alert.put("tips", null);
                alert.put("coupons", coupons);
                return data(Map.of("couponsAlert", alert));
            }
            case "UpdateLocalDeviceMutation":
                return updateLocalDevice(user, body.getAsJsonObject("variables").getAsJsonObject("input"));
            default:
                MockResponse mine = personal.graphql(operation, body, user);
                if (mine != null) {
                    return mine;
                }
                MockResponse finish = printFinish.graphql(operation, body, user);
                if (finish != null) return finish;
                MockResponse document = documents.graphql(operation, body, user);
                if (document == null) {
                    document = tools.graphql(operation, body, user);
                }
                if (document == null) {
                    document = printerSettings.graphql(operation, body, user);
                }
                if (document == null) {
                    document = binding.graphql(operation, body, user);
                }
                if (document == null) document = study.graphql(operation, body, user);
                if (document == null) document = photos.graphql(operation, body, user);
                if (document == null) document = devices.graphql(operation, body, user);
                return document != null ? document : gqlError(0, "unknown operation " + operation);
        }
    }

    /**
     * A photo print order for the user's selected printer: kept with its files; it prints at once
     * ("success") when the user is the printer's admin, else it waits for the admin's review.
     */
    private MockResponse printOrder(User user, JsonObject input) {
        Map<String, Object> printer = null;
        for (Map<String, Object> p : user.printers) {
            if (Boolean.TRUE.equals(p.get("selected"))) {
                printer = p;
            }
        }
        if (printer == null) {
            return gqlError(0, "请先绑定打印机");
        }
        JsonArray files = input.has("files") ? input.getAsJsonArray("files") : new JsonArray();
        if (files.size() == 0) {
            return gqlError(0, "没有要打印的文件");
        }
        Map<String, Object> order = placePhotoOrder(user, printer, gson.fromJson(files, List.class));
        order.put("paperSize", input.has("paperSize") ? input.get("paperSize").getAsString() : null);
        order.put("orderFrom", input.has("orderFrom") ? input.get("orderFrom").getAsString() : null);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", order.get("status"));
        result.put("orderSns", List.of(order.get("sn")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        return data(data);
    }

    /** Keeps a photo order of the user's files on the printer: "success" for its admin, else waiting for review. */
    Map<String, Object> placePhotoOrder(User user, Map<String, Object> printer, List<?> files) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("sn", "P" + (100000 + photoOrders.size()));
        order.put("userSn", user.sn);
        order.put("printerSn", printer.get("sn"));
        order.put("files", files);
        order.put("status", Boolean.TRUE.equals(printer.get("admin")) ? "success" : "waiting_review");
        order.put("createdAt", now());
        photoOrders.add(order);
        return order;
    }

    /** Places a photo order of the pictures at the URLs on the user's bound printer, as the app's PrintMutation does; its sn. */
    public String placePhotoOrder(String phone, String printerSn, String... urls) {
        User user = usersByPhone.get(phone);
        for (Map<String, Object> printer : user.printers) {
            if (printer.get("sn").equals(printerSn)) {
                return (String) placePhotoOrder(user, printer, new ArrayList<>(List.of(urls))).get("sn");
            }
        }
        throw new IllegalArgumentException("no printer " + printerSn + " bound to " + phone);
    }

    /** The photo check: for each URL, whether the picture uploaded there is blocked by the review rule. */
    private MockResponse photoLegality(RecordedRequest request) {
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        List<Map<String, Object>> answers = new ArrayList<>();
        String prefix = baseUrl() + "upload/";
        for (com.google.gson.JsonElement element : body.getAsJsonArray("url")) {
            String url = element.getAsString();
            byte[] bytes = url.startsWith(prefix) ? files.get(url.substring(prefix.length())) : null;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("url", url);
            answer.put("block", bytes != null && photoReview.test(bytes));
            answers.add(answer);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", 0);
        response.put("message", "ok");
        response.put("data", answers);
        return json(gson.toJson(response));
    }

    /** The support check of a found printer: every model but those a test made unsupported. */
    private MockResponse printerSupport(Map<String, String> form) {
        String make = form.getOrDefault("make", "");
        String model = form.getOrDefault("model", "");
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("supported", !unsupportedModels.contains((make + " " + model).trim().toLowerCase(java.util.Locale.ROOT)));
        res.put("make", make);
        res.put("model", model);
        res.put("deviceSn", "L" + Integer.toHexString((make + "/" + model + "/" + form.getOrDefault("protocol", "")).hashCode()));
        return rest(0, "ok", res);
    }

    /** Binds the local printer to the user, or renames the one bound under the same serial. */
    private MockResponse updateLocalDevice(User user, JsonObject input) {
        String sn = input.has("sn") && !input.get("sn").isJsonNull() ? input.get("sn").getAsString()
                : "L" + UUID.randomUUID().toString().substring(0, 8);
        String name = input.has("name") && !input.get("name").isJsonNull() ? input.get("name").getAsString() : sn;
        Map<String, Object> printer = null;
        for (Map<String, Object> bound : user.printers) {
            if (sn.equals(bound.get("sn"))) {
                printer = bound;
            }
        }
        if (printer == null) {
            printer = bindPrinter(user.mobile, sn, name, "LocalPrinter");
        }
        printer.put("name", name);
        for (String key : new String[] {"make", "model", "host", "ip", "protocol"}) {
            if (input.has(key) && !input.get(key).isJsonNull()) {
                printer.put(key, input.get(key).getAsString());
            }
        }
        printer.put("type", "local_printer");
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("sn", sn);
        device.put("name", name);
        return data(Map.of("updateLocalDevice", Map.of("device", device)));
    }

    /**
     * The stages to pick from: preschool with its groups of stages, school with its primary, junior
     * and senior groups, and office, a root that is one stage itself.
     */
    static final List<Map<String, Object>> STAGE_ROOTS = List.of(
            Map.of("rootName", "preschool", "name", "学前", "sn", "preschool", "groups", List.of(
                    Map.of("name", "幼儿园", "stages", List.of(stage("k1", "小班", "r-k1"), stage("k2", "中班", "r-k2"), stage("k3", "大班", "r-k3"))))),
            Map.of("rootName", "school", "name", "中小学", "sn", "school", "groups", List.of(
                    Map.of("name", "小学", "stages", List.of(stage("p1", "一年级", "r-p1"), stage("p2", "二年级", "r-p2"))),
                    Map.of("name", "初中", "stages", List.of(stage("j1", "初一", "r-j1"))),
                    Map.of("name", "高中", "stages", List.of(stage("s1", "高一", "r-s1"))))),
            Map.of("rootName", "office", "name", "办公", "sn", "office"));

    private static Map<String, Object> stage(String sn, String name, String resourceStageId) {
        return Map.of("id", "id-" + sn, "sn", sn, "name", name, "resourceStageId", resourceStageId);
    }

    /** Sets the user's stage to the one of the catalogue with the sn sent, and echoes it. */
    MockResponse modifyStage(User user, JsonObject input) {
        JsonObject kid = input.getAsJsonObject("kidAttributes");
        String sn = kid != null && kid.has("stageSn") ? kid.get("stageSn").getAsString() : null;
        for (Map<String, Object> root : STAGE_ROOTS) {
            String rootName = (String) root.get("rootName");
            if (sn != null && sn.equals(root.get("sn"))) {
                user.stage = Map.of("sn", sn, "name", root.get("name"), "rootKey", rootName,
                        "parent", Map.of("name", root.get("name")), "resourceStageId", "");
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> groups = (List<Map<String, Object>>) root.getOrDefault("groups", List.of());
            for (Map<String, Object> group : groups) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> stages = (List<Map<String, Object>>) group.get("stages");
                for (Map<String, Object> stage : stages) {
                    if (stage.get("sn").equals(sn)) {
                        String rootKey = "school".equals(rootName)
                                ? Map.of("小学", "primary", "初中", "junior", "高中", "senior").get(group.get("name")) : rootName;
                        user.stage = Map.of("sn", sn, "name", stage.get("name"), "rootKey", rootKey,
                                "parent", Map.of("name", group.get("name")), "resourceStageId", stage.get("resourceStageId"));
                    }
                }
            }
        }
        if (sn == null || user.stage == null || !sn.equals(user.stage.get("sn"))) {
            return gqlError(0, "unknown stage " + sn);
        }
        return data(Map.of("result", Map.of("payload", Map.of("stage", Map.of("sn", sn)))));
    }

    MockResponse data(Map<String, Object> data) {
        return json(gson.toJson(Map.of("data", data)));
    }

    MockResponse gqlError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject extensions = new JsonObject();
        extensions.addProperty("code", code);
        error.add("extensions", extensions);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("data", com.google.gson.JsonNull.INSTANCE);
        body.add("errors", errors);
        return json(body.toString());
    }

    // ---- ActionCable socket ----

    private MockResponse socket(String token) {
        User user = userByToken(token);
        if (user == null) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(webSocket, user);
                subscriptions.put(webSocket, new CopyOnWriteArrayList<>());
                webSocket.send("{\"type\":\"welcome\"}");
                webSocket.send("{\"type\":\"ping\",\"message\":" + System.currentTimeMillis() / 1000 + "}");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject command = JsonParser.parseString(text).getAsJsonObject();
                String identifier = command.get("identifier").getAsString();
                switch (command.get("command").getAsString()) {
                    case "subscribe":
                        subscriptions.get(webSocket).add(identifier);
                        JsonObject confirm = new JsonObject();
                        confirm.addProperty("identifier", identifier);
                        confirm.addProperty("type", "confirm_subscription");
                        webSocket.send(confirm.toString());
                        break;
                    case "message":
                        if (!subscriptions.get(webSocket).contains(identifier)) {
                            webSocket.send("{\"identifier\":" + gson.toJson(identifier) + ",\"type\":\"reject_subscription\"}");
                            break;
                        }
                        if (printFinish.socketMessage(webSocket, identifier, command, sockets.get(webSocket))) break;
                        if (study.socketMessage(webSocket, identifier, command, sockets.get(webSocket))) break;
                        if (photos.socketMessage(webSocket, identifier, command, sockets.get(webSocket))) break;
                        // The job's answer is made from the job's input: its data with the result.
                        JsonElement data = command.has("data") ? JsonParser.parseString(command.get("data").getAsString()) : new JsonObject();
                        JsonObject message = data.isJsonObject() ? data.getAsJsonObject().deepCopy() : new JsonObject();
                        if (message.has("original_urls")) {
                            message.add("urls", message.get("original_urls"));
                        }
                        message.addProperty("state", "finished");
                        JsonObject frame = new JsonObject();
                        frame.addProperty("identifier", identifier);
                        frame.add("message", message);
                        webSocket.send(frame.toString());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
                subscriptions.remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(webSocket);
                subscriptions.remove(webSocket);
            }
        });
    }
}
