/*
 * Sends real Retrofit calls through Network's api to a local StubServer and records what an
 * RxCallback subclass reports. It checks that each of these maps to a code and message: a success
 * status in the body, a failing body status, an HTTP error, a handler that throws, and a refused
 * connection. Each test starts its own server. tearDown stops it and clears the rx.server
 * property, so a test that points the client elsewhere leaves the next one untouched.
 */
package com.ixdalio.rx.network;

import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.network.callback.RxCallback;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import retrofit2.Call;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;

/** The rules RxCallback applies to the server's answers, through real calls. */
@RunWith(RobolectricTestRunner.class)
public class RxCallbackTest {
    private StubServer server;

    interface Api {
        @GET("test/model")
        Call<BaseModel> model();

        @GET("test/resp")
        Call<BaseResp> resp();

        @GET("test/missing")
        Call<BaseModel> missing();

        @GET("test/broken")
        Call<BaseModel> broken();
    }

    /** What a callback was told: "ok" or "code:message". */
    private static final class Result<T> extends RxCallback<T> {
        String said;

        @Override
        public void onResponse(T t) {
            said = "ok";
        }

        @Override
        public void onFailure(int code, String message) {
            said = code + ":" + message;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Both envelope routes reply with the status query parameter, or 0 when none is sent; the
        // test expects status 0 to be reported as success.
        server.route("/app/test/model", req -> StubServer.fail(req.intParam("status", 0), "坏了"));
        server.route("/app/test/resp", req -> StubServer.fail(req.intParam("status", 0), "坏了"));
        // A handler that throws must reach the client as an HTTP 500.
        server.route("/app/test/broken", req -> {
            throw new IllegalStateException("boom");
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("rx.server");
    }

    private static <T> String call(Call<T> call) {
        Result<T> result = new Result<>();
        call.enqueue(result);
        // The answer arrives asynchronously, so this waits until one of the two callbacks has set
        // said.
        TestUtil.waitFor(() -> result.said != null);
        return result.said;
    }

    @Test
    public void bodyStatusDecidesForBothEnvelopes() {
        Api api = Network.INSTANCE.createApi(Api.class);
        assertEquals("ok", call(api.model()));
        assertEquals("ok", call(api.resp()));
        // Every request now carries status=3, so both routes fail with 3: the model envelope's
        // message gains a "(3)" suffix while the resp envelope's message stays as sent.
        Network.INSTANCE.getNetworkConfig().setDefaultArgs(() -> java.util.Collections.singletonMap("status", "3"));
        try {
            assertEquals("3:坏了(3)", call(api.model()));
            assertEquals("3:坏了", call(api.resp()));
        } finally {
            // Restores an empty default so later calls send no status.
            Network.INSTANCE.getNetworkConfig().setDefaultArgs(java.util.Collections::emptyMap);
        }
    }

    @Test
    public void httpErrorsAndARefusedConnectionFail() throws Exception {
        Api api = Network.INSTANCE.createApi(Api.class);
        // test/missing has no route on the stub server, so it answers 404.
        assertEquals("404:没有找到对应的接口(404)", call(api.missing()));
        assertEquals("500:服务器出问题了,请稍后再试(500)", call(api.broken()));
        int closed;
        // Port 0 yields a free port; closing the socket leaves nothing listening there, so the
        // call below is refused and must be reported as 506.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("rx.server", "http://127.0.0.1:" + closed);
        // The api is created after the property is set, so this call aims at the closed port.
        assertEquals("506:与服务器连接出问题了,请稍后再试(506)", call(Network.INSTANCE.createApi(Api.class).model()));
    }
}
