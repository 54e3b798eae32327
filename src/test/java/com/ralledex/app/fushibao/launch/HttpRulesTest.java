/*
 * Checks how the request layer and the splash screen react to exact server replies. Instead of the
 * stub server, it uses a JDK HttpServer on a free local port. Every request records its raw query
 * under its path. The reply is whatever a test put in replies for that path, or a bare rs_code
 * 1001 otherwise. Before each test, the api.server property is pointed at this server.
 */
package com.ralledex.app.fushibao.launch;

import static com.ralledex.app.fushibao.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;

import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.activity.SplashActivity;
import com.ralledex.app.fushibao.http.HttpRequest;
import com.ralledex.app.fushibao.http.HttpRequestListener;
import com.ralledex.app.fushibao.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/** Rules of the Volley stack and the splash, against a tiny server whose replies a test sets. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    /**
     * Maps a path, without its leading slash, to its reply body; the map is read on the server's
     * thread, hence the concurrent map.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Maps a path to its raw query, stored as the text null when the request had none; its keys
     * also show a test which requests have arrived.
     */
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the api.server address
        // is built.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().substring(1);
            queries.put(path, String.valueOf(ex.getRequestURI().getRawQuery()));
            // A path without a set reply gets rs_code 1001, which is not the success code 1000.
            byte[] body = replies.getOrDefault(path, "{\"rs_code\":1001}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.setProperty(FinanceApp.API_SERVER, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    @Test
    public void aRegisterReplyWithoutDidLeavesTheSplashOpen() throws Exception {
        PreferenceUtils.saveInt("did_id", 0);
        replies.put("sys/register_device", "{\"rs_code\":1000}");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitUntil(() -> queries.containsKey("sys/register_device"));
        // Gives the app time to act on the register reply; the asserts then show that nothing
        // moved on: did_id stays 0, no config request goes out, and the splash neither starts a
        // screen nor closes.
        Thread.sleep(300);
        idleMainLooper();
        assertEquals(0, PreferenceUtils.getInt("did_id"));
        assertFalse(queries.containsKey("sys/get_app_config"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aConfigReplyWithAByteOrderMarkIsReadAsUtf8() throws Exception {
        replies.put("sys/register_device", "{\"rs_code\":1000,\"did\":42}");
        // The reply begins with a byte order mark, which must not stop the JSON and its non-ASCII
        // value from being read.
        replies.put("sys/get_app_config", "\uFEFF{\"rs_code\":1000,\"btn_my_url\":\"我的\"}");
        // Cleared, so the wait below can only end once this test's config has been stored.
        FinanceApp.getApp().setConfig(null);
        Robolectric.setupActivity(SplashActivity.class);
        waitUntil(() -> FinanceApp.getApp().getConfig() != null);
        assertEquals(42, PreferenceUtils.getInt("did_id"));
        assertEquals("我的", FinanceApp.getApp().getConfig().getBtn_my_url());
    }

    @Test
    public void commonParametersJoinAPathQueryWithAnAmpersand() throws Exception {
        HttpRequest.get("cookbook/get_product_list?type_id=2", new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
            }
        });
        waitUntil(() -> queries.containsKey("cookbook/get_product_list"));
        String query = queries.get("cookbook/get_product_list");
        // The path already carries a query, so the common parameters must follow it after an
        // ampersand rather than a second question mark.
        assertTrue(query, query.startsWith("type_id=2&"));
        assertFalse(query, query.contains("?"));
        assertTrue(query, query.contains("app_v=1.0") && query.contains("appid=2"));
    }

    @Test
    public void aFailedRequestReachesOnError() throws Exception {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        HttpRequestListener listener = new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(int code, String message) {
                codes.add(code);
            }
        };
        // With the server stopped, the request fails to connect, and onError must be called
        // exactly once, with SERVER_ERROR.
        http.stop(0);
        HttpRequest.get("page", listener);
        waitUntil(() -> codes.size() == 1);
        assertEquals(Arrays.asList(HttpRequest.SERVER_ERROR), codes);
    }
}
