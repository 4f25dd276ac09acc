package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;

/**
 * The back end's study library, part of {@link BackendStandIn}: the primary maths textbooks with
 * their arithmetic exercises, the textbook each user set for an application, and the arithmetic
 * worksheets built on the job channel.
 *
 * <p>GraphQL: GetLibStagesFilterQuery {application} answers libStagesFilter {subjects [{name,
 * versions [{name, stages [{id, name, textbooks [{id, name}]}]}]}]} (each "stage" a textbook
 * version with its books) and userFilterCache {textbook, textbookVersion}, the setting kept for the
 * application or null; UpdateTextbookSettingMutation {input {application, textbookVersion,
 * textbook}} keeps the setting (an unknown book is an error); CategoriesQuery {id} answers the
 * exercise categories of the book, each kind with the pages the user made of it (allNum);
 * GetSubscriptionsQuery answers no study plans. Socket, channel User::JobChannel, data with
 * exercise_source new_lib_kousuan: {exercises [kind ids]} builds a worksheet, four exercises to a
 * page, and answers {id, pdf_url, image_urls} (REST GET serves those: each page a picture of its
 * exercises' kinds, the PDF those pictures as its pages); {id} answers the worksheet's answer
 * sheet the same way; no exercises or an unknown worksheet answer {state failed, failed true, message}.
 * SgHomeQuery {id} answers resourceActivity, a study guide (the library's "guide-math", a section
 * per textbook version, or one a test keeps), or an error for an unknown one. Job channel, data
 * with feature_key chapter_exercise {item_id}: makes a new exercise of a chapter (one a test keeps,
 * or a textbook's category of exercises, "v-rj-1a-0"; its two preview pages and PDF served by REST
 * GET) and answers {feature_key, resource_id}, or
 * {feature_key, message} for an unknown chapter.
 * QueryRequest {id} answers libResource, such an exercise with whether the user collected it;
 * UpdateLibCollectionMutation {input {resourceId, collected}} collects it or takes it out.
 */
public final class StudyBackend {
    /** The textbook versions: id and name. */
    static final String[][] VERSIONS = {{"v-rj", "人教版"}, {"v-bsd", "北师大版"}};

    /** The books of each version: id suffix and name. */
    static final String[][] BOOKS = {{"1a", "一年级上册"}, {"1b", "一年级下册"}, {"2a", "二年级上册"}, {"2b", "二年级下册"}};

    /** The exercise categories of each book (by its id suffix): category, then its kinds. */
    static final Map<String, String[][]> CATEGORIES = Map.of(
            "1a", new String[][] {{"10以内加减法", "10以内加法", "10以内减法", "10以内连加连减"},
                    {"20以内加减法", "20以内进位加法", "20以内退位减法"}},
            "1b", new String[][] {{"100以内加减法", "整十数加减", "两位数加一位数", "两位数减一位数", "100以内进位加法"}},
            "2a", new String[][] {{"表内乘法", "2-5的乘法口诀", "6-9的乘法口诀"}, {"100以内加减法", "两位数加两位数", "两位数减两位数"}},
            "2b", new String[][] {{"表内除法", "用口诀求商", "有余数的除法"}});

    private final BackendStandIn standIn;
    /** The textbook setting of each user (sn) and application. */
    private final Map<String, Map<String, Object>> settings = new ConcurrentHashMap<>();
    /** The pages each user (sn) made of each exercise kind. */
    private final Map<String, Map<String, AtomicInteger>> pagesMade = new ConcurrentHashMap<>();
    /** The worksheets built: id to its exercise kinds. */
    private final Map<String, List<String>> worksheets = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();
    /** The study guides a test keeps, by id. */
    private final Map<String, Map<String, Object>> guides = new ConcurrentHashMap<>();
    /** The textbook chapters a test keeps: item id to title. */
    private final Map<String, String> chapters = new ConcurrentHashMap<>();
    /** The library resources made (chapter exercises), by id. */
    private final Map<String, Map<String, Object>> resources = new ConcurrentHashMap<>();
    /** The resources each user (sn) collected. */
    private final Map<String, Set<String>> collections = new ConcurrentHashMap<>();

