package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.copy;
import static backend.BackendServer.fail;
import static backend.BackendServer.m;
import static backend.BackendServer.newestFirst;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.Reference.fmt;
import static backend.Reference.number;

/**
 * The clinical side of the backend stand-in: the case library (articles, views, collections), the
 * ultrasound devices with their sections and pictures, and diagnoses with their computed results.
 */
final class Clinic {
    private static final String HOT = "医生热门";
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** title, tags, finding */
    private static final String[][] ARTICLES = {
            {"胎儿室间隔缺损的产前超声诊断", "胎儿心脏," + HOT, "四腔心切面显示室间隔膜周部回声中断约3mm，彩色多普勒见过隔分流。"},
            {"胎儿侧脑室增宽一例", "神经系统," + HOT, "侧脑室横切面测得侧脑室后角宽约12mm，脉络丛呈悬垂征。"},
            {"胎儿唇腭裂的三维超声表现", "颜面部," + HOT, "鼻唇冠状切面见上唇连续性中断，三维成像显示左侧唇裂。"},
            {"前置胎盘伴胎盘植入", "胎盘脐带," + HOT, "胎盘下缘完全覆盖宫颈内口，胎盘后低回声带消失，可见多个胎盘陷窝。"},
            {"胎儿生长受限的超声评估", "胎儿生长," + HOT, "腹围及估测体重低于同孕周第10百分位，脐动脉舒张末期血流缺失。"},
            {"双胎输血综合征", "双胎妊娠", "单绒毛膜双羊膜囊双胎，一胎羊水过多、膀胱充盈，另一胎羊水过少、膀胱未显示。"},
            {"胎儿肾盂分离的随访", "泌尿系统", "双肾横切面见右肾盂前后径约8mm，输尿管未见扩张，随访至孕晚期无进展。"},
            {"胎儿股骨短小与骨骼发育不良", "骨骼系统", "股骨长低于同孕周第5百分位，股骨弯曲，胸廓狭小。"},
            {"脐带绕颈的超声识别", "胎盘脐带", "颈部横切面见U形压迹，彩色多普勒显示脐带绕颈一周。"},
            {"胎儿小脑蚓部发育不良", "神经系统", "小脑横切面见小脑蚓部部分缺失，第四脑室与后颅窝池相通。"},
            {"胎儿法洛四联症", "胎儿心脏", "左室流出道切面见主动脉增宽骑跨于室间隔之上，右室流出道及肺动脉狭窄。"},
            {"羊水过多的病因分析", "产科超声", "羊水指数28cm，多切面未显示胎儿胃泡，提示食管闭锁可能。"}};

    private final BackendServer s;
    /** Articles, newest first: uuid, title, headImgs, tags, content, views (int), createTime. */
    private final List<Map<String, Object>> articles = new ArrayList<>();
    /** uid -> collected article uuids, in the order collected */
    private final Map<String, Set<String>> collects = new HashMap<>();
    /** device code -> device (id, code, names, diagnosisType, createTime, connected, concepts) */
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Pictures of all devices, newest first. */
    private final List<Map<String, Object>> pictures = new ArrayList<>();
    /** conceptId -> the picCode last checked for it (device/check) */
    final Map<Integer, String> checks = new HashMap<>();
    /** diagnosisId -> record, each with its "result" */
    final Map<String, Map<String, Object>> diagnoses = new LinkedHashMap<>();
    private int nextPicture = 1, nextDiagnosis = 1;

