/*
 * Serves the account, doctor profile, income, transfer and message routes that the constructor
 * registers on BackendServer, keeping all their data in in-memory maps and lists that the handlers
 * share. Register needs an unexpired, unused SMS code from getCode, and it creates both the login
 * record and a doctor profile under one passportId. Login issues a D_DToken cookie, which viewer
 * later maps back to that passportId. A transfer starts as pending-accept, and only move changes
 * its status, a single time. Each transfer and each move leaves a message for the other doctor,
 * and an accepted transfer also adds income for the receiver.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendServer.fail;
import static backend.BackendServer.m;
import static backend.BackendServer.newestFirst;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;

/**
 * The people side of the backend stand-in: accounts (SMS codes, register, reset, login with the
 * D_DToken cookie, IM signature, push binding), doctor profiles and uploads, income, case transfers
 * between doctors and the messages they leave.
 */
final class Accounts {
    /** Transfer status codes as the app names them (ReferralAdapter / ReferralDetailsActivity). */
    static final int PENDING_CONFIRM = 1, PENDING_ACCEPT = 2, ACCEPTED = 3, REJECTED = 4, CANCELLED = 5;
    private static final String[] STATUS = {"初始状态", "待确认", "待接收", "同意接收", "拒绝接收", "取消转诊"};
    private static final List<String> PROFILE = Arrays.asList("mobile", "imId", "doctorName", "depart", "hospital",
            "expertsSkill", "briefDesc", "headImgUrl", "certImgUrl", "doctorLevel");
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    private final BackendServer s;
    private final SecureRandom random = new SecureRandom();
    private final byte[] imKey = new byte[32];
    /** phone -> {passportId, mobilephone, password} */
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** phone -> the last code made for it: {code, until, used (once used)} */
    final Map<String, Map<String, Object>> codes = new HashMap<>();
    /** token -> passportId */
    final Map<String, String> tokens = new HashMap<>();
    /** doctorId (= passportId) -> profile */
    final Map<String, Map<String, Object>> doctors = new LinkedHashMap<>();
    final Map<String, String> pushIds = new HashMap<>();
    final Map<String, List<Map<String, Object>>> incomes = new HashMap<>();
    final List<Map<String, Object>> transfers = new ArrayList<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    private long nextPassport = 10001, nextUpload = 1;

    Accounts(BackendServer server) {
        s = server;
        random.nextBytes(imKey);
        s.route("user/*/getCode", this::getCode);
        s.route("user/register", this::register);
        s.route("user/resetPasswordByPhone", this::reset);
        s.route("c-platform/doLogin", this::login);
        s.route("im/sign/get", this::imSign);
        s.route("doctor/device/bind", r -> {
            pushIds.put(doctor(r.need("doctorId", "缺少医生编号")).get("doctorId").toString(), r.p("deviceId"));
            return ok();
        });
        s.route("doctor/add", this::addProfile);
        s.route("doctor/detail", r -> ok("result", doctor(r.need("doctorId", "缺少医生编号"))));
        s.route("doctor/search", this::search);
        s.route("doctor/list", r -> ok("result", page(new ArrayList<>(doctors.values()), r)));
        s.route("doctor/upload/file", this::upload);
        s.route("doctor/income-serial/list", this::incomeList);
        s.route("doctor/case/transfer", this::transfer);
        s.route("doctor/case/list", this::transferList);
        s.route("cases/queryTransferCaseById", this::transferDetail);
        s.route("doctor/case/accept", r -> move(r, ACCEPTED));
        s.route("doctor/case/reject", r -> move(r, REJECTED));
        s.route("doctor/case/cancel", r -> move(r, CANCELLED));
        s.route("doctor/msg/get", this::messageList);
        s.route("msg/mark/read", r -> {
            message(r).put("readStatus", "Readed");
            return ok();
        });
        s.route("msg/mark/delete", r -> {
            message(r).put("deleted", true);
            return ok("errorMsg", "删除成功");
        });
    }

    // ---- accounts ----

