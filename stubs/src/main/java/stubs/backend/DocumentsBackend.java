package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The back end's document jobs, part of {@link BackendStandIn}: converting an uploaded document to
 * a PDF, and the print orders the app creates.
 *
 * <p>REST: POST api/converts (JSON {url, ...}) and POST api/ec/converts (JSON {handle, worker_data
 * {url, ...}}) start a conversion and answer {sn}; GET api/converts/SN answers {state, worker_data}:
 * "processing" at the first look, then "finished" with converted_url and page_count, or "failed"
 * with a message (a document that is not one of the uploads, or an empty one). A web article's
 * link (handle "wx_file") becomes a one-page PDF stating the link. GET api/ec/oss_token
 * is the upload token of the EC edition. GraphQL CreateOrderMutation {input} keeps the order as
 * sent and answers createOrder {orderSnList, review}.
 */
public final class DocumentsBackend {
    /** A conversion job: the document it was given and what the job made of it. */
    static final class Conversion {
        final String sn;
        final String url;
        final String handle;
        final AtomicInteger looks = new AtomicInteger();
        String convertedUrl;
        int pages;
        String failure;

        Conversion(String sn, String url, String handle) {
            this.sn = sn;
            this.url = url;
            this.handle = handle;
        }
    }

    private final BackendStandIn standIn;
    private final Gson gson = new Gson();
    private final Map<String, Conversion> conversions = new ConcurrentHashMap<>();
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final AtomicInteger serial = new AtomicInteger(1000);

    DocumentsBackend(BackendStandIn standIn) {
        this.standIn = standIn;
    }

    List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    /** The REST answer for the request, or null when it is none of the document calls. */
    MockResponse rest(RecordedRequest request, String method, String path, BackendStandIn.User user) {
        boolean convert = method.equals("POST") && (path.equals("api/converts") || path.equals("api/ec/converts"));
        boolean result = method.equals("GET") && path.startsWith("api/converts/");
        boolean ecToken = method.equals("GET") && path.equals("api/ec/oss_token");
        if (!convert && !result && !ecToken) {
            return null;
        }
        if (user == null) {
            return standIn.rest(BackendStandIn.INVALID_TOKEN, "invalid token", null);
        }
        if (ecToken) {
            return standIn.ossToken(request.getRequestUrl().queryParameter("ext"));
        }
        if (convert) {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            JsonObject work = body.has("worker_data") && body.get("worker_data").isJsonObject()
                    ? body.getAsJsonObject("worker_data") : body;
            JsonElement url = work.get("url");
            if (url == null || url.isJsonNull()) {
                return standIn.rest(400, "url is required", null);
            }
            JsonElement handle = body.get("handle");
            Conversion job = new Conversion("C" + serial.incrementAndGet(), url.getAsString(),
                    handle == null || handle.isJsonNull() ? null : handle.getAsString());
            conversions.put(job.sn, job);
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("sn", job.sn);
            return standIn.rest(0, "ok", res);
        }
        Conversion job = conversions.get(path.substring("api/converts/".length()));
        if (job == null) {
            return standIn.rest(404, "no such conversion", null);
        }
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("url", job.url);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("worker_data", work);
        // The job is still running at the first look and done at the next.
        if (job.looks.getAndIncrement() == 0) {
            res.put("state", "processing");
            return standIn.rest(0, "ok", res);
        }
        convert(job);
        if (job.failure != null) {
            res.put("state", "failed");
            work.put("message", job.failure);
        } else {
            res.put("state", "finished");
            work.put("converted_url", job.convertedUrl);
            work.put("page_count", job.pages);
            work.put("pages", job.pages);
        }
        return standIn.rest(0, "ok", res);
    }

