package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;

/**
 * Reference data of the backend stand-in: fetal biometry reference ranges (used by the calculators
 * and by diagnosis), the triage question trees, the H5 guide steps and their pages, the training
 * video tree and the app versions.
 */
final class Reference {
    /** Measurements: key, name, unit. */
    static final String[][] MEASURES = {{"GA", "孕周", "周"}, {"BPD", "双顶径", "mm"}, {"HC", "头围", "mm"},
            {"TCD", "小脑横径", "mm"}, {"AC", "腹围", "mm"}, {"FL", "股骨长", "mm"}, {"HL", "肱骨长", "mm"},
            {"LV", "侧脑室宽度", "mm"}, {"CM", "后颅窝池深度", "mm"}, {"FHR", "胎心率", "次/分"}};
    /** Ultrasound sections a device captures: name, then the keys of the measurements taken on it. */
    static final String[][] CONCEPTS = {{"丘脑横切面", "BPD", "HC"}, {"侧脑室横切面", "LV"}, {"小脑横切面", "TCD", "CM"},
            {"上腹部横切面", "AC"}, {"股骨长轴切面", "FL"}, {"四腔心切面", "FHR"}};
    /** Calculator groups per type: type 1 by gestational week, 2 by BPD, 3 by FL. */
    private static final String[][][] GROUPS = {
            {{"头部", "BPD", "HC", "TCD"}, {"腹部", "AC"}, {"四肢", "FL", "HL"}},
            {{"孕周估算", "GA"}, {"生长参数", "HC", "AC", "FL"}},
            {{"孕周估算", "GA"}, {"生长参数", "BPD", "HC", "AC"}}};
    private static final double MIN_GA = 14, MAX_GA = 42, Z90 = 1.645;

    private final BackendServer s;
    final String systemIcon;
    private final List<Map<String, Object>> diseases = new ArrayList<>();
    /** diseaseId + "/" + parentId -> the list questionnaire/queryQuestionnaireList answers. */
    private final Map<String, List<Map<String, Object>>> tree = new HashMap<>();
    private final List<Map<String, Object>> steps = new ArrayList<>();
    private final Map<String, Object> videos;
    private final List<Map<String, Object>> versions = new ArrayList<>();
    private int nextId = 1;

    Reference(BackendServer server) {
        s = server;
        systemIcon = s.file("system.png", BackendServer.png(48, 48, 0x1E88E5, 0xFFFFFF));
        seedTriage();
        seedGuide();
        videos = video("全部医院", new Object[][]{
                {"华东区", new Object[][]{{"市妇幼保健院", new Object[][]{{"产科超声基础"}, {"胎儿心脏筛查"}}},
                        {"市第一人民医院", new Object[][]{{"胎儿神经系统超声"}, {"NT测量规范"}}}}},
                {"华南区", new Object[][]{{"省人民医院", new Object[][]{{"胎儿生长评估"}, {"胎盘与脐带"}}}}}});
        versions.add(m("versionCode", 1, "versionName", "1.0.0", "content", "首个版本。",
                "apkUrl", s.base + "/files/doctor-1.0.0.apk", "systemType", "1", "appType", "1"));
        versions.add(m("versionCode", 2, "versionName", "1.1.0", "content", "新增转诊消息提醒；优化智能诊断。",
                "apkUrl", s.base + "/files/doctor-1.1.0.apk", "systemType", "1", "appType", "1"));
        s.route("cal/getItems2", this::items);
        s.route("cal/limits", this::limits);
        s.route("cal/getQScore", this::qScore);
        s.route("disease/queryTree", r -> ok("result", diseases));
        s.route("questionnaire/queryQuestionnaireList", this::questions);
        s.route("home/h5/page", r -> ok("result", m("steps", steps)));
        s.route("hospital/getVideoList", r -> ok("result", videos));
        s.route("version/get", this::versions);
    }

    // ---- reference ranges ----

    static String[] measure(String keyOrName) {
        for (String[] ms : MEASURES) if (ms[0].equals(keyOrName) || ms[1].equals(keyOrName)) return ms;
        return null;
    }

    /** Expected value at gestational week ga (Hadlock-type regressions, in mm). */
    private static double mean(String key, double ga) {
        switch (key) {
            case "GA": return ga;
            case "BPD": return 10 * (-3.08 + 0.41 * ga - 0.000061 * ga * ga * ga);
            case "HC": return 10 * (-11.48 + 1.56 * ga - 0.0002548 * ga * ga * ga);
            case "AC": return 10 * (-13.3 + 1.61 * ga - 0.00998 * ga * ga);
            case "FL": return 10 * (-3.91 + 0.427 * ga - 0.0034 * ga * ga);
            case "HL": return 0.92 * mean("FL", ga);
            default: return ga <= 24 ? ga : ga + 0.4 * (ga - 24); // TCD
        }
    }

