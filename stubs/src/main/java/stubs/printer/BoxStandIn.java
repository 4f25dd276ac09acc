package stubs.printer;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the EP400 printer box, a device: the HTTP API it serves on the Wi-Fi it opens,
 * here on 127.0.0.1 (the app's "network_box_url" setting points the box's address at it). GET
 * worksn and info (Version, DeviceID, DeviceModel, BindCode); GET wifi, the networks the box sees
 * (SSID, AuthMode, EncrypType, Channel, Signal; an open network's EncrypType is OPEN); POST wifi
 * (ssid, pwd) joins the network when the password is that network's (an open one takes any), else
 * refuses; POST bind gives the box's info with its bind code once it is on a network. Answers are
 * {code, message, res}, code 0 ok.
 */
public class BoxStandIn {
    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Object> info = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final List<Map<String, Object>> networks = new ArrayList<>();
    private volatile String joined;

    public BoxStandIn(String deviceId, String model, String bindCode) {
        info.put("Version", 3);
        info.put("DeviceID", deviceId);
        info.put("DeviceModel", model);
        info.put("BindCode", bindCode);
    }

    /** A network the box sees; a null password is an open network. */
    public BoxStandIn addNetwork(String ssid, String password, int signal) {
        Map<String, Object> network = new LinkedHashMap<>();
        network.put("SSID", ssid);
        network.put("AuthMode", password == null ? "OPEN" : "WPA2PSK");
        network.put("EncrypType", password == null ? "OPEN" : "AES");
        network.put("Channel", String.valueOf(1 + networks.size() * 5));
        network.put("Signal", String.valueOf(signal));
        networks.add(network);
        passwords.put(ssid, password);
        return this;
    }

    public BoxStandIn start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The box's address, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** The network the box joined, or null. */
    public String joinedNetwork() {
        return joined;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath().substring(1);
        if (request.getMethod().equals("GET") && path.equals("worksn")) {
            return reply(0, "ok", info.get("DeviceID"));
        }
        if (request.getMethod().equals("GET") && path.equals("info")) {
            return reply(0, "ok", info);
        }
        if (request.getMethod().equals("GET") && path.equals("wifi")) {
            return reply(0, "ok", networks);
        }
        if (request.getMethod().equals("POST") && path.equals("wifi")) {
            Map<String, String> form = form(request.getBody().readUtf8());
            String ssid = form.get("ssid");
            if (!passwords.containsKey(ssid)) {
                return reply(1, "找不到网络 " + ssid, null);
            }
            String password = passwords.get(ssid);
            if (password != null && !password.equals(form.get("pwd"))) {
                return reply(2, "密码错误，盒子无法连接 " + ssid, null);
            }
            joined = ssid;
            return reply(0, "ok", null);
        }
        if (request.getMethod().equals("POST") && path.equals("bind")) {
            return joined == null ? reply(3, "盒子还没有连接网络", null) : reply(0, "ok", info);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse reply(int code, String message, Object res) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("res", res);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
