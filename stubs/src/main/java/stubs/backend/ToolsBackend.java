package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

/**
 * The back end's study tools, part of {@link BackendStandIn}: the error book of each user (its
 * subjects with the mistakes kept in each, the labels of its settings) and the error papers the
 * user made from it.
 *
 * <p>GraphQL: ErrorBookHomeQuery answers setting {emotionLevel, errorReason, importance,
 * difficulty} and subjectList {items [{id, code, title, icon, count, questionTypes}]}, the count
 * being the user's mistakes in the subject; BannerQuery {type} answers the banners kept for the
 * type (none unless a test adds one); ErrorRecordQuery {filter, page} and ErrorBookRecordsQuery
 * {subjectId, page} answer a page of ten of the user's error papers, newest first, of the subject
 * or of all; DeleteErrorBookRecordMutation {input {recordId}} removes one of the user's papers.
 * ErrorPaperMutation {input {subjectId, name, paperPdf, answerPdf, errorBookSns, paperImages,
 * answerImages}} keeps the error paper a summary made (each of its mistakes printed once more) and
 * answers its sn; REST GET app/image/tool/tool_error_summary_stencil*.png serves a template's page.
 * The mistakes themselves and their operations are {@link ErrorBookBackend}'s.
 * PageByIdQuery and LegacyPageByIdQuery {id} answer page {title, layout {icons, floors}} of the
 * pages a test keeps, or an error for an unknown page.
 */
public final class ToolsBackend {
    static final int PAGE_SIZE = 10;

    /** The subjects of the error book: id, code and title. */
    static final String[][] SUBJECTS = {
            {"1", "chinese", "语文"}, {"2", "math", "数学"}, {"3", "english", "英语"},
            {"4", "physics", "物理"}, {"5", "chemistry", "化学"}, {"6", "biology", "生物"},
            {"7", "history", "历史"}, {"8", "geography", "地理"}, {"9", "politics", "政治"},
            {"10", "science", "科学"},
    };

    /** The reasons of a mistake and its difficulties, by code. */
    static final Map<String, String> REASONS = Map.of("careless", "粗心大意", "conceptFuzzy", "概念模糊", "knowledge", "知识盲点",
            "operationError", "计算错误", "topicError", "审题错误", "wrongIdea", "思路错误");
    static final Map<String, String> DIFFICULTIES = Map.of("easy", "容易", "general", "一般", "difficult", "较难", "simple", "简单",
            "veryDifficult", "很难");

    private final BackendStandIn standIn;
    private final ErrorBookBackend errorBook;
    private final Map<String, List<Map<String, Object>>> papers = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> banners = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> pages = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger(500);

    ToolsBackend(BackendStandIn standIn) {
        this.standIn = standIn;
        this.errorBook = new ErrorBookBackend(standIn);
    }

    // ---- test hooks ----

    /**
     * Keeps count more mistakes of the subject (its code, e.g. "math") in the user's error book, each
     * a photo question (its picture kept as an upload) without an answer.
     */
    public void addMistakes(String phone, String subjectCode, int count) {
        for (int i = 0; i < count; i++) {
            addMistake(phone, subjectCode, "", null);
        }
    }

    /**
     * Keeps a mistake of the subject (its code) dated today: a photo question with the answer's html
     * given, and the mastery level's code (null: none yet); answers the mistake, whose entries a test
     * may change.
     */
    public Map<String, Object> addMistake(String phone, String subjectCode, String answerHtml, String level) {
        String[] subject = java.util.Arrays.stream(SUBJECTS).filter(s -> s[1].equals(subjectCode)).findFirst().orElseThrow();
        String picture = errorBook.questionPicture("mistake-" + serial.incrementAndGet() + ".png", java.awt.Color.BLUE);
        Map<String, Object> mistake = errorBook.add(standIn.user(phone).sn, subject,
                "<div><img src='" + picture + "' style='width:100%;' /></div>", answerHtml, picture);
        if (level != null) {
            mistake.put("levelName", level);
        }
        return mistake;
    }

    /** A picture kept as an upload under the name (a white page with a bar of the colour); answers its url. */
    public String addPicture(String name, java.awt.Color color) {
        return errorBook.questionPicture(name, color);
    }

    /** The user's mistakes, newest first. */
    public List<Map<String, Object>> mistakes(String phone) {
        return new ArrayList<>(errorBook.mistakes(standIn.user(phone).sn));
    }

    /** Keeps an error paper the user made of the subject (its id); answers the paper's id. */
    public String addErrorPaper(String phone, String subjectId, String title, List<String> images, List<String> answers) {
        return (String) paper(standIn.user(phone).sn, subjectId, title, images, answers, null, null).get("id");
    }

    /** Keeps an error paper of the user (where no PDFs are given, one-page PDFs of it kept as uploads); answers it. */
    private Map<String, Object> paper(String userSn, String subjectId, String title, List<String> images,
            List<String> answers, String paperPdf, String answerPdf) {
        String id = String.valueOf(serial.incrementAndGet());
        Map<String, Object> paper = new LinkedHashMap<>();
        paper.put("id", id);
        paper.put("sn", "EP" + id);
        paper.put("subjectId", subjectId);
        paper.put("state", "finished");
        paper.put("pages", String.valueOf(images.size()));
        paper.put("date", "2026.12.16");
        paper.put("paperType", "error_paper");
        paper.put("title", title);
        paper.put("paperImages", new ArrayList<>(images));
        paper.put("answerImages", new ArrayList<>(answers));
        paper.put("paperPdf", paperPdf != null ? paperPdf
                : standIn.store("download/EP" + id + ".pdf", DocumentsBackend.onePagePdf("Error paper EP" + id + ": " + images.size() + " pages")));
        paper.put("answerPdf", answerPdf != null ? answerPdf
                : standIn.store("download/EP" + id + "-answer.pdf", DocumentsBackend.onePagePdf("Answers of EP" + id + ": " + answers.size() + " pages")));
        papers.computeIfAbsent(userSn, k -> new CopyOnWriteArrayList<>()).add(0, paper);
        return paper;
    }