    StudyBackend(BackendStandIn standIn) {
        this.standIn = standIn;
        // The library's own guide: a section per textbook version, its books as topic menus.
        List<Map<String, Object>> sections = new ArrayList<>();
        for (String[] version : VERSIONS) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String[] book : BOOKS) {
                items.add(Map.of("id", version[0] + "-" + book[0], "itemId", version[0] + "-" + book[0],
                        "title", version[1] + " " + book[1], "resourceType", "topic_menu", "free", true));
            }
            sections.add(Map.of("id", version[0], "title", version[1], "uiStyle", "list", "items", items));
        }
        addStudyGuide("guide-math", "小学数学学习指南", "按教材版本练习口算", "9.9", sections);
    }

    // ---- test hooks ----

    /**
     * Keeps a study guide: its texts, price and sections (each {id, title, uiStyle, items [{id,
     * itemId, title, imageUrl, resourceType, free, vip, superVip, canPay}]}); sold as a package,
     * open for a year, not paid.
     */
    public void addStudyGuide(String id, String title, String desc, String price, List<Map<String, Object>> floors) {
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("id", id);
        guide.put("title", title);
        guide.put("desc", desc);
        guide.put("image", "");
        guide.put("isPay", false);
        guide.put("packaged", true);
        guide.put("printY", price);
        guide.put("endTime", String.valueOf(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        guide.put("floors", floors);
        guides.put(id, guide);
    }

    /** Keeps a textbook chapter, whose exercises the job channel makes on request. */
    public void addChapter(String itemId, String title) {
        chapters.put(itemId, title);
    }

    /** The ids of the resources the user collected. */
    public Set<String> collections(String phone) {
        return new HashSet<>(collections.getOrDefault(standIn.user(phone).sn, Set.of()));
    }

    /** The textbook setting the user keeps for the application (its raw name, e.g. "kousuan"), or null. */
    public Map<String, Object> textbookSetting(String phone, String application) {
        return settings.get(standIn.user(phone).sn + "/" + application);
    }

    /** The exercise kinds of each worksheet built so far, by worksheet id. */
    public Map<String, List<String>> worksheets() {
        return new LinkedHashMap<>(worksheets);
    }

    // ---- GraphQL ----

    /** The GraphQL answer for the operation, or null when it is none of the study library's. */
    MockResponse graphql(String operation, JsonObject body, BackendStandIn.User user) {
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject()
                ? body.getAsJsonObject("variables") : new JsonObject();
        switch (operation) {
            case "GetLibStagesFilterQuery": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userFilterCache", settings.get(user.sn + "/" + string(variables.get("application"))));
                data.put("libStagesFilter", Map.of("subjects", List.of(
                        Map.of("name", "数学", "versions", List.of(Map.of("name", "小学", "stages", versions()))))));
                return standIn.data(data);
            }
            case "UpdateTextbookSettingMutation":
                return updateSetting(user, variables.has("input") ? variables.getAsJsonObject("input") : new JsonObject());
            case "CategoriesQuery":
                return categories(user, string(variables.get("id")));
            case "SgHomeQuery": {
                Map<String, Object> guide = guides.get(string(variables.get("id")));
                return guide == null ? standIn.gqlError(0, "学习指南不存在") : standIn.data(Map.of("resourceActivity", guide));
            }
            case "QueryRequest": {
                Map<String, Object> resource = resources.get(String.valueOf(string(variables.get("id"))));
                if (resource == null) {
                    return standIn.gqlError(0, "资源不存在");
                }
                Map<String, Object> answer = new LinkedHashMap<>(resource);
                answer.put("isCollection", collections.getOrDefault(user.sn, Set.of()).contains(resource.get("id")));
                return standIn.data(Map.of("libResource", answer));
            }
            case "UpdateLibCollectionMutation": {
                JsonObject input = variables.has("input") ? variables.getAsJsonObject("input") : new JsonObject();
                String id = string(input.get("resourceId"));
                if (!resources.containsKey(String.valueOf(id))) {
                    return standIn.gqlError(0, "资源不存在");
                }
                Set<String> own = collections.computeIfAbsent(user.sn, k -> ConcurrentHashMap.newKeySet());
                if (input.has("collected") && input.get("collected").getAsBoolean()) {
                    own.add(id);
                } else {
                    own.remove(id);
                }
                return standIn.data(Map.of("result", Map.of("success", true)));
            }
            case "GetSubscriptionsQuery":
                return standIn.data(Map.of("subscriptions", Map.of("items", List.of())));
            default:
                return null;
        }
    }

    private static List<Map<String, Object>> versions() {
        List<Map<String, Object>> versions = new ArrayList<>();
        for (String[] version : VERSIONS) {
            List<Map<String, Object>> books = new ArrayList<>();
            for (String[] book : BOOKS) {
                books.add(Map.of("id", version[0] + "-" + book[0], "name", book[1]));
            }
            versions.add(Map.of("id", version[0], "name", version[1], "textbooks", books));
        }
        return versions;
    }

    /** The book's id suffix ("1a") when the id names a book of a version, else null. */
    private static String bookOf(String id) {
        for (String[] version : VERSIONS) {
            for (String[] book : BOOKS) {
                if ((version[0] + "-" + book[0]).equals(id)) {
                    return book[0];
                }
            }
        }
        return null;
    }

    private MockResponse updateSetting(BackendStandIn.User user, JsonObject input) {
        JsonObject book = input.has("textbook") ? input.getAsJsonObject("textbook") : new JsonObject();
        JsonObject version = input.has("textbookVersion") ? input.getAsJsonObject("textbookVersion") : new JsonObject();
        String bookId = string(book.get("id"));
        if (bookOf(bookId) == null) {
            return standIn.gqlError(0, "教材不存在");
        }
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("textbook", Map.of("id", bookId, "name", String.valueOf(string(book.get("name")))));
        setting.put("textbookVersion", Map.of("id", String.valueOf(string(version.get("id"))),
                "name", String.valueOf(string(version.get("name")))));
        settings.put(user.sn + "/" + string(input.get("application")), setting);
        return standIn.data(Map.of("updateTextbookSetting", Map.of("success", true)));
    }

    private MockResponse categories(BackendStandIn.User user, String bookId) {
        String book = bookOf(bookId);
        if (book == null) {
            return standIn.gqlError(0, "教材不存在");
        }
        Map<String, AtomicInteger> made = pagesMade.getOrDefault(user.sn, Map.of());
        List<Map<String, Object>> categories = new ArrayList<>();
        String[][] table = CATEGORIES.get(book);
        for (int c = 0; c < table.length; c++) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (int k = 1; k < table[c].length; k++) {
                String id = bookId + "-" + c + "-" + k;
                AtomicInteger pages = made.get(id);
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("id", id);
                child.put("name", table[c][k]);
                child.put("childrenLen", 0);
                child.put("successNum", 0);
                child.put("allNum", pages == null ? 0 : pages.get());
                child.put("failNum", 0);
                children.add(child);
            }
            categories.add(Map.of("id", bookId + "-" + c, "name", table[c][0], "icon", "", "children", children));
        }
        return standIn.data(Map.of("categories", categories));
    }

    // ---- socket ----

    /** Answers a worksheet job of the job channel; false when the message is not one. */
    boolean socketMessage(WebSocket socket, String identifier, JsonObject command, BackendStandIn.User user) {
        JsonObject id = JsonParser.parseString(identifier).getAsJsonObject();
        if (user == null || !id.has("channel") || !"User::JobChannel".equals(id.get("channel").getAsString())) {
            return false;
        }
        JsonElement data = command.has("data") ? JsonParser.parseString(command.get("data").getAsString()) : new JsonObject();
        JsonObject asked = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        if ("chapter_exercise".equals(string(asked.get("feature_key")))) {
            return chapterExercise(socket, identifier, asked);
        }
        if (!"new_lib_kousuan".equals(string(asked.get("exercise_source")))) {
            return false;
        }
        JsonObject message = new JsonObject();
        if (asked.has("exercises")) {
            JsonArray exercises = asked.getAsJsonArray("exercises");
            if (exercises.size() == 0) {
                failed(message, "请选择题型");
            } else {
                String sheet = "KS" + serial.incrementAndGet();
                List<String> kinds = new ArrayList<>();
                Map<String, AtomicInteger> made = pagesMade.computeIfAbsent(user.sn, k -> new ConcurrentHashMap<>());
                for (JsonElement kind : exercises) {
                    kinds.add(kind.getAsString());
                    made.computeIfAbsent(kind.getAsString(), k -> new AtomicInteger()).incrementAndGet();
                }
                worksheets.put(sheet, kinds);
                sheet(message, sheet, sheet, kinds.size());
            }
        } else {
            String sheet = string(asked.get("id"));
            List<String> kinds = sheet == null ? null : worksheets.get(sheet);
            if (kinds == null) {
                failed(message, "练习不存在");
            } else {
                sheet(message, sheet, sheet + "-answer", kinds.size());
            }
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("identifier", identifier);
        frame.add("message", message);
        socket.send(frame.toString());
        return true;
    }

    /**
     * Makes a new exercise of the chapter asked, a two-page library resource named after the
     * chapter, and answers its resource id; a chapter unknown answers that it has no exercise.
     */
    private boolean chapterExercise(WebSocket socket, String identifier, JsonObject asked) {
        JsonObject message = new JsonObject();
        message.addProperty("feature_key", "chapter_exercise");
        String chapter = chapterTitle(String.valueOf(string(asked.get("item_id"))));
        if (chapter == null) {
            message.addProperty("message", "该章节暂无练习");
        } else {
            int n = serial.incrementAndGet();
            String id = "XE" + n;
            Map<String, Object> resource = new LinkedHashMap<>();
            resource.put("id", id);
            resource.put("name", chapter + " 练习" + n);
            resource.put("previewImages", List.of(standIn.baseUrl() + "exercise/" + id + "-1.png", standIn.baseUrl() + "exercise/" + id + "-2.png"));
            resource.put("fileType", "xuekewang_exercise");
            resource.put("pageCount", 2);
            resource.put("pdfUrl", standIn.baseUrl() + "exercise/" + id + ".pdf");
            resource.put("counter", Map.of("value", 0));
            resource.put("displayStyle", "vertical");
            resource.put("schoolMemberAvailable", false);
            resource.put("baseMemberAvailable", false);
            resources.put(id, resource);
            message.addProperty("resource_id", id);
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("identifier", identifier);
        frame.add("message", message);
        socket.send(frame.toString());
        return true;
    }

    /** The title of a chapter a test keeps, or of a textbook's chapter (a category of its exercises, "v-rj-1a-0"); else null. */
    private String chapterTitle(String id) {
        String kept = chapters.get(id);
        int dash = id.lastIndexOf('-');
        String book = dash < 0 ? null : bookOf(id.substring(0, dash));
        if (kept != null || book == null) {
            return kept;
        }
        try {
            String[][] table = CATEGORIES.get(book);
            int c = Integer.parseInt(id.substring(dash + 1));
            return c >= 0 && c < table.length ? table[c][0] : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A page of what was built, or null: GET kousuan/SHEET[-answer]-N.png the worksheet's (or its
     * answers') page N with its exercises' kinds, kousuan/SHEET[-answer].pdf a PDF of those pages,
     * exercise/ID-N.png a chapter exercise's page N, exercise/ID.pdf a PDF of its two pages.
     */
    MockResponse rest(String method, String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(kousuan|exercise)/(([A-Z]+\\d+)(-answer)?)(-(\\d+))?\\.(png|pdf)").matcher(path);
        if (!method.equals("GET") || !m.matches()) {
            return null;
        }
        boolean sheet = m.group(1).equals("kousuan");
        List<String> kinds = sheet ? worksheets.get(m.group(3)) : resources.containsKey(m.group(3)) ? List.of() : null;
        if (kinds == null) {
            return null;
        }
        List<java.awt.image.BufferedImage> pages = new ArrayList<>();
        for (int page = 1; page <= (sheet ? (kinds.size() + 3) / 4 : (int) resources.get(m.group(3)).get("pageCount")); page++) {
            String title = sheet ? m.group(2) + " " + page : resources.get(m.group(3)).get("name") + " " + page + "/2";
            pages.add(page(title, kinds.subList(Math.min(kinds.size(), 4 * page - 4), Math.min(kinds.size(), 4 * page))));
        }
        try {
            return new MockResponse().setBody(new okio.Buffer().write(m.group(7).equals("pdf")
                    ? DocumentsBackend.imagesPdf(pages) : PhotosBackend.png(pages.get(Integer.parseInt(m.group(6)) - 1))));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page's picture: white, with its title and its exercises written on it. */
    private static java.awt.image.BufferedImage page(String title, List<String> exercises) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(595, 842, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 595, 842);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(g.getFont().deriveFont(20f));
        g.drawString(title, 40, 60);
        for (int i = 0; i < exercises.size(); i++) {
            g.drawString((i + 1) + ". " + exercises.get(i), 40, 140 + 170 * i);
        }
        g.dispose();
        return image;
    }

    /** A built sheet: four exercises to a page, each page a picture, the whole a PDF. */
    private void sheet(JsonObject message, String id, String file, int exercises) {
        message.addProperty("id", id);
        message.addProperty("pdf_url", standIn.baseUrl() + "kousuan/" + file + ".pdf");
        JsonArray images = new JsonArray();
        for (int page = 1; page <= (exercises + 3) / 4; page++) {
            images.add(standIn.baseUrl() + "kousuan/" + file + "-" + page + ".png");
        }
        message.add("image_urls", images);
    }

    private static void failed(JsonObject message, String why) {
        message.addProperty("state", "failed");
        message.addProperty("failed", true);
        message.addProperty("message", why);
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
