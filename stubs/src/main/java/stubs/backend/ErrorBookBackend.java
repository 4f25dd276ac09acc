package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

/**
 * The back end's error book, part of {@link ToolsBackend}: the mistakes of each user, each with its
 * subject, date, mastery level, reason, question type, difficulty, importance, source, grade and
 * its question (the question's and answer's html, the photo taken).
 *
 * <p>GraphQL: ErrorBookListQuery {subjectId, startDate, endDate, sourceCode, filterLevel, levelId,
 * reasonCode, gradeCode, subjectCode, difficultyCode, importanceCode, stageId, page, perPage}
 * answers items, the user's mistakes of the subject that pass every filter given, newest first;
 * DeleteErrorBooksMutation {input {sns}} removes them; ErrorBookMarkMutation {input {sns, level,
 * reason, difficulty, importance}} sets the attributes given on them; UpdateErrorBookMutation
 * {input {id, level, reason, subjectId, grade, studyPeriod, questionType, difficulty, importance,
 * source}} sets a mistake's attributes, UpdateQuestionMutation {input {id, attributes {question,
 * answer, text, url, hwImg}}} its question's; CreateErrorBookMutation {input {subjectId, level, reason,
 * ..., questionAttr}} keeps a new mistake and answers it and its question, ErrorBookMutation {input
 * {subjectId, level, reason, source, images [{question, url, hwImg}]}} one per picture, answering
 * their sns.
 */
final class ErrorBookBackend {
    /** Mastery levels and importances by code, as the error book's home names them. */
    static final List<String> LEVELS = List.of("no", "just", "normal", "basic", "all");
    static final List<String> IMPORTANCES = List.of("one", "two", "three", "four", "five");
    /** The question types of every subject, by their number. */
    static final Map<String, String> QUESTION_TYPES = Map.of("1", "选择题", "2", "填空题", "3", "解答题");

    private final BackendStandIn standIn;
    private final Map<String, List<Map<String, Object>>> mistakes = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger(700);

    ErrorBookBackend(BackendStandIn standIn) {
        this.standIn = standIn;
    }

    /** The user's mistakes, newest first. */
    List<Map<String, Object>> mistakes(String userSn) {
        return mistakes.computeIfAbsent(userSn, k -> new CopyOnWriteArrayList<>());
    }

    int count(String userSn, String subjectCode) {
        return (int) mistakes(userSn).stream().filter(m -> subjectCode.equals(m.get("subjectCode"))).count();
    }

    /**
     * Keeps a mistake of the subject ({id, code, title}) with the question's and answer's html and
     * the photo's url; answers it, to be filled further.
     */
    Map<String, Object> add(String userSn, String[] subject, String questionHtml, String answerHtml, String photoUrl) {
        String id = String.valueOf(serial.incrementAndGet());
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", "Q" + id);
        question.put("sn", "QS" + id);
        question.put("name", "图片");
        question.put("question", questionHtml == null ? "" : questionHtml);
        question.put("answer", answerHtml == null ? "" : answerHtml);
        question.put("analysis", "");
        question.put("url", photoUrl == null ? "" : photoUrl);
        question.put("structType", "origin");
        Map<String, Object> mistake = new ConcurrentHashMap<>();
        mistake.put("id", id);
        mistake.put("sn", "EB" + id);
        mistake.put("date", LocalDate.now().toString());
        mistake.put("subjectId", subject[0]);
        mistake.put("subjectCode", subject[1]);
        mistake.put("subjectName", subject[2]);
        mistake.put("levelName", "no");
        mistake.put("printerOrdersCount", "0");
        mistake.put("questionInfo", question);
        mistakes(userSn).add(0, mistake);
        return mistake;
    }

    /** A picture of a question, kept as an upload: a white page with a coloured bar, served at its url. */
    String questionPicture(String name, Color color) {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 320, 120);
        g.setColor(color);
        g.fillRect(20, 40, 280, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return standIn.store(name, out.toByteArray());
    }

    /** Counts one more print of each of the user's mistakes of the sns. */
    void printed(String userSn, List<String> sns) {
        for (Map<String, Object> mistake : mistakes(userSn)) {
            if (sns.contains((String) mistake.get("sn"))) {
                mistake.put("printerOrdersCount", String.valueOf(Integer.parseInt((String) mistake.get("printerOrdersCount")) + 1));
            }
        }
    }

