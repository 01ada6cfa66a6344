package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the backend stand-in, parsed the way the app's HttpClientManger sends it: query
 * parameters (GET), a form body, a JSON body (its top-level plain values join the parameters, a body
 * that is no JSON object is ignored) or a multipart body (text parts join the parameters, file parts
 * go to {@link #files}). The D_DToken cookie is read from every Cookie header.
 */
final class Req {
    /** The request path with repeated '/' collapsed, and its segments. */
    final String path;
    final String[] segs;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    JsonObject json;
    String token;
    /** A Set-Cookie value to send back, or null. */
    String setCookie;

    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** A failure answered as {"errorCode":"1","errorMsg":message}. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    Req(HttpExchange ex) throws IOException {
        path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        List<String> s = new ArrayList<>(Arrays.asList(path.split("/")));
        s.removeIf(String::isEmpty);
        segs = s.toArray(new String[0]);
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0) {
            if (type.toLowerCase().startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.toLowerCase().contains("json")) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        json = e.getAsJsonObject();
                        for (Map.Entry<String, JsonElement> en : json.entrySet()) {
                            if (en.getValue().isJsonPrimitive()) params.put(en.getKey(), en.getValue().getAsString());
                        }
                    }
                } catch (RuntimeException notJson) {
                    // CheckApkManger posts RequestParams.toString(): nothing to read.
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String header : cookies == null ? new ArrayList<String>() : cookies) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith("D_DToken=")) token = c.trim().substring(9);
            }
        }
    }

    /** The parameter's value, "" when it is missing. */
    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The parameter's value; fails with message when it is empty or the text "null". */
    String need(String key, String message) {
        String v = p(key).trim();
        if (v.isEmpty() || v.equals("null")) throw new Fail(message);
        return v;
    }

    int num(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The segment counted from the end: seg(1) is the last one. */
    String seg(int fromEnd) {
        return segs[segs.length - fromEnd];
    }

    /** Decodes a query or form body the form way ('+' is a space, %xx is UTF-8). */
    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1), dash = "--" + boundary;
        int i = all.indexOf(dash);
        while (i >= 0 && !all.startsWith("--", i + dash.length())) {
            int head = i + dash.length(), headEnd = all.indexOf("\r\n\r\n", head);
            int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + dash, headEnd + 4);
            if (next < 0) return;
            String headers = all.substring(head, headEnd);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
            if (filename != null) files.put(name, new Part(filename, data));
            else if (name != null) params.put(name, new String(data, StandardCharsets.UTF_8));
            i = next + 2;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
