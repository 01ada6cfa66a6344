/*
 * Checks that a login answer's D_DToken cookie ends up as the user's token. A local HTTP server
 * answers the login path with a Set-Cookie header and a JSON body holding passportId 42. The
 * request goes through HttpClientManger, and the test waits on a latch that every callback
 * releases. Only onSuccess keeps the model, which is then saved as user and token. Both must read
 * back: the token as tok-42 and the user's passportId as 42.
 */
package com.veldelix.doctor.common.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.HttpClientManger;
import com.galdaro.lib_baseutils.net.request.PreferencesCookieUtils;
import com.galdaro.lib_baseutils.net.request.RequestParams;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.sun.net.httpserver.HttpServer;
import com.veldelix.doctor.model.UserResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A login answer that sets the D_DToken cookie, through the app's HTTP client (its
 * ReceivedCookiesInterceptor stores the cookie), then the steps LoginActivity takes on success.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsCookieTokenTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the URL below reads it back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/c-platform/doLogin", exchange -> {
            // The token read back at the end must equal this cookie's value, tok-42.
            exchange.getResponseHeaders().add("Set-Cookie", "D_DToken=tok-42; Path=/; HttpOnly");
            byte[] body = "{\"errorCode\":\"0\",\"errorMsg\":\"\",\"data\":{\"passportId\":\"42\"}}".getBytes(UTF_8);
            // The content length is the exact byte count of the UTF-8 body, not its character
            // count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void tokenFromTheLoginCookieIsKept() throws Exception {
        // Cookies are cleared first, so the token can only come from this response.
        PreferencesCookieUtils.clearCookies();
        // Every callback counts down once, so the wait ends on success or failure alike. The
        // one-element array lets the anonymous callback hand the model out.
        final CountDownLatch done = new CountDownLatch(1);
        final UserResultModel[] answer = new UserResultModel[1];
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/c-platform/doLogin";
        HttpClientManger.getInstance().getAsync(url, new RequestParams(), UserResultModel.class,
                new HttpResponseCallBack<UserResultModel>() {
                    @Override
                    public void onSuccess(UserResultModel model) {
                        answer[0] = model;
                        done.countDown();
                    }

                    @Override
                    public void onDataFormatFail(BaseModel model) {
                        done.countDown();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        done.countDown();
                    }

                    @Override
                    public void onCancel() {
                        done.countDown();
                    }
                });
        // The latch is given 10 seconds. A timeout fails with "no answer", while a callback other
        // than onSuccess leaves the answer null and fails the next line.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        assertNotNull("the login did not succeed", answer[0]);

        // As LoginActivity.login on success: the user first, then the cookie token.
        UserUtils.saveUser(Appctx.getInstance(), answer[0].getData());
        UserUtils.saveCookiesToken();

        // The token must come from the stored cookie, and the passportId from the saved user.
        assertEquals("tok-42", UserUtils.getUserToken());
        assertEquals("42", UserUtils.getUser(Appctx.getInstance()).getPassportId());
    }
}