    /** A summary template's page: white, 1240 by 1754 pixels, with a thin grey margin line. */
    byte[] stencilPicture() {
        BufferedImage image = new BufferedImage(1240, 1754, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1240, 1754);
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(30, 30, 1180, 1694);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The GraphQL answer for the operation, or null when it is none of the error book's. */
    MockResponse graphql(String operation, JsonObject variables, BackendStandIn.User user) {
        switch (operation) {
            case "ErrorBookListQuery":
                return list(user, variables);
            case "DeleteErrorBooksMutation": {
                List<String> sns = strings(input(variables).get("sns"));
                boolean removed = mistakes(user.sn).removeIf(m -> sns.contains((String) m.get("sn")));
                return standIn.data(Map.of("result", Map.of("success", removed)));
            }
            case "ErrorBookMarkMutation": {
                JsonObject input = input(variables);
                List<String> sns = strings(input.get("sns"));
                int marked = 0;
                for (Map<String, Object> mistake : mistakes(user.sn)) {
                    if (sns.contains((String) mistake.get("sn"))) {
                        set(mistake, "levelName", input.get("level"));
                        set(mistake, "reasonCode", input.get("reason"));
                        set(mistake, "difficultyCode", input.get("difficulty"));
                        set(mistake, "importanceCode", input.get("importance"));
                        marked++;
                    }
                }
                return standIn.data(Map.of("result", Map.of("success", marked == sns.size() && marked > 0)));
            }
            case "UpdateErrorBookMutation": {
                JsonObject input = input(variables);
                Map<String, Object> mistake = find(user, "id", string(input.get("id")));
                if (mistake == null) {
                    return standIn.gqlError(0, "错题不存在");
                }
                set(mistake, "levelName", input.get("level"));
                set(mistake, "reasonCode", input.get("reason"));
                set(mistake, "stageId", input.get("grade"));
                set(mistake, "gradeCode", input.get("studyPeriod"));
                set(mistake, "questionType", input.get("questionType"));
                set(mistake, "difficultyCode", input.get("difficulty"));
                set(mistake, "importanceCode", input.get("importance"));
                String subjectId = string(input.get("subjectId"));
                for (String[] subject : ToolsBackend.SUBJECTS) {
                    if (subject[0].equals(subjectId)) {
                        mistake.put("subjectId", subject[0]);
                        mistake.put("subjectCode", subject[1]);
                        mistake.put("subjectName", subject[2]);
                    }
                }
                setQuestion(mistake, "structType", input.get("source"));
                return standIn.data(Map.of("updateErrorBook", Map.of("success", true)));
            }
            case "UpdateQuestionMutation": {
                JsonObject input = input(variables);
                Map<String, Object> mistake = find(user, "questionId", string(input.get("id")));
                if (mistake == null) {
                    return standIn.gqlError(0, "题目不存在");
                }
                JsonObject attributes = input.has("attributes") ? input.getAsJsonObject("attributes") : new JsonObject();
                for (String key : List.of("question", "answer", "text", "url", "hwImg")) {
                    setQuestion(mistake, key, attributes.get(key));
                }
                return standIn.data(Map.of("updateQuestion", Map.of("success", true, "result", true)));
            }
            case "CreateErrorBookMutation": {
                JsonObject input = input(variables);
                String[] subject = subject(string(input.get("subjectId")));
                if (subject == null) {
                    return standIn.gqlError(0, "学科不存在");
                }
                JsonObject attr = input.has("questionAttr") ? input.getAsJsonObject("questionAttr") : new JsonObject();
                Map<String, Object> mistake = add(user.sn, subject, string(attr.get("question")),
                        string(attr.get("answer")), string(attr.get("url")));
                setQuestion(mistake, "hwImg", attr.get("hwImg"));
                set(mistake, "levelName", input.get("level"));
                set(mistake, "reasonCode", input.get("reason"));
                set(mistake, "stageId", input.get("grade"));
                set(mistake, "gradeCode", input.get("studyPeriod"));
                set(mistake, "questionType", input.get("questionType"));
                set(mistake, "difficultyCode", input.get("difficulty"));
                set(mistake, "importanceCode", input.get("importance"));
                setQuestion(mistake, "structType", input.get("source"));
                Map<String, Object> created = new LinkedHashMap<>();
                created.put("finished", true);
                created.put("errorBook", Map.of("id", mistake.get("id"), "sn", mistake.get("sn")));
                created.put("question", Map.of("id", question(mistake).get("id"), "sn", question(mistake).get("sn")));
                return standIn.data(Map.of("createErrorBook", created));
            }
            case "ErrorBookMutation": {
                JsonObject input = input(variables);
                String[] subject = subject(string(input.get("subjectId")));
                if (subject == null) {
                    return standIn.gqlError(0, "学科不存在");
                }
                List<String> sns = new ArrayList<>();
                JsonElement images = input.get("images");
                for (JsonElement element : images != null && images.isJsonArray() ? (JsonArray) images : new JsonArray()) {
                    JsonObject image = element.getAsJsonObject();
                    Map<String, Object> mistake = add(user.sn, subject, string(image.get("question")), "",
                            string(image.get("url")));
                    setQuestion(mistake, "hwImg", image.get("hwImg"));
                    set(mistake, "levelName", input.get("level"));
                    set(mistake, "reasonCode", input.get("reason"));
                    setQuestion(mistake, "structType", input.get("source"));
                    sns.add((String) mistake.get("sn"));
                }
                return standIn.data(Map.of("result", Map.of("errorBookSns", sns)));
            }
            default:
                return null;
        }
    }

    /** The subject of the id ({id, code, title}), or null. */
    private static String[] subject(String id) {
        for (String[] subject : ToolsBackend.SUBJECTS) {
            if (subject[0].equals(id)) {
                return subject;
            }
        }
        return null;
    }

    /** The user's mistake of the id, or of the question id ("questionId"), or null. */
    private Map<String, Object> find(BackendStandIn.User user, String key, String id) {
        for (Map<String, Object> mistake : mistakes(user.sn)) {
            Object value = key.equals("questionId") ? question(mistake).get("id") : mistake.get(key);
            if (value != null && value.equals(id)) {
                return mistake;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> question(Map<String, Object> mistake) {
        return (Map<String, Object>) mistake.get("questionInfo");
    }

    private static void setQuestion(Map<String, Object> mistake, String key, JsonElement value) {
        if (value != null && !value.isJsonNull()) {
            question(mistake).put(key, value.getAsString());
        }
    }

    private MockResponse list(BackendStandIn.User user, JsonObject v) {
        String subjectId = string(v.get("subjectId"));
        String start = string(v.get("startDate"));
        String end = string(v.get("endDate"));
        String printed = string(v.get("levelId"));
        String type = string(v.get("subjectCode"));
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> mistake : mistakes(user.sn)) {
            String date = (String) mistake.get("date");
            Map<String, Object> question = question(mistake);
            int prints = Integer.parseInt((String) mistake.get("printerOrdersCount"));
            if ((subjectId == null || subjectId.equals(mistake.get("subjectId")))
                    && (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)
                    && matches(v, "sourceCode", question.get("structType"))
                    && matches(v, "filterLevel", mistake.get("levelName"))
                    && matches(v, "reasonCode", mistake.get("reasonCode"))
                    && matches(v, "gradeCode", mistake.get("gradeCode"))
                    && matches(v, "difficultyCode", mistake.get("difficultyCode"))
                    && matches(v, "importanceCode", mistake.get("importanceCode"))
                    && matches(v, "stageId", mistake.get("stageId"))
                    && (type == null || type.equals(String.valueOf(mistake.get("questionType"))))
                    && (printed == null || (printed.equals("2") ? prints >= 2 : prints == Integer.parseInt(printed)))) {
                chosen.add(item(mistake));
            }
        }
        int perPage = v.has("perPage") ? v.get("perPage").getAsInt() : 10;
        int page = Math.max(1, v.has("page") ? v.get("page").getAsInt() : 1);
        int from = Math.min(chosen.size(), (page - 1) * perPage);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", new ArrayList<>(chosen.subList(from, Math.min(chosen.size(), from + perPage))));
        return standIn.data(data);
    }

    /** The mistake as the list reads it: its labels beside its codes. */
    private Map<String, Object> item(Map<String, Object> mistake) {
        Map<String, Object> item = new LinkedHashMap<>(mistake);
        String importance = (String) mistake.get("importanceCode");
        item.put("levelText", importance == null ? "0" : String.valueOf(IMPORTANCES.indexOf(importance) + 1));
        item.put("reasonText", label(ToolsBackend.REASONS, mistake.get("reasonCode")));
        item.put("difficultyText", label(ToolsBackend.DIFFICULTIES, mistake.get("difficultyCode")));
        item.put("questionTypeText", label(QUESTION_TYPES, mistake.get("questionType")));
        return item;
    }

    private static String label(Map<String, String> labels, Object code) {
        return code == null ? null : labels.get(code);
    }

    private static boolean matches(JsonObject v, String name, Object value) {
        String wanted = string(v.get(name));
        return wanted == null || wanted.equals(value);
    }

    private static void set(Map<String, Object> mistake, String key, JsonElement value) {
        if (value != null && !value.isJsonNull()) {
            mistake.put(key, value.getAsString());
        }
    }

    static JsonObject input(JsonObject variables) {
        return variables.has("input") && variables.get("input").isJsonObject() ? variables.getAsJsonObject("input") : new JsonObject();
    }

    static List<String> strings(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement e : (JsonArray) element) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
