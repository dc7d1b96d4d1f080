/*
 * Tests RequestManager against a real HTTP server. Each test starts a JDK HttpServer on a free
 * loopback port and points the global API.BASE_URL at it. The handler records every request in
 * `seen` and always replies with the same small JSON body. The tests then check what went over the
 * wire and which thread the DisposeDataListener result arrived on.
 */
package com.zaltenor.miaosheng.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private HttpServer server;
    /**
     * Written on the server's thread as "METHOD rawPath?rawQuery body" and read by the test only
     * after await returns.
     */
    private String seen;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // getRawQuery gives null when there is no query, so a POST records "?null". Raw path
            // and query keep their percent-encoding as sent.
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?"
                    + exchange.getRequestURI().getRawQuery() + " " + body.toString("UTF-8");
            byte[] answer = "{\"code\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // BASE_URL is static and the port changes per test, so this must run before any request.
        API.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * LinkedHashMap fixes the order, so the encoded strings asserted below list mobile before
     * nickname; the space and the non-ASCII name exercise encoding.
     */
    private static Map<String, String> params() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mobile", "138 0000");
        map.put("nickname", "喵");
        return map;
    }

    /** Waits on the main looper until the listener has been called. */
    private static Object[] await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 500 && recorder.result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder.result;
    }

    static class Recorder implements DisposeDataListener<String> {
        /**
         * volatile because the listener may be called on another thread than the polling test.
         */
        volatile Object[] result;

        @Override
        public void onSuccess(String response) {
            result = new Object[]{"ok", response, Thread.currentThread()};
        }

        @Override
        public void onFailure(Object reasonObj) {
            result = new Object[]{"fail", reasonObj, Thread.currentThread()};
        }
    }

    @Test
    public void postSendsAFormAndGetAQueryAndTheBodyComesBackOnTheMainThread() throws Exception {
        Recorder post = new Recorder();
        RequestManager.postRequest("index/login", new RequestParams(params()), post);
        Object[] result = await(post);
        assertEquals("ok", result[0]);
        assertEquals("{\"code\":\"1\"}", result[1]);
        assertSame(Looper.getMainLooper().getThread(), result[2]);
        // A space must arrive as %20, not +.
        assertEquals("POST /index/login?null mobile=138%200000&nickname=%E5%96%B5", seen);

        Recorder get = new Recorder();
        RequestManager.getRequest("Houses/homePage", new RequestParams(params()), get);
        assertEquals("ok", await(get)[0]);
        // GET carries the params in the query and sends an empty body, hence the trailing space.
        assertEquals("GET /Houses/homePage?mobile=138%200000&nickname=%E5%96%B5 ", seen);
    }

    @Test
    public void anUnreachableServerEndsInOnFailure() throws Exception {
        server.stop(0);
        // Cleared so assertNull below proves the handler never ran.
        seen = null;
        Recorder post = new Recorder();
        RequestManager.postRequest("index/login", new RequestParams(params()), post);
        Object[] result = await(post);
        assertEquals("fail", result[0]);
        assertNotNull(result[1]);
        assertNull(seen);
    }
}
