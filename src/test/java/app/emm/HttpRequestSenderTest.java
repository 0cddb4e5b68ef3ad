package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.emmsdk.consts.ProviderUris;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The REST (V2) sender, against a plain HTTP server on the loopback address; the Apache client's
 * plain HTTP scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestSenderTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postsJsonAndKeepsAnUnansweredRequestForResend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EmmSDK.init(context);
        List<String> received = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] body = (ok ? "{\"result\":1}" : "busy").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpRequestSender sender = new HttpRequestSender(context);

        assertEquals("{\"result\":1}", sender.sendRequest(5001, base + "/ok", "{\"a\":\"é\"}"));
        assertEquals("POST application/json;charset=UTF-8 {\"a\":\"é\"}", received.get(0));

        // not answered with 200: null, and the request is kept (V2) for a later resend
        FailedRequestStore.getInstance().clearAll();
        assertNull(sender.sendRequest(5001, base + "/busy", "{\"b\":1}"));
        try (Cursor c = context.getContentResolver().query(ProviderUris.requestFailUri,
                new String[]{"REQUEST_COMMAND", "REQUEST_URL", "REQUEST_CONTENT",
                        "REQUEST_PROTOCAL_VERSION"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(5001, c.getInt(0));
            assertEquals(base + "/busy", c.getString(1));
            assertEquals("{\"b\":1}", c.getString(2));
            assertEquals("V2", c.getString(3));
            assertEquals(1, c.getCount());
        }
        assertTrue(sender.sendFailRequest(5001, base + "/ok", "{\"b\":1}"));
    }

    @Test
    public void apacheClientSendsPlainHttpWithoutAPortToPort80() {
        assertEquals(80, HttpClientFactory.createClient(RuntimeEnvironment.getApplication())
                .getConnectionManager().getSchemeRegistry().getScheme("http").getDefaultPort());
    }
}
