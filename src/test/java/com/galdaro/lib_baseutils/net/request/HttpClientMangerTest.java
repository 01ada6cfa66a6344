/*
 * Robolectric tests of HttpClientManger against a local JDK HttpServer bound to a free port. The
 * server records each request it receives as a Seen in a queue, so tests can check method, URI,
 * headers and body. The answers map picks the reply body per path, and a few paths behave
 * specially. Cb records which of the four callbacks ended a request, with what value and on which
 * thread, and its await runs the main looper while waiting. The tests cover GET, form, JSON and
 * multipart requests, refused and unparseable replies, cancelling, the token cookie and ranged
 * downloads.
 */
package com.galdaro.lib_baseutils.net.request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdaro.lib_baseutils.LibTestApp;
import com.galdaro.lib_baseutils.common.utils.BaseConfig;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.config.DownloadFileUtils;
import com.galdaro.lib_baseutils.net.request.inter.DownloadListener;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * LibTestApp as the application gives the library an Appctx without the app's set-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApp.class)
public class HttpClientMangerTest {
    /**
     * The default reply: errorCode "0" and a string data field, which Result receives as "hello".
     */
    private static final String OK = "{\"errorCode\":\"0\",\"errorMsg\":\"ok\",\"data\":\"hello\"}";

    /**
     * data is a String, so the /mismatch reply, whose data is an object, is expected to end in
     * onFailed.
     */
    public static class Result extends BaseModel {
        String data;
    }

    /** One request as the server saw it. */
    static class Seen {
        /**
         * Filled on a server thread before the Seen is queued.
         */
        String method, uri, body;
        Headers headers;
    }

