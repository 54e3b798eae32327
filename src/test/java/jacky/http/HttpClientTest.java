/*
 * Checks two behaviours of the app's HTTP layer without any UI. One test sends a favourite request
 * that the stub server rejects and follows it through HttpCallback: an error code must skip the
 * mapping step and onResponse but still reach onError and onFinish. The other runs requests
 * through ParamInterceptor in a local OkHttp client whose last interceptor records the rewritten
 * request and answers 204 itself. That shows when the stored did is added to query and form
 * parameters.
 */
package jacky.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralledex.app.fushibao.TestSupport;
import com.ralledex.app.fushibao.utils.PreferenceUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The rules of the Retrofit stack: an error code, and the device id among the common parameters. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void errorCodeReachesOnErrorAndOnFinishWithoutMapping() throws Exception {
        // The server is started inside this test because only this test needs it.
        StubServer server = TestSupport.startServer();
        // Atomic holders let callbacks that may run on another thread publish their results to the
        // test thread.
        AtomicBoolean mapped = new AtomicBoolean();
        AtomicBoolean answered = new AtomicBoolean();
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicBoolean finished = new AtomicBoolean();
        // The stub server answers an unknown pid with rs_code 1002.
        HttpClient.create(CommonApi.class).favAdd(999)
                .map(HttpCallback.mapResponseBody(json -> {
                    // This is set only if mapResponseBody hands the body on, which the test
                    // expects not to happen for an error code.
                    mapped.set(true);
                    return json;
                }))
                .compose(HttpClient.get())
                .subscribe(new HttpCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        answered.set(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.set(e);
                        // Calls super so whatever HttpCallback itself does on error still runs
                        // alongside the recording.
                        super.onError(e);
                    }

                    @Override
                    public void onFinish() {
                        finished.set(true);
                    }
                });
        // onFinish marks the end of the chain, so all the flags are settled once this wait
        // returns.
        TestSupport.waitUntil(finished::get);
        // Stopped before the asserts so that a failing assert does not leave the server running.
        server.stop();
        assertFalse(mapped.get());
        assertFalse(answered.get());
        // The stub's rs_code has to show up in the error's message.
        assertTrue(error.get().getMessage().contains("1002"));
    }

    @Test
    public void didIsSentOnceStoredAboveZero() throws IOException {
        // This host is never contacted, because send answers from its own interceptor.
        Request get = new Request.Builder().url("http://127.0.0.1/cookbook/gravida_category_data?page=1").build();
        // A stored did of 0 counts as none, so no did parameter may be added.
        PreferenceUtils.saveInt("did_id", 0);
        assertNull(send(get).url().queryParameter("did"));

        PreferenceUtils.saveInt("did_id", 7);
        // On a GET the did goes into the query string.
        assertEquals("7", send(get).url().queryParameter("did"));
        // On a form POST the did is expected in the body alongside the existing pid field, so the
        // fields are rebuilt as name=value pairs.
        FormBody form = (FormBody) send(new Request.Builder().url("http://127.0.0.1/fav/add")
                .post(new FormBody.Builder().add("pid", "5").build()).build()).body();
        String fields = "";
        for (int i = 0; i < form.size(); i++) {
            // Each pair gets a leading &, so contains("&did=7") matches a whole field name and not
            // the tail of a longer one such as "xdid".
            fields += "&" + form.name(i) + "=" + form.value(i);
        }
        assertTrue(fields, fields.contains("&pid=5") && fields.contains("&did=7"));
        // Leaves the stored did at 0, as this test found it.
        PreferenceUtils.saveInt("did_id", 0);
    }

    /** The request as ParamInterceptor hands it on; nothing goes out. */
    private static Request send(Request request) throws IOException {
        AtomicReference<Request> seen = new AtomicReference<>();
        // ParamInterceptor runs first; the second interceptor replaces the network by recording
        // the request it receives and returning an empty 204 without connecting.
        new OkHttpClient.Builder().addInterceptor(new ParamInterceptor()).addInterceptor(chain -> {
            seen.set(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204)
                    .message("").body(okhttp3.ResponseBody.create(null, "")).build();
        }).build().newCall(request).execute().close();
        return seen.get();
    }
}