    Clinic(BackendServer server) {
        s = server;
        seedArticles();
        seedDevice(1, "DEV001", "彩色多普勒超声诊断仪", "VX-8", "市妇幼保健院", "超声科", 2);
        seedDevice(2, "DEV002", "便携式超声诊断仪", "VX-3", "县人民医院", "妇产科", 1);
        s.route("listArticle", this::listArticles);
        s.route("detailArticle", r -> ok("data", view(article(r))));
        s.route("relatedArticle", this::related);
        s.route("action", this::action);
        s.route("hasCollect", r -> ok("data", collected(r.p("uid")).contains(article(r).get("uuid"))));
        s.route("collects", this::collectList);
        s.route("home/case/list", r -> ok("result", page(views(tagged(HOT)), r)));
        s.route("home/pics/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : tagged(HOT)) out.add(m("uuid", a.get("uuid"), "picUrl", ((List<?>) a.get("headImgs")).get(0)));
            return ok("result", out);
        });
        s.route("device/connect", this::connect);
        s.route("device/disconnect", r -> {
            device(r.p("deviceId")).put("connected", false);
            return ok("errorMsg", "已断开设备");
        });
        s.route("device/pics", this::pics);
        s.route("device/check", this::check);
        s.route("device/diagnosis", this::diagnose);
        s.route("diagnosis/list", this::diagnosisList);
        s.route("diagnosis/info", r -> ok("result", pick(diagnosis(r), "id", "diagnosisType", "patientName", "patientAge",
                "patientCard", "patientPhone", "lastMenses", "pregnantHistory", "pregnantWeek", "createTime")));
        s.route("diagnosis/concept/list", r -> ok("result", diagnosis(r).get("concepts")));
        s.route("diagnosis/result", r -> ok("result", diagnosis(r).get("result")));
        s.route("diagnosis/score", this::score);
    }

    // ---- case library ----

    private void seedArticles() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < ARTICLES.length; i++) {
            String[] a = ARTICLES[i];
            List<String> imgs = new ArrayList<>();
            StringBuilder html = new StringBuilder("<h3>病例资料</h3><p>孕妇").append(24 + i).append("岁，孕").append(20 + i)
                    .append("周，行常规产前超声检查。</p><h3>超声所见</h3><p>").append(a[2]).append("</p><h3>讨论</h3><p>")
                    .append(a[0]).append("的诊断要点在于规范获取标准切面并准确测量；发现异常后应多切面观察，并建议进一步检查及遗传咨询。</p>");
            for (int k = 0; k <= i % 3; k++) {
                String url = s.file("article_" + i + "_" + k + ".png", BackendServer.png(96, 64, 0x202020, 0x505050 + 0x141414 * k + 0x0A0000 * i));
                imgs.add(url);
                html.append("<p><img src=\"").append(url).append("\" width=\"100%\"/></p>");
            }
            articles.add(m("uuid", UUID.randomUUID().toString().replace("-", ""), "title", a[0], "headImgs", imgs,
                    "tags", Arrays.asList(a[1].split(",")), "content", html.toString(), "views", 0, "createTime", now - (i * 2 + 1) * DAY));
        }
    }

    private static Map<String, Object> view(Map<String, Object> a) {
        Map<String, Object> v = copy(a);
        v.put("views", String.valueOf(a.get("views")));
        return v;
    }

    private static List<Map<String, Object>> views(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : list) out.add(view(a));
        return out;
    }

    private List<Map<String, Object>> tagged(String tag) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : articles) if (((List<?>) a.get("tags")).contains(tag)) out.add(a);
        return out;
    }

    private Map<String, Object> article(Req r) {
        String uuid = r.need("uuid", "缺少病例编号");
        for (Map<String, Object> a : articles) if (a.get("uuid").equals(uuid)) return a;
        throw fail("病例不存在");
    }

    /** By tag (tags) and by keyword (each of its words in title, content or tags); both empty list all. */
    private Object listArticles(Req r) {
        String tag = r.p("tags").trim(), key = r.p("keyword").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            boolean byTag = tag.isEmpty() || ((List<?>) a.get("tags")).contains(tag);
            boolean byKey = true;
            for (String word : key.split("\\s+")) byKey &= (a.get("title") + " " + a.get("content") + " " + a.get("tags")).contains(word);
            if (byTag && byKey) found.add(a);
        }
        return ok("data", views(page(found, r)));
    }

    /** Up to 5 other articles: those sharing this one's first tag, then those sharing another tag. */
    private Object related(Req r) {
        Map<String, Object> a = article(r);
        List<?> tags = (List<?>) a.get("tags");
        List<Map<String, Object>> first = new ArrayList<>(), other = new ArrayList<>();
        for (Map<String, Object> o : articles) {
            List<?> shared = new ArrayList<>((List<?>) o.get("tags"));
            shared.retainAll(tags);
            if (o != a && !shared.isEmpty()) (shared.contains(tags.get(0)) ? first : other).add(view(o));
        }
        first.addAll(other);
        return ok("data", first.subList(0, Math.min(5, first.size())));
    }

    private Set<String> collected(String uid) {
        return collects.computeIfAbsent(uid.trim(), k -> new LinkedHashSet<>());
    }

    private Object action(Req r) {
        Map<String, Object> a = article(r);
        String type = r.p("actionType"), uid = r.p("uid").trim();
        if (type.equals("View")) {
            a.put("views", (Integer) a.get("views") + 1);
            return ok();
        }
        if (!type.equals("Collect") && !type.equals("UnCollect")) throw fail("不支持的操作");
        if (uid.isEmpty() || uid.equals("null")) throw fail("请先登录");
        if (type.equals("Collect")) collected(uid).add((String) a.get("uuid"));
        else collected(uid).remove(a.get("uuid"));
        return ok("errorMsg", type.equals("Collect") ? "收藏成功" : "已取消收藏");
    }

    private Object collectList(Req r) {
        List<String> uuids = newestFirst(new ArrayList<>(collected(r.need("uid", "请先登录"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String u : uuids) for (Map<String, Object> a : articles) if (a.get("uuid").equals(u)) out.add(a);
        return ok("data", views(page(out, r)));
    }

    // ---- devices ----

    /** A device with one section per Reference.CONCEPTS and 14 pictures: 3 in the last hour, 9 more in the last day, 2 older. */
    private void seedDevice(int id, String code, String name, String model, String hospital, String depart, int type) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> concepts = new ArrayList<>();
        for (int k = 0; k < Reference.CONCEPTS.length; k++) {
            int conceptId = id * 100 + k + 1;
            List<Map<String, Object>> props = new ArrayList<>();
            for (int j = 1; j < Reference.CONCEPTS[k].length; j++) {
                String[] ms = Reference.measure(Reference.CONCEPTS[k][j]);
                props.add(m("propId", conceptId * 10 + j, "conceptId", conceptId, "propName", ms[1], "unit", ms[2], "propValue", ""));
            }
            concepts.add(m("conceptId", conceptId, "conceptName", Reference.CONCEPTS[k][0], "diagnosisLevel", k < 3 ? 1 : 2,
                    "isProp", props.isEmpty() ? 0 : 1, "picUrl", "", "picCode", "", "conceptProps", props));
        }
        devices.put(code, m("id", id, "code", code, "deviceName", name, "deviceModel", model, "hospital", hospital,
                "depart", depart, "diagnosisType", type, "createTime", now - 90 * DAY, "connected", false, "concepts", concepts));
        for (int n = 0; n < 14; n++) {
            long at = n < 3 ? now - (n + 1) * MINUTE : n < 12 ? now - (n - 2) * 2 * HOUR : now - (n - 10) * DAY;
            String picCode = code + "-P" + String.format("%04d", n + 1);
            int shade = 0x606060 + 0x0A0A0A * (n % 8);
            pictures.add(m("id", nextPicture++, "deviceId", id, "conceptType", concepts.get(n % 6).get("conceptId"),
                    "picUrl", s.file("pic_" + picCode + ".png", BackendServer.png(80, 60, 0x101010, shade)),
                    "picCode", picCode, "generateTime", at, "createTime", at));
        }
        pictures.sort((a, b) -> Long.compare((Long) b.get("generateTime"), (Long) a.get("generateTime")));
    }

    /** The device by its code (the scanned QR text) or its numeric id. */
    private Map<String, Object> device(String key) {
        for (Map<String, Object> d : devices.values()) {
            if (d.get("code").equals(key.trim()) || d.get("id").toString().equals(key.trim())) return d;
        }
        throw fail("设备不存在");
    }

    private Object connect(Req r) {
        Map<String, Object> d = device(r.p("deviceId"));
        d.put("connected", true);
        Map<String, Object> out = pick(d, "id", "deviceName", "deviceModel", "hospital", "depart", "diagnosisType", "createTime");
        if (r.p("diagnosisType").matches("\\d+")) out.put("diagnosisType", Integer.parseInt(r.p("diagnosisType")));
        @SuppressWarnings("unchecked") List<Map<String, Object>> concepts = copy((List<Map<String, Object>>) d.get("concepts"));
        // A first screening (type 1: the guide, or a screening device) takes the section pictures only.
        if (out.get("diagnosisType").equals(1)) for (Map<String, Object> c : concepts) c.put("conceptProps", new ArrayList<>());
        out.put("concept", concepts);
        return ok("errorMsg", "设备连接成功", "result", out);
    }

    /** timeType 1: the last hour; 2: the last 24 hours; otherwise all; newest first. */
    private Object pics(Req r) {
        Object id = device(r.p("deviceId")).get("id");
        long since = r.p("timeType").equals("1") ? HOUR : r.p("timeType").equals("2") ? DAY : Long.MAX_VALUE / 2;
        long from = System.currentTimeMillis() - since;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : pictures) if (p.get("deviceId").equals(id) && (Long) p.get("generateTime") >= from) out.add(p);
        return ok("result", page(out, r));
    }

    /** Records the picture chosen for a section, after checking both exist and belong together. */
    private Object check(Req r) {
        String code = r.need("picCode", "缺少图像编号");
        int conceptId = r.num("conceptId", -1);
        String rejection = s.checkRejection;
        s.checkRejection = null;
        if (rejection != null) throw fail(rejection);
        for (Map<String, Object> p : pictures) {
            if (!p.get("picCode").equals(code)) continue;
            if (!p.get("picUrl").equals(r.p("picUrl"))) throw fail("图像地址与编号不符");
            for (Map<String, Object> d : devices.values()) {
                for (Object c : (List<?>) d.get("concepts")) {
                    if (((Map<?, ?>) c).get("conceptId").equals(conceptId) && d.get("id").equals(p.get("deviceId"))) {
                        checks.put(conceptId, code);
                        return ok();
                    }
                }
            }
            throw fail("切面不存在");
        }
        throw fail("图像不存在");
    }

    // ---- diagnoses ----

    private static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return "";
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /** Creates the patient record from the submitted DiagnosisModel and computes its result. */
    private Object diagnose(Req r) {
        JsonObject dev = obj(r.json, "device"), dia = obj(r.json, "diagnosis");
        if (dia == null) throw fail("缺少诊断信息");
        String uid = str(dia, "uid").isEmpty() ? str(dev, "uid") : str(dia, "uid");
        s.accounts.doctor(uid);
        Map<String, Object> device = device(str(dia, "deviceId").isEmpty() ? str(dev, "id") : str(dia, "deviceId"));
        if (str(dia, "patientName").trim().isEmpty()) throw fail("请填写患者姓名");
        JsonArray pics = r.json.has("diagnosisPics") && r.json.get("diagnosisPics").isJsonArray()
                ? r.json.getAsJsonArray("diagnosisPics") : new JsonArray();
        String id = String.valueOf(nextDiagnosis++);
        Map<String, Object> d = m("id", id, "uid", uid, "deviceId", device.get("id"), "diagnosisType", str(dia, "diagnosisType"),
                "patientName", str(dia, "patientName"), "patientAge", str(dia, "patientAge"), "patientCard", str(dia, "patientCard"),
                "patientPhone", str(dia, "patientphone", "patientPhone"), "lastMenses", str(dia, "lastMenses"),
                "pregnantHistory", str(dia, "pregnantHistory"), "pregnantWeek", str(dia, "pregnancy_week", "pregnantWeek"),
                "createTime", System.currentTimeMillis(), "concepts", pics);
        d.put("result", evaluate(id, d, pics));
        diagnoses.put(id, d);
        return ok("errorMsg", "诊断完成", "result", d.get("result"));
    }

    /** Compares every numeric parameter of the submitted sections with its reference range at the patient's week. */
    private Map<String, Object> evaluate(String diagnosisId, Map<String, Object> d, JsonArray pics) {
        String week = (String) d.get("pregnantWeek");
        double ga = number(week.replaceAll("[^0-9.]", ""));
        List<Map<String, Object>> sicks = new ArrayList<>();
        List<String> abnormal = new ArrayList<>();
        StringBuilder details = new StringBuilder();
        int images = 0, params = 0;
        double worst = 0;
        for (JsonElement e : pics) {
            if (!e.isJsonObject()) continue;
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "picUrl").isEmpty()) images++;
            JsonArray props = c.has("conceptProps") && c.get("conceptProps").isJsonArray() ? c.getAsJsonArray("conceptProps") : new JsonArray();
            for (JsonElement pe : props) {
                JsonObject p = pe.isJsonObject() ? pe.getAsJsonObject() : null;
                String[] ms = Reference.measure(str(p, "propName"));
                double v = number(str(p, "propValue"));
                double[] range = ms == null || Double.isNaN(v) ? null : Reference.range(ms[0], ga);
                if (range == null) continue;
                params++;
                String state = v < range[0] ? "偏小" : v > range[1] ? "偏大" : "正常";
                details.append(str(c, "conceptName")).append(" ").append(ms[1]).append("：").append(fmt(v, 1)).append(ms[2])
                        .append("（参考范围 ").append(fmt(range[0], 1)).append("-").append(fmt(range[1], 1)).append(ms[2])
                        .append("），").append(state).append("。\n");
                if (!state.equals("正常")) {
                    abnormal.add(ms[1] + state);
                    sicks.add(m("propName", ms[1] + state, "propValue", fmt(v, 1) + ms[2]));
                    worst = Math.max(worst, Math.abs(v - range[2]) / range[3]);
                }
            }
        }
        String overview = "患者" + d.get("patientName") + (Double.isNaN(ga) ? "" : "，孕" + week + "周") + "。共提交" + images
                + "个切面图像，评估" + params + "项参数，" + (abnormal.isEmpty() ? "均在参考范围内。" : abnormal.size() + "项超出参考范围。");
        Map<String, Object> res = m("id", diagnosisId, "diagnosisId", diagnosisId, "resultType", abnormal.isEmpty() ? "1" : "2",
                "sicks", sicks, "overview", overview, "details", details.toString().trim(), "resultRemark", "", "resultScore", "");
        if (!abnormal.isEmpty()) {
            res.put("resultTitle", "疑似异常：" + String.join("、", abnormal));
            res.put("resultRate", fmt(100 * (2 * Reference.phi(worst) - 1), 1) + "%");
        }
        return res;
    }

    private Map<String, Object> diagnosis(Req r) {
        Map<String, Object> d = diagnoses.get(r.need("diagnosisId", "缺少病例编号"));
        if (d == null) throw fail("病例不存在");
        return d;
    }

    /** The doctor's own records and the cases of transfers the doctor accepted, newest first. */
    private Object diagnosisList(Req r) {
        String uid = s.accounts.doctor(r.need("uid", "缺少医生编号")).get("doctorId").toString();
        Set<Object> accepted = new LinkedHashSet<>();
        for (Map<String, Object> t : s.accounts.transfers) {
            if (uid.equals(t.get("toDoctorId")) && t.get("status").equals(Accounts.ACCEPTED)) accepted.add(t.get("caseId"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : newestFirst(new ArrayList<>(diagnoses.values()))) {
            if (uid.equals(d.get("uid")) || accepted.contains(d.get("id"))) {
                out.add(pick(d, "id", "diagnosisType", "patientName", "patientAge", "createTime"));
            }
        }
        return ok("result", page(out, r));
    }

    private Object score(Req r) {
        String id = r.need("id", "缺少诊断结果编号"), score = r.p("resultScore").trim();
        if (!Arrays.asList("0", "1", "2").contains(score)) throw fail("请选择评价");
        for (Map<String, Object> d : diagnoses.values()) {
            @SuppressWarnings("unchecked") Map<String, Object> res = (Map<String, Object>) d.get("result");
            if (res.get("id").equals(id)) {
                res.put("resultScore", score);
                res.put("resultRemark", r.p("resultRemark"));
                return ok("errorMsg", "提交成功");
            }
        }
        throw fail("诊断结果不存在");
    }
}