    private HttpServer server;
    private String base;
    /**
     * An unbounded queue shared by the server threads and the test thread, from which next() takes
     * one entry per request in arrival order.
     */
    private final BlockingQueue<Seen> seen = new LinkedBlockingQueue<>();
    /** path -> body; "/slow" waits for release; "/login" also sets cookies; "/file" serves a range. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Holds /slow replies, and is released in stopServer so that no handler thread stays blocked
     * after the test.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets /slow block one thread while other requests are still served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            Seen s = new Seen();
            s.method = ex.getRequestMethod();
            s.uri = ex.getRequestURI().toString();
            s.headers = ex.getRequestHeaders();
            // The whole body is read before queueing, so the test sees complete form, JSON and
            // multipart payloads.
            s.body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            seen.add(s);
            String path = ex.getRequestURI().getPath();
            int status = 200;
            String body = answers.getOrDefault(path, OK);
            try {
                // The wait is bounded at 20 s, which keeps the request open long enough to be
                // cancelled.
                if (path.equals("/slow")) release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            if (path.equals("/login")) {
                // Two cookies are sent, and only the first has "Token" in its name. The cookie
                // test checks which one comes back.
                ex.getResponseHeaders().add("Set-Cookie", "D_DToken=abc123; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "other=1; Path=/");
            }
            if (path.equals("/file")) {
                // Strips every non-digit from the Range header, so "bytes=5-" gives 5. The server
                // then sends "0123456789" from that offset, "56789", with status 206.
                int from = Integer.parseInt(s.headers.getFirst("Range").replaceAll("\\D", ""));
                body = "0123456789".substring(from);
                status = 206;
            }
            byte[] bytes = body.getBytes(UTF_8);
            // For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Releases any /slow handler still waiting, then stops the server with no delay.
        release.countDown();
        server.stop(0);
    }

    /** Records the one callback that ends a request, and on which thread it ran. */
    static class Cb<T> implements HttpResponseCallBack<T> {
        /**
         * With a count of one, await ends at the first callback, and a later callback would only
         * overwrite what and value.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String what;
        volatile Object value;
        volatile boolean onMain;

        private void end(String w, Object v) {
            what = w;
            value = v;
            // Tells main-thread delivery, expected for plain calls, apart from delivery on
            // OkHttp's thread, expected for Async ones.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        public void onSuccess(T object) { end("success", object); }
        public void onDataFormatFail(BaseModel t) { end("format", t); }
        public void onFailed(Throwable t) { end("failed", t); }
        public void onCancel() { end("cancel", null); }

        /** Waits for the network thread, running the main looper meanwhile. */
        Cb<T> await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about 10 s in all, idling the main looper each round so
            // that callbacks posted to it can run.
            for (int i = 0; i < 1000 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(10, TimeUnit.MILLISECONDS);
            }
            // A last idle runs anything posted just before the latch dropped.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no callback", 0, done.getCount());
            return this;
        }
    }

    private Seen next() throws InterruptedException {
        // Waits up to 10 s for the server to record the next request, where null means none
        // arrived.
        Seen s = seen.poll(10, TimeUnit.SECONDS);
        assertTrue("request never reached the server", s != null);
        return s;
    }

    private static void assertParsed(Cb<Result> cb) {
        assertEquals("success", cb.what);
        assertEquals("hello", ((Result) cb.value).data);
        assertTrue("non-Async callback off the main thread", cb.onMain);
    }

    @Test
    public void requestsReachServerAsBuiltAndSucceedOnMainThread() throws Exception {
        HttpClientManger http = HttpClientManger.getInstance();
        RequestParams params = new RequestParams();
        params.put("a", "1");
        params.put("b", "2");
        params.put("c", 3);
        params.addHeader("X-Test", "yes");
        Cb<Result> cb = new Cb<>();
        http.get(base + "/get", params, Result.class, cb);
        Seen s = next();
        assertEquals("GET", s.method);
        // The order of the query parameters isn't fixed, so each pair is checked on its own, and
        // the int 3 arrives as "c=3".
        assertTrue(s.uri, s.uri.startsWith("/get?") && s.uri.contains("a=1") && s.uri.contains("b=2") && s.uri.contains("c=3"));
        assertEquals("yes", s.headers.getFirst("X-Test"));
        assertParsed(cb.await());

        params = new RequestParams();
        params.put("a", "1");
        params.put("n", 5);
        cb = new Cb<>();
        http.post(base + "/form", params, Result.class, cb);
        s = next();
        assertEquals("POST", s.method);
        assertEquals("application/x-www-form-urlencoded", s.headers.getFirst("Content-Type"));
        // Both parameters are in the form body, and the int 5 is sent as text.
        assertTrue(s.body, s.body.contains("a=1") && s.body.contains("n=5"));
        assertParsed(cb.await());

        cb = new Cb<>();
        // The same parameters sent by postBody arrive as a JSON object, which keeps 5 as a number.
        http.postBody(base + "/json", params, Result.class, cb);
        s = next();
        assertTrue(s.headers.getFirst("Content-Type").startsWith("application/json"));
        JSONObject json = new JSONObject(s.body);
        assertEquals("1", json.getString("a"));
        assertEquals(5, json.getInt("n"));
        assertParsed(cb.await());

        File img = File.createTempFile("pic", ".png");
        Files.write(img.toPath(), "PNGDATA".getBytes(UTF_8));
        params = new RequestParams();
        params.put("name", "doc");
        // A File parameter makes the upload multipart, and its part carries the key "img" together
        // with the file's own name.
        params.putFile("img", img);
        cb = new Cb<>();
        http.uploadFile(base + "/upload", params, Result.class, cb);
        s = next();
        assertTrue(s.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(s.body, s.body.contains("name=\"img\"; filename=\"" + img.getName() + "\"")
                && s.body.contains("PNGDATA") && s.body.contains("name=\"name\"") && s.body.contains("doc"));
        assertParsed(cb.await());
    }

    @Test
    public void errorCodeEmptyAndNonJsonBodiesEndInTheirCallbacks() throws Exception {
        HttpClientManger http = HttpClientManger.getInstance();
        // errorCode "1" ends in onDataFormatFail with the parsed model, whose errorMsg the test
        // reads back.
        answers.put("/refused", "{\"errorCode\":\"1\",\"errorMsg\":\"用户名或密码错误\"}");
        answers.put("/empty", "");
        answers.put("/html", "<html>502</html>");
        answers.put("/mismatch", "{\"errorCode\":\"0\",\"data\":{\"x\":1}}");

        Cb<Result> cb = new Cb<>();
        http.get(base + "/refused", Result.class, cb);
        cb.await();
        assertEquals("format", cb.what);
        assertEquals("用户名或密码错误", ((BaseModel) cb.value).getErrorMsg());
        assertTrue(cb.onMain);

        // An empty body, an HTML page, and an object where Result expects a string each end in
        // onFailed.
        for (String path : new String[]{"/empty", "/html", "/mismatch"}) {
            cb = new Cb<>();
            http.get(base + path, Result.class, cb);
            assertEquals(path, "failed", cb.await().what);
        }
        // The Async variant answers on OkHttp's thread.
        cb = new Cb<>();
        http.getAsync(base + "/get", Result.class, cb);
        assertEquals("success", cb.await().what);
        assertFalse(cb.onMain);
    }

    @Test
    public void everyFileOfAKeyIsUploadedAndNumbersGoAsText() throws Exception {
        HttpClientManger http = HttpClientManger.getInstance();
        File[] f = new File[6];
        for (int i = 0; i < f.length; i++) {
            f[i] = File.createTempFile("pic" + i + "_", ".png");
            Files.write(f[i].toPath(), "PNGDATA".getBytes(UTF_8));
        }
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(f[4].getPath(), f[5].getPath()));
        RequestParams params = new RequestParams();
        // Files are given as an array, as a List of Files and as a List of path strings, and every
        // file must appear under its own key.
        params.putFile("arr", new File[]{f[0], f[1]});
        params.putFile("list", Arrays.asList(f[2], f[3]));
        params.putFile("paths", paths);
        Cb<Result> cb = new Cb<>();
        http.uploadFile(base + "/upload", params, Result.class, cb);
        String body = next().body;
        // The expected key for each file, by index, in the order the files were created.
        String[] keys = {"arr", "arr", "list", "list", "paths", "paths"};
        for (int i = 0; i < f.length; i++) {
            assertTrue(body, body.contains("name=\"" + keys[i] + "\"; filename=\"" + f[i].getName() + "\""));
        }
        assertParsed(cb.await());

        params = new RequestParams();
        params.put("n", 5);
        // The files here are added with no key, and the test checks only how the number field is
        // sent.
        params.putFileNoWithKey(Arrays.asList(f[0]));
        cb = new Cb<>();
        http.uploadFileNoWithKey(base + "/upload", params, Result.class, cb);
        body = next().body;
        // A blank line followed by 5 in the n part shows that the int was written as plain text.
        assertTrue(body, body.contains("name=\"n\"") && body.contains("\r\n\r\n5\r\n"));
        assertParsed(cb.await());
    }

    @Test
    public void cancelledCallEndsInOnCancel() throws Exception {
        Cb<Result> cb = new Cb<>();
        HttpClientManger.getInstance().get(base + "/slow", Result.class, cb);
        // Waits until the server has the request, so the cancel hits a call that is already in
        // flight.
        next();
        // The get never names a tag, yet the next assert expects cancelling "tag" to end this call
        // in onCancel.
        HttpClientManger.getInstance().cancelAll("tag");
        assertEquals("cancel", cb.await().what);
    }

    @Test
    public void tokenCookieIsStoredAndSentBack() throws Exception {
        HttpClientManger http = HttpClientManger.getInstance();
        Cb<Result> cb = new Cb<>();
        http.get(base + "/login", Result.class, cb);
        cb.await();
        // The login request itself carries no cookie, since none has been stored yet.
        assertEquals(null, next().headers.getFirst("Cookie"));
        cb = new Cb<>();
        http.get(base + "/next", Result.class, cb);
        cb.await();
        Seen s = next();
        // Only the Set-Cookie holding "Token" is kept, and it goes back verbatim.
        assertEquals(1, s.headers.get("Cookie").size());
        assertEquals("D_DToken=abc123; Path=/", s.headers.getFirst("Cookie"));
        // The second request also carries X-Requested-With.
        assertEquals("XMLHttpRequest", s.headers.getFirst("X-Requested-With"));
    }

    @Test
    public void rangedDownloadResumesAtSavedSize() throws Exception {
        // The partial file sits in the library's download directory under the name that is later
        // passed to downloadFile.
        File dir = new File(BaseConfig.DOWNLOAD_DIR);
        dir.mkdirs();
        File part = new File(dir, "part.bin");
        // Five bytes are already saved, so the download should ask only for the rest.
        Files.write(part.toPath(), "01234".getBytes(UTF_8));
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        // part.length() is 5, so the request carries "bytes=5-". The server sends "56789", which
        // is appended to give all ten digits.
        HttpClientManger.getInstance().downloadFile("t", part.length(), base + "/file", "part.bin",
                new DownloadListener() {
                    public void getProgress(int progress) { }
                    public void onSuccess() { ok[0] = true; done.countDown(); }
                    public void onFailed(Throwable e) { done.countDown(); }
                });
        // Checked before waiting on done, because the Range header is fixed once the request has
        // reached the server.
        assertEquals("bytes=5-", next().headers.getFirst("Range"));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertEquals("0123456789", new String(Files.readAllBytes(part.toPath()), UTF_8));

        // A download from the start leaves nothing of the longer file it replaces.
        Response whole = new Response.Builder().request(new Request.Builder().url(base).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "abc")).build();
        // A hand-built 200 reply of three bytes, written over the ten-byte file, must truncate it
        // rather than leave the tail of the old content.
        new DownloadFileUtils().writeFiledownload(whole, "part.bin", null);
        assertEquals("abc", new String(Files.readAllBytes(part.toPath()), UTF_8));

        // A server that ignores the range sends the whole file (200), which replaces the part.
        answers.put("/whole", "xy");
        final CountDownLatch again = new CountDownLatch(1);
        // The saved size, 2, is sent as the start, but /whole answers 200 with all of "xy". That
        // reply replaces the file instead of being appended.
        HttpClientManger.getInstance().downloadFile("t", part.length(), base + "/whole", "part.bin",
                new DownloadListener() {
                    public void getProgress(int progress) { }
                    public void onSuccess() { again.countDown(); }
                    public void onFailed(Throwable e) { }
                });
        assertTrue(again.await(10, TimeUnit.SECONDS));
        assertEquals("xy", new String(Files.readAllBytes(part.toPath()), UTF_8));
    }
}
