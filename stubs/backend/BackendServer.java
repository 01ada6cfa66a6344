package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend (accounts, doctor profiles, case library, devices and diagnoses,
 * referral, messages, reference data): a replacement for local runs and tests, written from this
 * app's callers, on the JDK's com.sun.net.httpserver with all state in memory. It listens on
 * 127.0.0.1, port 18080 unless one is given. Each endpoint is matched on the end of the request
 * path, segment by segment, so whatever prefix the app's settings put in front of it arrives.
 * Replies are {"errorCode":"0","errorMsg":...,payload}, or errorCode "1" with a readable message.
 * Files (uploads, seeded pictures, guide and video pages) are served under .../files/NAME.
 * Start: java -cp target/classes:GSON_JAR backend.BackendServer [port]
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final String base;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Req.Handler> routes = new HashMap<>();
    private final List<String[]> suffixes = new ArrayList<>();
    /** Served files by name: uploads, seeded pictures, html pages. */
    final Map<String, byte[]> files = new HashMap<>();
    final Accounts accounts;
    final Clinic clinic;
    final Reference reference;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        reference = new Reference(this);
        accounts = new Accounts(this);
        clinic = new Clinic(this);
        suffixes.sort((a, b) -> b.length - a.length);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        s.start();
        System.out.println("backend stand-in listening on " + s.base);
    }

    // ---- accessors for tests ----

    /** The last SMS code made for the phone (what the SMS gateway would have sent), or null. */
    public synchronized String codeFor(String phone) {
        Map<String, Object> c = accounts.codes.get(phone);
        return c == null ? null : (String) c.get("code");
    }

    /** A copy of the doctor profile of the account with this phone (doctorId, mobile, ...), or null. */
    public synchronized Map<String, Object> doctorByPhone(String phone) {
        Map<String, Object> u = accounts.users.get(phone);
        return u == null ? null : copy(accounts.doctors.get(u.get("passportId")));
    }

    /** The push device id last bound to the doctor (doctor/device/bind), or null. */
    public synchronized String pushIdOf(String doctorId) {
        return accounts.pushIds.get(doctorId);
    }

    /** Copies of all case transfers, oldest first (id, caseId, fromDoctorId, toDoctorId, descInfo, createTime, status). */
    public synchronized List<Map<String, Object>> transfers() {
        return copies(accounts.transfers);
    }

    /** Copies of the messages left for the doctor, oldest first, deleted ones too (deleted=true). */
    public synchronized List<Map<String, Object>> messages(String doctorId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : accounts.messages) if (doctorId.equals(m.get("doctorId"))) out.add(m);
        return copies(out);
    }

    /** Copies of all diagnosis records, oldest first, each with its "result". */
    public synchronized List<Map<String, Object>> diagnoses() {
        return copies(new ArrayList<>(clinic.diagnoses.values()));
    }

    /** A copy of the device with this code (id, names, diagnosisType, connected, concepts), or null. */
    public synchronized Map<String, Object> device(String code) {
        return copy(clinic.devices.get(code));
    }

    /** When set, the next device/check fails with this message (a picture the server rejects). */
    public volatile String checkRejection;

    /** The picCode last checked for each section (conceptId), as device/check recorded it. */
    public synchronized Map<Integer, String> checks() {
        return new HashMap<>(clinic.checks);
    }

    // ---- routing ----

    /** Registers a handler for a path suffix such as "doctor/detail"; "*" matches any one segment. */
    void route(String suffix, Req.Handler h) {
        routes.put(suffix, h);
        suffixes.add(suffix.split("/"));
    }

    private Req.Handler find(String[] segs) {
        for (String[] suf : suffixes) {
            boolean match = suf.length <= segs.length;
            for (int i = 1; match && i <= suf.length; i++) {
                String s = suf[suf.length - i];
                match = s.equals("*") || s.equals(segs[segs.length - i]);
            }
            if (match) return routes.get(String.join("/", suf));
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object res;
        int status = 200;
        Req r = null;
        try {
            r = new Req(ex);
            int f = r.path.lastIndexOf("/files/");
            Req.Handler h = find(r.segs);
            if (f >= 0) {
                byte[] data;
                synchronized (this) {
                    data = files.get(r.path.substring(f + 7));
                }
                if (data != null) {
                    send(ex, 200, type(r.path), data, null);
                    return;
                }
                status = 404;
                res = err("文件不存在");
            } else if (h == null) {
                status = 404;
                res = err("接口不存在：" + r.path);
            } else {
                synchronized (this) {
                    res = h.handle(r);
                }
            }
        } catch (Req.Fail e) {
            res = err(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            res = err("服务器内部错误：" + e);
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8),
                r == null ? null : r.setCookie);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, String cookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- helpers shared by the modules ----

    /** A map from key, value pairs, in order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** A success reply with the given payload pairs. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("errorCode", "0", "errorMsg", "成功");
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> err(String message) {
        return m("errorCode", "1", "errorMsg", message);
    }

    static Req.Fail fail(String message) {
        return new Req.Fail(message);
    }

    /** The map's entries for the given keys only. */
    static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String k : keys) if (src.get(k) != null) map.put(k, src.get(k));
        return map;
    }

    /** One page of the list, by the request's page (from 1) and pageSize (or pagesize; 10 by default). */
    static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.num("pageSize", r.num("pagesize", 10))), page = Math.max(1, r.num("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    /** A deep copy of nested maps, lists and JSON values. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T o) {
        Object c = o;
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) map.put(e.getKey(), copy(e.getValue()));
            c = map;
        } else if (o instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object x : (List<Object>) o) list.add(copy(x));
            c = list;
        } else if (o instanceof JsonElement) {
            c = ((JsonElement) o).deepCopy();
        }
        return (T) c;
    }

    private static List<Map<String, Object>> copies(List<Map<String, Object>> src) {
        return copy(src);
    }

    /** Stores a served file and returns its URL on this server. */
    String file(String name, byte[] data) {
        files.put(name, data);
        return base + "/files/" + name;
    }

    /** Stores a small html page with a title and paragraphs, and returns its URL. */
    String page(String name, String title, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h2>").append(title).append("</h2>");
        for (String p : paragraphs) b.append("<p>").append(p).append("</p>");
        return file(name, b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A w x h PNG: background rgb bg with a filled ellipse of colour fg in the middle. */
    static byte[] png(int w, int h, int bg, int fg) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        double dx = (x - w / 2.0) / (w * 0.35), dy = (y - h / 2.0) / (h * 0.3);
                        int c = dx * dx + dy * dy <= 1 ? fg : bg;
                        z.write(c >> 16);
                        z.write(c >> 8);
                        z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.write(t);
        out.write(data);
        int32(out, crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, long v) {
        out.write((int) (v >> 24));
        out.write((int) (v >> 16));
        out.write((int) (v >> 8));
        out.write((int) v);
    }
}
