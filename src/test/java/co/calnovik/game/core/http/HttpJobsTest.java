/*
 * Checks the core's HTTP layer against TestSupport's server. post sends one JSON POST through an
 * OkHttpClient that has two interceptors. The first is the SignInterceptor under test, and the
 * second records the request as it leaves, so tests can read what signing added. Other tests build
 * requests with HttpRequest and run them through AbrSimpleCallback. Its Result callback stores
 * either the parsed value or the ErrorResponse, and call blocks until one of them arrives.
 */
package co.calnovik.game.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import co.calnovik.game.core.callback.AbrSimpleCallback;
import co.calnovik.game.core.callback.SimpleCallback;
import co.calnovik.game.core.http.interceptor.SignInterceptor;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.response.ErrorResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

/**
 * Request signing and the plain HTTP helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {

    /**
     * Order matters: the recorder runs second, so it sees the request after signing.
     */
    private static Response post(SignInterceptor signer, AtomicReference<Request> sent) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(signer)
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                })
                .build();
        Request request = new HttpRequest().post(TestSupport.server().baseUrl() + "/api/play/metainfo")
                .body("{\"store\": \"GooglePlay\"}").build();
        return client.newCall(request).execute();
    }

    @Test
    public void signsEachRequestWithTheCommonHeaders() throws Exception {
        // Starting the core initializes the runtime whose ids fill the signed headers.
        RuntimeInfoManager runtime = TestSupport.startCore(TestSupport.startActivity()).getRuntimeInfoManager();
        AtomicReference<Request> sent = new AtomicReference<>();

        try (Response response = post(new SignInterceptor(runtime), sent)) {
            assertEquals(200, response.code());
        }
        Request request = sent.get();
        assertEquals(runtime.getPlayId(), request.header("X-PlayId"));
        assertEquals("test-app", request.header("X-ApiKey"));
        assertEquals(runtime.getAppInstallId(), request.header("X-AppInstallId"));
        assertEquals("1", request.header("X-DataVersion"));
        assertEquals("4", request.header("X-SdkVersion"));
        assertNotNull(request.header("Time"));
        // X-DeviceInfo is Base64 of a UTF-8 JSON object. Decoding it exposes fields such as
        // packageName and deviceId.
        JSONObject deviceInfo = new JSONObject(new String(Base64.decode(request.header("X-DeviceInfo"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("co.example.plankton", deviceInfo.getString("packageName"));
        assertEquals(runtime.getDeviceId(), deviceInfo.getString("deviceId"));
        // Only the sign's presence is checked here.
        assertNotNull(request.header("DigitalSign"));
    }

    @Test
    public void signRulesAndTheServersRefusal() throws Exception {
        TestSupport.startActivity();
        // Before initialization a request passes unchanged.
        AtomicReference<Request> sent = new AtomicReference<>();
        // The server answers 401 to a request that carries neither the API key nor a sign.
        try (Response response = post(new SignInterceptor(new RuntimeInfoManager()), sent)) {
            assertEquals(401, response.code());
        }
        assertNull(sent.get().header("X-ApiKey"));
        assertNull(sent.get().header("DigitalSign"));

        // Signed with another secret, the server refuses it.
        RuntimeInfoManager wrong = new RuntimeInfoManager();
        wrong.initialize("test-app", "another-secret", TestSupport.startActivity(), () -> { });
        // The runtime finishes initializing asynchronously, so the test waits for isInitialized
        // before signing with it.
        TestSupport.await("the runtime", wrong::isInitialized);
        // The rejected count is taken first, so exactly one more refusal ties it to this request.
        int rejected = TestSupport.server().rejected();
        try (Response response = post(new SignInterceptor(wrong), sent)) {
            assertEquals(401, response.code());
            // The refusal body is JSON whose code repeats the 401 status.
            assertEquals(401, new JSONObject(response.body().string()).getInt("code"));
        }
        assertEquals(rejected + 1, TestSupport.server().rejected());
        assertNotNull(sent.get().header("DigitalSign"));

        // The string that is signed: query sorted, no headers, spaces and newlines stripped.
        Method buildSignString = SignInterceptor.class.getDeclaredMethod("buildSignString", Request.class);
        buildSignString.setAccessible(true);
        Request request = new Request.Builder().url("http://localhost/p?b=2&a=1")
                .post(okhttp3.RequestBody.create(MediaType.parse("application/json"), "{\"x\": 1}\n")).build();
        // Worked case: "/p?b=2&a=1" becomes "/p?a=1&b=2", and the body "{"x": 1}" plus a newline
        // becomes "{"x":1}".
        assertEquals("url:/p?a=1&b=2,header:,body:{\"x\":1}", buildSignString.invoke(new SignInterceptor(wrong), request));
    }

    @Test
    public void httpRequestBuildsGetAndJsonPost() throws Exception {
        Request get = new HttpRequest().get("http://localhost/open/time")
                .headers(java.util.Collections.singletonMap("X-Test", "1")).build();
        assertEquals("GET", get.method());
        assertEquals("1", get.header("X-Test"));
        assertNull(get.body());

        Request post = new HttpRequest().post("http://localhost/api").body("{\"a\":1}").build();
        assertEquals("POST", post.method());
        // A body given as a string is sent as JSON in UTF-8.
        assertEquals("application/json; charset=utf-8", post.body().contentType().toString());
        okio.Buffer buffer = new okio.Buffer();
        post.body().writeTo(buffer);
        assertEquals("{\"a\":1}", buffer.readUtf8());
    }

    /**
     * Keeps whichever outcome arrives. The waiting caller treats any non-null value as done.
     */
    private static final class Result<T> implements SimpleCallback<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T response) {
            value.set(response);
        }

        @Override
        public void onFail(ErrorResponse error) {
            value.set(error);
        }
    }

    /**
     * enqueue runs the call on OkHttp's threads. The result is a value parsed as type, or an
     * ErrorResponse.
     */
    private static Object call(Request request, Class<?> type) throws InterruptedException {
        Result<Object> result = new Result<>();
        new OkHttpClient().newCall(request).enqueue(new AbrSimpleCallback<Object>(result, type).build());
        TestSupport.await("the reply", () -> result.value.get() != null);
        return result.value.get();
    }

    @Test
    public void simpleCallbackParsesTheReply() throws Exception {
        String base = TestSupport.server().baseUrl();
        Long time = (Long) call(new HttpRequest().get(base + "/open/time").build(), Long.class);
        // Any time within a minute of the local clock passes, which allows for clock skew and
        // delay.
        assertTrue(Math.abs(time - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void simpleCallbackErrorReplies() throws Exception {
        String base = TestSupport.server().baseUrl();
        // An unsigned POST to a signed endpoint gets 401 as both its status and its body code, and
        // the body's message is carried over.
        ErrorResponse refused = (ErrorResponse) call(new HttpRequest().post(base + "/api/play/log/new").body("").build(), Long.class);
        assertEquals(401, refused.getStatusCode());
        assertEquals(401, refused.getCode());
        assertEquals("missing or wrong DigitalSign", refused.getMessage());

        ErrorResponse notFound = (ErrorResponse) call(new HttpRequest().get(base + "/open/none").build(), Long.class);
        assertEquals(404, notFound.getStatusCode());

        // When the call cannot reach localhost port 1, the failure is mapped to code 2000 with
        // status code 400.
        ErrorResponse unreachable = (ErrorResponse) call(new HttpRequest().get("http://localhost:1/open/time").build(), Long.class);
        assertEquals(2000, unreachable.getCode());
        assertEquals(400, unreachable.getStatusCode());

        // A body that is not JSON becomes the message as it is.
        ErrorResponse notJson = AbrSimpleCallback.makeErrorResponse(502, "Bad gateway");
        assertEquals("Bad gateway", notJson.getMessage());
        assertEquals(502, notJson.getStatusCode());

        Result<Object> result = new Result<>();
        // A 200 reply with a null body is passed to onResponse directly and gives status code
        // 2000.
        new AbrSimpleCallback<Object>(result, Long.class).onResponse(new HttpResponse(200, null));
        assertEquals(2000, ((ErrorResponse) result.value.get()).getStatusCode());
    }
}
