package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;

/**
 * The back end's side of the page shown after a print job, part of {@link BackendStandIn}.
 *
 * <p>GraphQL PrintAdsQuery answers no benefit sections. OrderStateQuery answers result.flag: whether the user's orders go straight to the
 * printer (the user is the selected printer's admin) rather than wait for the admin's review.
 * CancelPrintMutation {input {orderSn}} cancels a document order the user made and answers
 * cancelPrint {sn, state}. Socket: on "User::OrderChannel" the "receive" message {order_sn} is
 * answered with that order's state. The channel is the user's: where no order is named (an empty
 * or absent sn, as the finish page opened after a document job sends) the user's latest document
 * order is meant. The state:
 * 1006 for a cancelled order, else 1004, printing (the stand-in has no printer to finish it).
 */
final class PrintFinishBackend {
    private final BackendStandIn standIn;
    private final DocumentsBackend documents;
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();

    PrintFinishBackend(BackendStandIn standIn, DocumentsBackend documents) {
        this.standIn = standIn;
        this.documents = documents;
    }

    /** The orders whose printing was cancelled. */
    Set<String> cancelled() {
        return Set.copyOf(cancelled);
    }

    /** The GraphQL answer, or null when it is none of this page's operations. */
    MockResponse graphql(String operation, JsonObject body, BackendStandIn.User user) {
        switch (operation) {
            case "OrderStateQuery": {
                Map<String, Object> printer = null;
                for (Map<String, Object> p : user.printers) {
                    if (Boolean.TRUE.equals(p.get("selected"))) {
                        printer = p;
                    }
                }
                boolean direct = printer == null || Boolean.TRUE.equals(printer.get("admin"));
                return standIn.data(Map.of("result", Map.of("flag", direct)));
            }
            case "PrintAdsQuery":
                // No benefit is offered after printing.
                return standIn.data(Map.of("sections", List.of()));
            case "CancelPrintMutation": {
                JsonObject variables = body.has("variables") ? body.getAsJsonObject("variables") : new JsonObject();
                JsonObject input = variables.has("input") ? variables.getAsJsonObject("input") : new JsonObject();
                String sn = input.has("orderSn") ? input.get("orderSn").getAsString() : "";
                JsonObject order = sn.isEmpty() ? latest(user) : order(user, sn);
                if (order == null) {
                    return standIn.gqlError(0, "订单不存在");
                }
                String orderSn = order.get("orderSn").getAsString();
                cancelled.add(orderSn);
                return standIn.data(Map.of("cancelPrint", Map.of("sn", orderSn, "state", "cancelled")));
            }
            default:
                return null;
        }
    }

    /** Answers the "receive" message on the order channel; false when it is not one. */
    boolean socketMessage(WebSocket socket, String identifier, JsonObject command, BackendStandIn.User user) {
        JsonObject id = JsonParser.parseString(identifier).getAsJsonObject();
        if (user == null || !id.has("channel") || !"User::OrderChannel".equals(id.get("channel").getAsString())) {
            return false;
        }
        JsonElement data = command.has("data") ? JsonParser.parseString(command.get("data").getAsString()) : new JsonObject();
        JsonObject asked = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        if (!asked.has("action") || !"receive".equals(asked.get("action").getAsString())) {
            return false;
        }
        String sn = asked.has("order_sn") && !asked.get("order_sn").isJsonNull() ? asked.get("order_sn").getAsString() : null;
        JsonObject order = sn != null ? order(user, sn) : latest(user);
        if (order == null) {
            return true;
        }
        String orderSn = order.get("orderSn").getAsString();
        boolean isCancelled = cancelled.contains(orderSn);
        JsonObject message = new JsonObject();
        message.addProperty("order_sn", orderSn);
        message.addProperty("order_state_code", isCancelled ? 1006 : 1004);
        message.addProperty("order_state", isCancelled ? "订单已取消" : "打印中");
        message.addProperty("design_state", isCancelled ? "本次打印已取消" : "打印机正在打印，请稍候");
        JsonObject frame = new JsonObject();
        frame.addProperty("identifier", identifier);
        frame.add("message", message);
        socket.send(frame.toString());
        return true;
    }

    private JsonObject order(BackendStandIn.User user, String sn) {
        for (JsonObject order : documents.orders()) {
            if (order.get("orderSn").getAsString().equals(sn) && order.get("userSn").getAsString().equals(user.sn)) {
                return order;
            }
        }
        return null;
    }

    private JsonObject latest(BackendStandIn.User user) {
        JsonObject latest = null;
        List<JsonObject> orders = documents.orders();
        for (JsonObject order : orders) {
            if (order.get("userSn").getAsString().equals(user.sn)) {
                latest = order;
            }
        }
        return latest;
    }
}
