/*
 * Exercises RxBus and three CommonApi calls with Robolectric. The RxBus test checks cross-thread
 * delivery onto the main looper, listeners that subscribe late, and release. The API tests build
 * CommonApi through HttpClient.create and unwrap each response with HttpClient.get() into an
 * HttpCallback. They wait for the answer with TestSupport.waitUntil, and each one starts its own
 * server and stops it at the end.
 */
package com.ralledex.app.fushibao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.utils.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import jacky.http.CommonApi;
import jacky.http.HttpCallback;
import jacky.http.HttpClient;
import jacky.http.ResponseBody;
import jacky.http.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** RxBus, and the CommonApi calls that no screen uses, through HttpClient against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BusAndCommonApiTest {

    @Test
    public void rxBusDeliversOnTheMainThreadToCurrentListenersUntilReleased() throws Exception {
        List<String> got = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        Disposable listener = RxBus.get().subscribe((code, object) -> {
            got.add(code + ":" + object);
            threads.add(Thread.currentThread());
        });
        // The event is sent from a separate thread, which is joined. The thread check below
        // therefore shows that RxBus moves delivery onto the main looper's thread.
        Thread sender = new Thread(() -> RxBus.get().send(7, "a"));
        sender.start();
        sender.join();
        TestSupport.waitUntil(() -> got.size() == 1);
        assertEquals("7:a", got.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        List<String> late = new ArrayList<>();
        Disposable lateListener = RxBus.get().subscribe((code, object) -> late.add(code + ":" + object));
        // After release, the first listener gets nothing more, while the one that subscribed later
        // still does.
        RxBus.release(listener);
        RxBus.get().send(8);
        TestSupport.waitUntil(() -> late.size() == 1);
        // send with only a code delivers a null object, which this listener renders as 8:null.
        assertEquals("8:null", late.get(0));
        assertEquals(1, got.size());
        // Both listeners are released at the end so neither stays subscribed to the shared bus
        // after the test.
        RxBus.release(listener);
        RxBus.release(lateListener);
    }

    @Test
    public void unusedCommonApiCallsAnswerThroughHttpClient() throws Exception {
        StubServer server = TestSupport.startServer();
        CommonApi api = HttpClient.create(CommonApi.class);
        JsonObject device = call(api.registerDevice("imei-h4", "model"));
        // The server hands out a positive device id, which the next steps reuse.
        int did = device.get("did").getAsInt();
        assertTrue(did > 0);

        // The did is saved under did_id before pushCode is called. The server is then expected to
        // hold the pushed client id under that same did.
        PreferenceUtils.saveInt("did_id", did);
        call(api.pushCode("client-h4"));
        assertEquals("client-h4", server.pushCode(did));

        JsonObject config = call(api.getAppConfig());
        // The app config's helper URL points at this server's helper page.
        assertEquals(server.url() + "page/helper", config.get("btn_helper_url").getAsString());
        server.stop();
    }

    @Test
    public void anErrorCodeEndsTheCallWithoutAnAnswer() throws Exception {
        StubServer server = TestSupport.startServer();
        List<String> events = new ArrayList<>();
        // The empty first argument makes the call end in an error code instead of an answer.
        HttpClient.create(CommonApi.class).registerDevice("", "model")
                .compose(HttpClient.<JsonObject>get())
                .subscribe(new HttpCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        events.add("response");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        TestSupport.waitUntil(() -> !events.isEmpty());
        // Idling the main looper runs anything still queued there, so a late onResponse would show
        // up before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Only onFinish ran: an error code skips onResponse.
        assertEquals("[finish]", events.toString());
        server.stop();
    }

    /** The call's answer, as a screen gets it through HttpClient.get(). */
    private static JsonObject call(Observable<ResponseBody<JsonObject>> call) throws Exception {
        // Only onResponse is overridden. The first answer it collects is returned once waitUntil
        // sees the list non-empty.
        List<JsonObject> answer = new ArrayList<>();
        call.compose(HttpClient.<JsonObject>get()).subscribe(new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer.add(response);
            }
        });
        TestSupport.waitUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
