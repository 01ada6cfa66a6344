package com.veldelix.doctor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.login.LoginActivity;
import com.veldelix.doctor.common.utils.Config;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the job tests: the app as the manifest starts it (MyApplication), against the backend
 * replacement, started once on the port that app.properties names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    public static final String PASSWORD = "abc12345";
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    protected static BackendServer server;
    protected Application app;
    /** Calls that never end (a callback that loops its thread), left by earlier tests. */
    private List<Call> leftOver;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new BackendServer(URI.create(Config.HOST).getPort());
            server.start();
        }
        leftOver = calls();
    }

    /** Lets this test's replies arrive within it: a late reply would run in the next test. */
    @After
    public void letRepliesArrive() throws Exception {
        settle();
    }

    /** Waits (5 s at most) until the replies to the requests this test made have been delivered. */
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        List<Call> pending = calls();
        pending.removeAll(leftOver);
        while (!pending.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pending.retainAll(calls());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Call> calls() throws Exception {
        Field client = HttpClientManger.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(HttpClientManger.getInstance())).dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.runningCalls());
        calls.addAll(dispatcher.queuedCalls());
        return calls;
    }

    /** Runs the main looper until the condition holds; replies arrive on OkHttp's threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app starts an activity of the class, and returns its intent. */
    public Intent waitForStart(final Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    /** Keeps the reply of one request made through the app's managers; a failure fails the test. */
    public static class Reply<T> implements HttpResponseCallBack<T> {
        private volatile T result;
        private volatile boolean done;

        public void onSuccess(T object) {
            result = object;
            done = true;
        }

        public void onDataFormatFail(BaseModel t) {
            throw new AssertionError(t.getErrorMsg());
        }

        public void onFailed(Throwable t) {
            throw new AssertionError(t);
        }

        public void onCancel() {
        }

        public T await() {
            waitFor("a reply", () -> done);
            return result;
        }
    }

    /** A finger's pull on the refresh layout around the list: up at its end (load more), down at its top (refresh). */
    public static void pull(RecyclerView list, boolean up) {
        list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup layout = (ViewGroup) list.getParent();
        float x = layout.getWidth() / 2f;
        int from = up ? 400 : 100, step = up ? -20 : 20;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int y = from + step; y != from + 15 * step; y += step) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, from + 14 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(final String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** A new phone number that passes RegisterActivity's checks. */
    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Registers the phone on the server as the SMS-code flow would (a setup step, not a job). */
    public static void register(String phone) throws Exception {
        post(Config.PASSPORD_ADDRESS + "/user/" + phone + "/getCode", "");
        post(Config.PASSPORD_ADDRESS + "/user/register", "mobilephone=" + phone + "&password=" + PASSWORD
                + "&repassword=" + PASSWORD + "&code=" + URLEncoder.encode(server.codeFor(phone), "UTF-8")
                + "&needCert=0&apt=3&userType=1");
    }

    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
        c.disconnect();
    }

    /** A registered doctor logged in through LoginActivity's own login, up to MainActivity's start. */
    public UserModel signIn(String phone) {
        LoginActivity login = open(LoginActivity.class);
        login.login(phone, PASSWORD);
        waitForStart(MainActivity.class);
        UserModel user = UserUtils.getUser(app);
        assertNotNull(user.getIMid());
        return user;
    }

    /** A new doctor, registered and logged in. */
    public UserModel newDoctor() throws Exception {
        String phone = newPhone();
        register(phone);
        return signIn(phone);
    }

    /** Fails the app's requests whose address holds part, as a lost network would, until closed. */
    public static AutoCloseable offline(String part) throws Exception {
        Field field = HttpClientManger.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        HttpClientManger manager = HttpClientManger.getInstance();
        OkHttpClient online = (OkHttpClient) field.get(manager);
        field.set(manager, online.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains(part)) throw new java.io.IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        return () -> field.set(manager, online);
    }
}