    /** Makes the job's PDF from its document, once. */
    private synchronized void convert(Conversion job) {
        if (job.convertedUrl != null || job.failure != null) {
            return;
        }
        String prefix = standIn.baseUrl() + "upload/";
        if ("wx_file".equals(job.handle)) {
            // A web article's link: the stand-in cannot reach the web, so the page is a
            // hand-written one-page PDF that states the link.
            String key = "converted/" + job.sn + ".pdf";
            job.convertedUrl = standIn.store(key, onePagePdf("Converted from " + job.url));
            job.pages = 1;
            return;
        }
        byte[] source = job.url.startsWith(prefix) ? standIn.file(job.url.substring(prefix.length())) : null;
        if (source == null) {
            job.failure = "文档不存在";
            return;
        }
        if (source.length == 0) {
            job.failure = "空文档无法转换";
            return;
        }
        if (startsWith(source, "%PDF")) {
            // A PDF is served as it came.
            job.convertedUrl = job.url;
            job.pages = Math.max(1, count(source, "/Type /Page") - count(source, "/Type /Pages"));
            return;
        }
        // Any other document: the stand-in has no office converter, so it writes a one-page PDF
        // by hand that states the source's name (an actual converter would render the document).
        String name = job.url.substring(job.url.lastIndexOf('/') + 1);
        String key = "converted/" + job.sn + ".pdf";
        job.convertedUrl = standIn.store(key, onePagePdf("Converted from " + name));
        job.pages = 1;
    }

    private static boolean startsWith(byte[] bytes, String prefix) {
        byte[] p = prefix.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length < p.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (bytes[i] != p[i]) {
                return false;
            }
        }
        return true;
    }

    private static int count(byte[] bytes, String text) {
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        int n = 0;
        for (int at = s.indexOf(text); at >= 0; at = s.indexOf(text, at + 1)) {
            n++;
        }
        return n;
    }

    /** A minimal valid one-page A4 PDF showing the line of text. */
    public static byte[] onePagePdf(String line) {
        String text = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?");
        String stream = "BT /F1 18 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
        };
        return pdf(objects);
    }

    /** A PDF of the pictures, in order: a page each, the picture's size (a point per pixel), holding it as a JPEG. */
    static byte[] imagesPdf(List<java.awt.image.BufferedImage> pictures) throws java.io.IOException {
        List<String> objects = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", ""));
        StringBuilder kids = new StringBuilder();
        for (java.awt.image.BufferedImage picture : pictures) {
            int page = objects.size() + 1;
            kids.append(page).append(" 0 R ");
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(picture, "jpg", jpeg);
            String width = String.valueOf(picture.getWidth()), height = String.valueOf(picture.getHeight());
            String draw = "q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /XObject << /Im0 "
                    + (page + 1) + " 0 R >> >> /Contents " + (page + 2) + " 0 R >>");
            objects.add("<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height + " /ColorSpace /DeviceRGB"
                    + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>\nstream\n"
                    + jpeg.toString(StandardCharsets.ISO_8859_1) + "\nendstream");
            objects.add("<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pictures.size() + " >>");
        return pdf(objects.toArray(new String[0]));
    }

    /** The PDF of the objects (numbered from 1, the first the catalog): each byte a character of the text (ISO-8859-1). */
    private static byte[] pdf(String... objects) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The GraphQL answer for the operation, or null when it is none of the document operations. */
    MockResponse graphql(String operation, JsonObject body, BackendStandIn.User user) {
        if (!operation.equals("CreateOrderMutation")) {
            return null;
        }
        JsonObject variables = body.has("variables") ? body.getAsJsonObject("variables") : new JsonObject();
        JsonObject input = variables.has("input") ? variables.getAsJsonObject("input") : null;
        if (input == null || !input.has("files") || input.getAsJsonArray("files").size() == 0) {
            return standIn.gqlError(0, "订单没有文件");
        }
        JsonObject order = input.deepCopy();
        String sn = "O" + serial.incrementAndGet();
        order.addProperty("orderSn", sn);
        order.addProperty("userSn", user.sn);
        order.addProperty("createdAt", BackendStandIn.now());
        orders.add(order);
        Map<String, Object> created = new LinkedHashMap<>();
        List<String> sns = new ArrayList<>();
        sns.add(sn);
        created.put("orderSnList", sns);
        created.put("review", false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("createOrder", created);
        return standIn.data(data);
    }
}