    /**
     * The 90% reference range of a measurement at week ga: {low, high, mean, sd}; null when the
     * measurement is unknown, or depends on ga and ga is not a number.
     */
    static double[] range(String key, double ga) {
        double[] fixed = key.equals("LV") ? new double[]{0, 10} : key.equals("CM") ? new double[]{2, 10}
                : key.equals("FHR") ? new double[]{110, 160} : null;
        if (fixed != null) return new double[]{fixed[0], fixed[1], (fixed[0] + fixed[1]) / 2, (fixed[1] - fixed[0]) / (2 * Z90)};
        if (measure(key) == null || Double.isNaN(ga)) return null;
        double mean = mean(key, ga), cv = key.equals("AC") || key.equals("TCD") ? 0.065 : key.equals("HL") ? 0.07 : 0.05;
        return new double[]{mean - Z90 * cv * mean, mean + Z90 * cv * mean, mean, cv * mean};
    }

    /** Standard normal distribution function (Abramowitz-Stegun 7.1.26). */
    static double phi(double z) {
        double t = 1 / (1 + 0.3275911 * Math.abs(z) / Math.sqrt(2));
        double erf = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429))))
                * Math.exp(-z * z / 2);
        return z >= 0 ? (1 + erf) / 2 : (1 - erf) / 2;
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static String fmt(double v, int places) {
        return String.format(Locale.ROOT, "%." + places + "f", v);
    }

    // ---- calculators ----

    private String[][] groups(Req r) {
        int type = r.num("type", 0);
        if (type < 1 || type > 3) throw fail("计算类型不正确");
        return GROUPS[type - 1];
    }

    /** The gestational week for the request's x: the week itself (type 1), or estimated from BPD (2) or FL (3). */
    private double week(Req r) {
        double x = number(r.p("x"));
        if (Double.isNaN(x)) throw fail("请输入正确的数值");
        String key = r.p("type").trim().equals("1") ? "GA" : r.p("type").trim().equals("2") ? "BPD" : "FL";
        double low = MIN_GA, high = MAX_GA;
        if (x < mean(key, low) || x > mean(key, high)) {
            throw fail(measure(key)[1] + "超出可计算范围（" + fmt(mean(key, low), 1) + "-" + fmt(mean(key, high), 1) + measure(key)[2] + "）");
        }
        if (key.equals("GA")) return x;
        while (high - low > 1e-6) {
            double mid = (low + high) / 2;
            if (mean(key, mid) < x) low = mid;
            else high = mid;
        }
        return low;
    }

    private Object items(Req r) {
        String type = r.p("type").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] g : groups(r)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 1; i < g.length; i++) {
                list.add(m("id", type + "-" + g[i], "name", measure(g[i])[1], "unit", measure(g[i])[2]));
            }
            out.add(m("name", g[0], "list", list));
        }
        return ok("result", out);
    }

    private Object limits(Req r) {
        String[][] groups = groups(r);
        double ga = week(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] g : groups) {
            for (int i = 1; i < g.length; i++) {
                double[] range = range(g[i], ga);
                out.add(m("id", r.p("type").trim() + "-" + g[i], "lowLimit", fmt(range[0], 4), "upLimit", fmt(range[1], 4)));
            }
        }
        return ok("result", out);
    }

    /** QScore: the share of the reference population below the value y; coloured by how far out it lies. */
    private Object qScore(Req r) {
        String id = r.need("item_id", "缺少计算项目"), type = r.p("type").trim();
        String key = null;
        for (String[] g : groups(r)) for (int i = 1; i < g.length; i++) if (id.equals(type + "-" + g[i])) key = g[i];
        if (key == null) throw fail("计算项目不存在");
        double y = number(r.p("y"));
        if (Double.isNaN(y)) throw fail("请输入正确的测量值");
        double[] range = range(key, week(r));
        double q = phi((y - range[2]) / range[3]);
        String color = q >= 0.05 && q <= 0.95 ? "2E7D32" : q >= 0.01 && q <= 0.99 ? "F9A825" : "C62828";
        return ok("result", m("itemId", id, "QScore", fmt(q, 4), "color", color));
    }

    // ---- triage ----

    private static Object[] q(String question, String yes, Object[] ifYes, String no, Object[] ifNo) {
        return new Object[]{"1", question, yes, ifYes, no, ifNo};
    }

    private static Object[] end(String des) {
        return new Object[]{"3", des};
    }

    /** A result with a "继续检测" that goes on with next. */
    private static Object[] more(String des, Object[] next) {
        return new Object[]{"5", des, next};
    }

    private Map<String, Object> item(String type, Object des) {
        return m("id", String.valueOf(nextId++), "type", type, "des", des);
    }

    /** Puts the answer to (disease, parent) for node, and the answers below it. */
    private void put(String disease, String parent, Object[] node) {
        String type = (String) node[0];
        if (type.equals("1")) {
            Map<String, Object> qi = item("1", node[1]), a = item("2", node[2]), b = item("2", node[4]);
            tree.put(disease + "/" + parent, Arrays.asList(qi, a, b));
            put(disease, (String) a.get("id"), (Object[]) node[3]);
            put(disease, (String) b.get("id"), (Object[]) node[5]);
        } else {
            Map<String, Object> res = item(type, node[1]);
            tree.put(disease + "/" + parent, Arrays.asList(res));
            if (type.equals("5")) put(disease, (String) res.get("id"), (Object[]) node[2]);
        }
    }

    private void disease(String name, Object[] root) {
        String id = String.valueOf(diseases.size() + 1);
        diseases.add(m("id", id, "diseaseName", name));
        put(id, "", root);
    }

    private void seedTriage() {
        disease("妊娠期高血压", q("孕20周后是否有两次血压≥140/90mmHg？", "是",
                q("是否伴有尿蛋白阳性，或头痛、视物模糊、上腹痛？", "是", end("提示子痫前期可能。建议立即住院，评估母胎情况并控制血压。"), "否",
                        more("提示妊娠期高血压。建议一周内复测血压并查尿蛋白，复测后继续检测。",
                                q("复测血压是否仍≥140/90mmHg？", "是", end("妊娠期高血压诊断成立。建议每周产检，监测血压、尿蛋白及胎儿生长。"),
                                        "否", end("血压已恢复正常。建议继续常规产检，家中定期自测血压。")))),
                "否", end("目前不支持妊娠期高血压。建议继续常规产检，定期测量血压。")));
        Object[] ogtt = q("OGTT结果是否有任一项达到：空腹≥5.1、1小时≥10.0、2小时≥8.5mmol/L？", "是",
                end("符合妊娠期糖尿病诊断。建议营养科会诊、控制饮食并监测血糖，必要时胰岛素治疗。"), "否",
                end("OGTT正常，目前不支持妊娠期糖尿病。建议保持均衡饮食和适量运动。"));
        disease("妊娠期糖尿病", q("是否已在孕24-28周完成75g OGTT检查？", "是", ogtt, "否",
                more("建议在孕24-28周完成75g口服葡萄糖耐量试验（OGTT），检查后继续检测。", ogtt)));
        disease("胎动异常", q("胎动是否较平时减少一半以上，或12小时少于10次？", "是",
                q("是否伴有阴道流血、流液或持续腹痛？", "是", end("存在危险信号，请立即到医院就诊，行胎心监护及超声检查。"), "否",
                        more("建议左侧卧位安静计数胎动1小时，计数后继续检测。",
                                q("1小时内胎动是否≥3次？", "是", end("胎动基本正常。建议每天早中晚各计数胎动1小时。"),
                                        "否", end("胎动减少。请尽快到医院行胎心监护（NST）及超声评估。")))),
                "否", end("胎动正常。建议坚持每日自数胎动，如有变化及时就诊。")));
    }

    private Object questions(Req r) {
        String disease = r.need("diseaseId", "缺少疾病编号"), parent = r.p("parentId").trim();
        List<Map<String, Object>> list = tree.get(disease + "/" + parent);
        if (list == null) throw fail(tree.containsKey(disease + "/") ? "没有后续问题" : "疾病不存在");
        return ok("result", list);
    }

    // ---- guide, videos, versions ----

    private void seedGuide() {
        String[] titles = {"设备准备", "患者体位", "操作流程总览", "探头与参数设置", "确定胎位", "", "", "", "", "", "", "提交智能诊断"};
        for (int i = 0; i < titles.length; i++) {
            String title = i >= 5 && i <= 10 ? "采集" + CONCEPTS[i - 5][0] : titles[i];
            String body = i >= 5 && i <= 10 ? "按标准切面要求获取" + CONCEPTS[i - 5][0] + "，冻结图像后从图像库选取，并填写测量参数。"
                    : "第" + (i + 1) + "步：" + title + "。请按照规范完成本步骤后进入下一步。";
            steps.add(m("h5Url0", s.page("guide_" + i + ".html", title, body),
                    "h5Url", s.page("guide_step_" + i + ".html", "步骤" + (i + 1) + "：" + title, body),
                    "showBtn", i >= 5 && i <= 10 ? "1" : "0"));
        }
    }

    /** A video tree node: {hospitalName, videoUrl, children}; children are {name, children...} arrays. */
    private Map<String, Object> video(String name, Object[][] children) {
        String url = s.page("video_" + (nextId++) + ".html", name + " 培训视频", "本节为“" + name + "”的超声诊断培训课程。");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] c : children) list.add(video((String) c[0], c.length > 1 ? (Object[][]) c[1] : new Object[0][]));
        return m("hospitalName", name, "videoUrl", url, "children", list);
    }

    private Object versions(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : versions) {
            if ((r.p("systemType").isEmpty() || r.p("systemType").equals(v.get("systemType")))
                    && (r.p("appType").isEmpty() || r.p("appType").equals(v.get("appType")))) {
                list.add(0, BackendServer.pick(v, "versionCode", "versionName", "content", "apkUrl"));
            }
        }
        if (list.isEmpty()) throw fail("没有版本信息");
        return ok("result", list, "data", m("result", list));
    }
}