    /** The REST answer for the request, or null when it is none of the tools': the summary templates' pictures. */
    MockResponse rest(String method, String path) {
        if (method.equals("GET") && path.startsWith("app/image/tool/tool_error_summary_stencil")) {
            return new MockResponse().setBody(new okio.Buffer().write(errorBook.stencilPicture()));
        }
        return null;
    }

    /** The error papers the user keeps, newest first. */
    public List<Map<String, Object>> errorPapers(String phone) {
        return new ArrayList<>(papers.getOrDefault(standIn.user(phone).sn, List.of()));
    }

    /**
     * Keeps a page of the content system: its title, icon entries and floors (each floor as the
     * app reads it: id, title, uiStyle, resourceType, subType, items [{itemId, title, route, free ...}]).
     */
    public void addPage(String id, String title, List<Map<String, Object>> icons, List<Map<String, Object>> floors) {
        Map<String, Object> layout = new LinkedHashMap<>();
        layout.put("icons", icons);
        layout.put("floors", floors);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("title", title);
        page.put("layout", layout);
        pages.put(id, page);
    }

    /** The GraphQL answer for the operation, or null when it is none of the tools'. */
    MockResponse graphql(String operation, JsonObject body, BackendStandIn.User user) {
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject()
                ? body.getAsJsonObject("variables") : new JsonObject();
        MockResponse mistake = errorBook.graphql(operation, variables, user);
        if (mistake != null) {
            return mistake;
        }
        switch (operation) {
            case "PageByIdQuery":
            case "LegacyPageByIdQuery": {
                Map<String, Object> page = pages.get(string(variables.get("id")));
                if (page == null) {
                    return standIn.gqlError(0, "页面不存在");
                }
                return standIn.data(Map.of("page", page));
            }
            case "ErrorBookHomeQuery":
                return home(user);
            case "ErrorPaperMutation": {
                JsonObject input = ErrorBookBackend.input(variables);
                List<String> sns = ErrorBookBackend.strings(input.get("errorBookSns"));
                Map<String, Object> paper = paper(user.sn, string(input.get("subjectId")), string(input.get("name")),
                        ErrorBookBackend.strings(input.get("paperImages")), ErrorBookBackend.strings(input.get("answerImages")),
                        string(input.get("paperPdf")), string(input.get("answerPdf")));
                paper.put("errorBookSns", sns);
                errorBook.printed(user.sn, sns);
                return standIn.data(Map.of("errorPaper", Map.of("id", paper.get("id"), "sn", paper.get("sn"))));
            }
            case "BannerQuery": {
                String type = string(variables.get("type"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("items", banners.getOrDefault(type == null ? "" : type, List.of()));
                return standIn.data(data);
            }
            case "ErrorRecordQuery":
                return recordPage(user, string(variables.get("filter")), variables.get("page"));
            case "ErrorBookRecordsQuery":
                return recordPage(user, string(variables.get("subjectId")), variables.get("page"));
            case "DeleteErrorBookRecordMutation": {
                JsonObject input = variables.has("input") ? variables.getAsJsonObject("input") : new JsonObject();
                String id = string(input.get("recordId"));
                List<Map<String, Object>> own = papers.getOrDefault(user.sn, new CopyOnWriteArrayList<>());
                boolean removed = own.removeIf(p -> p.get("id").equals(id));
                if (!removed) {
                    return standIn.gqlError(0, "组卷记录不存在");
                }
                return standIn.data(Map.of("result", Map.of("success", true)));
            }
            default:
                return null;
        }
    }

    private MockResponse home(BackendStandIn.User user) {
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("emotionLevel", Map.of("no", "不会", "just", "略懂", "normal", "一般", "basic", "基本掌握", "all", "完全掌握"));
        setting.put("errorReason", REASONS);
        setting.put("importance", Map.of("one", 1, "two", 2, "three", 3, "four", 4, "five", 5));
        setting.put("difficulty", DIFFICULTIES);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] subject : SUBJECTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", subject[0]);
            item.put("code", subject[1]);
            item.put("title", subject[2]);
            item.put("icon", "");
            item.put("count", errorBook.count(user.sn, subject[1]));
            item.put("questionTypes", List.of(Map.of("type", 1, "name", "选择题"), Map.of("type", 2, "name", "填空题"),
                    Map.of("type", 3, "name", "解答题")));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("setting", setting);
        data.put("subjectList", Map.of("items", items));
        return standIn.data(data);
    }

    private MockResponse recordPage(BackendStandIn.User user, String subjectId, JsonElement pageValue) {
        int page = pageValue == null || pageValue.isJsonNull() ? 1 : pageValue.getAsInt();
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> paper : papers.getOrDefault(user.sn, List.of())) {
            if (subjectId == null || subjectId.equals(paper.get("subjectId"))) {
                chosen.add(paper);
            }
        }
        int from = Math.min(chosen.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
        int to = Math.min(chosen.size(), from + PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", new ArrayList<>(chosen.subList(from, to)));
        return standIn.data(data);
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
