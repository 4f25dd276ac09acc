package stubs.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * The back end's printer binding, part of {@link BackendStandIn}: the printers its service knows
 * (an EC printer by the address it registered with, and its state; an IoT device, a box or a
 * Bluetooth printer, by its serial and the bind code it shows) and GraphQL BindPrinterMutation
 * {input {serviceSn, serviceType, model, bindCode}}, which binds a known printer to the user (kept
 * as {@link BackendStandIn#bindPrinter} keeps printers) and answers data {printer {sn, state}}. An
 * address or serial the service does not know, or a device's wrong code, is refused.
 */
public final class DeviceBindBackend {
    private final BackendStandIn standIn;
    private final Map<String, String> connectPrinters = new ConcurrentHashMap<>();
    private final Map<String, String> deviceCodes = new ConcurrentHashMap<>();

    DeviceBindBackend(BackendStandIn standIn) {
        this.standIn = standIn;
    }

    /** An EC printer registered with the service under its address, in the state given (online, offline). */
    public void addConnectPrinter(String address, String state) {
        connectPrinters.put(address, state);
    }

    /** An IoT device (online) known to the service by its serial, with the code it shows for binding. */
    public void addDevice(String sn, String bindCode) {
        deviceCodes.put(sn, bindCode);
    }

    /** The GraphQL answer for the operation, or null when it is not a binding. */
    MockResponse graphql(String operation, JsonObject body, BackendStandIn.User user) {
        if (!"BindPrinterMutation".equals(operation)) {
            return null;
        }
        JsonObject input = body.getAsJsonObject("variables").getAsJsonObject("input");
        String sn = input.get("serviceSn").getAsString();
        String type = input.get("serviceType").getAsString();
        String state = "epson_connect".equals(type) ? connectPrinters.get(sn) : null;
        if ("iot".equals(type) && deviceCodes.containsKey(sn)) {
            if (!input.has("bindCode") || !deviceCodes.get(sn).equals(input.get("bindCode").getAsString())) {
                return standIn.gqlError(0, "绑定码不正确");
            }
            state = "online";
        }
        if (state == null) {
            return standIn.gqlError(0, "iot".equals(type) ? "未找到该设备" : "未找到该打印机，请检查邮箱地址");
        }
        Map<String, Object> printer = null;
        for (Map<String, Object> bound : user.printers) {
            if (sn.equals(bound.get("sn"))) {
                printer = bound;
            }
        }
        if (printer == null) {
            printer = standIn.bindPrinter(user.mobile, sn, sn, "online".equals(state) ? "OnlinePrinter" : "OfflinePrinter");
        }
        printer.put("type", type);
        printer.put("model", input.has("model") ? input.get("model").getAsString() : null);
        Map<String, Object> bound = new LinkedHashMap<>();
        bound.put("sn", sn);
        bound.put("state", state);
        return standIn.data(Map.of("data", Map.of("printer", bound)));
    }
}