    private Object getCode(Req r) {
        String phone = r.seg(2);
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, m("code", code, "until", System.currentTimeMillis() + CODE_LIFE));
        System.out.println("[SMS] " + phone + " 验证码：" + code);
        return ok("errorMsg", "验证码已发送");
    }

    /** Checks the request's password pair and SMS code for the phone, and uses the code up. */
    private void checkCode(Req r, String phone) {
        String password = r.need("password", "请输入密码");
        if (!password.equals(r.p("repassword"))) throw fail("两次输入的密码不一致");
        Map<String, Object> c = codes.get(phone);
        if (c == null || c.containsKey("used") || (Long) c.get("until") < System.currentTimeMillis()) {
            throw fail("验证码已失效，请重新获取");
        }
        if (!c.get("code").equals(r.p("code").trim())) throw fail("验证码错误");
        c.put("used", true);
    }

    private Object register(Req r) {
        String phone = r.need("mobilephone", "请输入手机号");
        if (users.containsKey(phone)) throw fail("该手机号已注册");
        checkCode(r, phone);
        String id = String.valueOf(nextPassport++);
        users.put(phone, m("passportId", id, "mobilephone", phone, "password", r.p("password")));
        doctors.put(id, m("doctorId", id, "mobile", phone, "imId", "im_" + phone, "doctorLevel", 0));
        message(id, "2", null, null, "欢迎注册！完善个人资料并提交执业认证后，即可接收其他医生的转诊。");
        return ok("errorMsg", "注册成功");
    }

    private Object reset(Req r) {
        String phone = r.need("mobilephone", "请输入手机号");
        Map<String, Object> u = users.get(phone);
        if (u == null) throw fail("该手机号未注册");
        checkCode(r, phone);
        u.put("password", r.p("password"));
        return ok("errorMsg", "修改密码成功");
    }

    private Object login(Req r) {
        Map<String, Object> u = users.get(r.p("userName").trim());
        if (u == null || !u.get("password").equals(r.p("password"))) throw fail("用户名或密码错误");
        String token = hex(16);
        tokens.put(token, (String) u.get("passportId"));
        r.setCookie = "D_DToken=" + token + "; Path=/";
        return ok("errorMsg", "登录成功", "data", m("passportId", u.get("passportId"), "uid", u.get("passportId"),
                "mobilephone", u.get("mobilephone"), "token", token));
    }

    private Object imSign(Req r) throws Exception {
        Map<String, Object> d = doctor(r.need("uid", "缺少用户编号"));
        String imId = d.get("imId") != null ? (String) d.get("imId") : "im_" + r.p("mobile");
        long expire = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(imKey, "HmacSHA256"));
        byte[] sig = mac.doFinal((imId + ":" + expire).getBytes("UTF-8"));
        return ok("result", m("imId", imId, "sign", expire + "." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(sig)));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) out.append(String.format("%02x", x));
        return out.toString();
    }

    /** The passportId of the logged-in caller (from the D_DToken cookie), or null. */
    String viewer(Req r) {
        return r.token == null ? null : tokens.get(r.token);
    }

    // ---- doctor profiles ----

    Map<String, Object> doctor(String id) {
        Map<String, Object> d = doctors.get(id);
        if (d == null) throw fail("医生不存在");
        return d;
    }

    /** How the doctor is named to others: the name, else the phone number. */
    String name(String id) {
        Map<String, Object> d = doctors.get(id);
        Object n = d == null ? null : d.get("doctorName");
        return n == null || n.toString().isEmpty() ? (d == null ? "医生" : "医生" + d.get("mobile")) : n + "医生";
    }

    private Object addProfile(Req r) {
        Map<String, Object> d = doctor(r.need("doctorId", "缺少医生编号"));
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (!PROFILE.contains(k) || (k.equals("mobile") && v.isEmpty()) || (k.equals("imId") && v.equals("im_"))) continue;
            if (k.equals("doctorLevel")) {
                try {
                    d.put(k, Integer.parseInt(v.trim()));
                } catch (NumberFormatException ex) {
                    throw fail("职称不正确");
                }
            } else {
                d.put(k, v);
            }
            if (k.equals("certImgUrl")) message((String) d.get("doctorId"), "2", null, null, "您的执业认证资料已提交，请等待审核。");
        }
        return ok("errorMsg", "保存成功");
    }

    private Object search(Req r) {
        String k = r.p("keyword").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : doctors.values()) {
            for (String f : new String[]{"doctorName", "hospital", "depart", "expertsSkill"}) {
                if (String.valueOf(d.getOrDefault(f, "")).contains(k)) {
                    found.add(d);
                    break;
                }
            }
        }
        return ok("result", page(found, r));
    }

    private Object upload(Req r) {
        Req.Part part = r.files.get("File");
        if (part == null || part.data.length == 0) throw fail("请选择要上传的文件");
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : "";
        String url = s.file("upload_" + r.p("uid").replaceAll("\\W", "") + "_" + (nextUpload++) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ""), part.data);
        return ok("result", m("list", Arrays.asList(m("fileUrl", url))));
    }

    // ---- income ----

    void income(String doctorId, String content, double fee) {
        incomes.computeIfAbsent(doctorId, k -> new ArrayList<>()).add(m("content", content,
                "fee", String.format(Locale.ROOT, "%.2f", fee), "feeUnit", "元", "orderTime", System.currentTimeMillis()));
    }

    private Object incomeList(Req r) {
        String id = doctor(r.need("doctorId", "缺少医生编号")).get("doctorId").toString();
        List<Map<String, Object>> all = incomes.getOrDefault(id, new ArrayList<>());
        double total = 0;
        for (Map<String, Object> i : all) total += Double.parseDouble((String) i.get("fee"));
        return ok("result", m("totalFee", String.format(Locale.ROOT, "%.2f", total), "feeUnit", "元",
                "incomeInfoList", page(newestFirst(all), r)));
    }

    // ---- case transfers ----

    private Object transfer(Req r) {
        String from = r.need("fromDoctorId", "缺少转诊医生"), to = r.need("toDoctorId", "请选择接诊医生");
        if (!doctors.containsKey(from)) throw fail("转诊医生不存在");
        if (!doctors.containsKey(to)) throw fail("接诊医生不存在");
        if (from.equals(to)) throw fail("不能转诊给自己");
        Map<String, Object> c = s.clinic.diagnoses.get(r.need("caseId", "请选择要转诊的病例"));
        if (c == null) throw fail("病例不存在");
        String id = String.valueOf(transfers.size() + 1);
        transfers.add(m("id", id, "caseId", c.get("id"), "fromDoctorId", from, "toDoctorId", to,
                "descInfo", r.p("descInfo"), "createTime", System.currentTimeMillis(), "status", PENDING_ACCEPT));
        message(to, "3", id, from, name(from) + "向您转诊了患者" + c.get("patientName") + "的病例，请及时处理。");
        return ok("errorMsg", "转诊已提交");
    }

    private Map<String, Object> transfer(String id) {
        for (Map<String, Object> t : transfers) if (t.get("id").equals(id)) return t;
        throw fail("转诊记录不存在");
    }

    /** The status as the viewer sees it: a pending transfer waits for confirmation (1) on the sender's side. */
    private static int shown(Map<String, Object> t, String viewer) {
        int st = (Integer) t.get("status");
        return st == PENDING_ACCEPT && t.get("fromDoctorId").equals(viewer) ? PENDING_CONFIRM : st;
    }

    private Map<String, Object> info(String doctorId) {
        return pick(doctors.get(doctorId), "doctorId", "doctorName", "depart", "hospital", "headImgUrl");
    }

    private Object transferList(Req r) {
        String from = r.p("fromDoctorId").trim(), to = r.p("toDoctorId").trim();
        String viewer = !from.isEmpty() && to.isEmpty() ? from : viewer(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : newestFirst(transfers)) {
            if ((from.isEmpty() || from.equals(t.get("fromDoctorId"))) && (to.isEmpty() || to.equals(t.get("toDoctorId")))) {
                Map<String, Object> tc = pick(t, "id", "caseId", "fromDoctorId", "toDoctorId", "descInfo", "createTime");
                tc.put("status", shown(t, viewer));
                rows.add(m("transferCase", tc, "fromDoctorInfo", info((String) t.get("fromDoctorId")),
                        "toDoctorInfo", info((String) t.get("toDoctorId"))));
            }
        }
        return ok("result", page(rows, r));
    }

    private Object transferDetail(Req r) {
        Map<String, Object> t = transfer(r.need("transferId", "缺少转诊编号"));
        Map<String, Object> from = doctors.get(t.get("fromDoctorId")), to = doctors.get(t.get("toDoctorId"));
        return ok("result", m("id", t.get("id"), "caseId", t.get("caseId"),
                "fromDoctorName", from.get("doctorName"), "fromDepart", from.get("depart"), "fromHospital", from.get("hospital"),
                "toDoctorName", to.get("doctorName"), "toDepart", to.get("depart"), "toHospital", to.get("hospital"),
                "createTime", t.get("createTime"), "status", shown(t, viewer(r)), "descInfo", t.get("descInfo")));
    }

    /**
     * Accept or reject (receiver) or cancel (sender) a transfer that waits for the receiver; any
     * other move is refused. The other doctor gets a message; an accepted transfer pays the receiver.
     */
    private Object move(Req r, int to) {
        Map<String, Object> t = transfer(r.need("transferId", "缺少转诊编号"));
        int st = (Integer) t.get("status");
        String sender = (String) t.get("fromDoctorId"), receiver = (String) t.get("toDoctorId"), viewer = viewer(r);
        if (st != PENDING_ACCEPT) throw fail("转诊当前状态为“" + STATUS[st] + "”，不能再" + STATUS[to].substring(0, 2));
        if (to == CANCELLED && receiver.equals(viewer)) throw fail("只有转诊发起医生可以取消转诊");
        if (to != CANCELLED && sender.equals(viewer)) throw fail("只有接诊医生可以处理该转诊");
        t.put("status", to);
        Object patient = s.clinic.diagnoses.get(t.get("caseId")).get("patientName");
        if (to == CANCELLED) {
            message(receiver, "3", (String) t.get("id"), sender, name(sender) + "取消了患者" + patient + "的转诊。");
        } else {
            message(sender, "3", (String) t.get("id"), receiver, name(receiver) + (to == ACCEPTED ? "同意接收" : "拒绝接收")
                    + "您转诊的患者" + patient + "。");
            if (to == ACCEPTED) income(receiver, "转诊会诊：患者" + patient, 50);
        }
        return ok("errorMsg", "已" + STATUS[to]);
    }

    // ---- messages ----

    /** Leaves a message for doctorId: type "3" (referral, from doctor fromId) or "2" (system). */
    private void message(String doctorId, String type, String transferId, String fromId, String content) {
        Map<String, Object> from = fromId == null ? null : doctors.get(fromId);
        messages.add(m("id", String.valueOf(messages.size() + 1), "doctorId", doctorId, "msgType", type, "transferId", transferId,
                "msgFrom", from == null ? "系统消息" : name(fromId), "headImgUrl", from == null ? s.reference.systemIcon : from.get("headImgUrl"),
                "content", content, "pushTime", System.currentTimeMillis(), "readStatus", "UnRead", "deleted", false));
    }

    private Map<String, Object> message(Req r) {
        String id = r.need("msgId", "缺少消息编号");
        for (Map<String, Object> msg : messages) if (msg.get("id").equals(id) && !(Boolean) msg.get("deleted")) return msg;
        throw fail("消息不存在");
    }

    private Object messageList(Req r) {
        String id = doctor(r.need("doctorId", "缺少医生编号")).get("doctorId").toString(), type = r.p("msgType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> msg : newestFirst(messages)) {
            if (id.equals(msg.get("doctorId")) && type.equals(msg.get("msgType")) && !(Boolean) msg.get("deleted")) {
                out.add(pick(msg, "id", "msgType", "transferId", "msgFrom", "headImgUrl", "content", "pushTime", "readStatus"));
            }
        }
        return ok("result", out);
    }
}
