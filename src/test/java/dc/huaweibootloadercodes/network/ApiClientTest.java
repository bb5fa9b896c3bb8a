package dc.huaweibootloadercodes.network;

import static dc.huaweibootloadercodes.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Server handler threads add entries while the test thread reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String link;
    private ApiClient client;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port. Binding to loopback keeps the server local.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                    + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] answer = "answer".getBytes(StandardCharsets.UTF_8);
            // Only /missing answers 404, to drive the error listener.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        link = "http://127.0.0.1:" + server.getAddress().getPort();
        client = new ApiClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsQueryAndPostSendsFormWithUserAgent() throws Exception {
        // A LinkedHashMap fixes the parameter order the expected strings rely on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        List<String> responses = new CopyOnWriteArrayList<>();
        client.sendRequest(link + "/get", params, responses::add, null, Request.Method.GET);
        client.sendRequest(link + "/post", params, responses::add, null, Request.Method.POST);
        idleUntil(() -> responses.size() == 2);
        assertEquals(List.of("answer", "answer"), responses);
        // GET puts the parameters in the query after "?&", with an empty body, hence the double
        // space. POST sends them as a body ending in "&". Both carry the client's user agent.
        assertTrue(requests.toString(), requests.contains("GET /get?&a=1&b=2  " + client.getUserAgent()));
        assertTrue(requests.toString(), requests.contains("POST /post a=1&b=2& " + client.getUserAgent()));
    }

    @Test
    public void errorReachesErrorListener() throws Exception {
        List<VolleyError> errors = new ArrayList<>();
        // The success listener may be null when only the error path is exercised.
        client.sendRequest(link + "/missing", new HashMap<>(), null, errors::add, Request.Method.GET);
        idleUntil(() -> errors.size() == 1);
        assertEquals(404, errors.get(0).networkResponse.statusCode);
    }

    @Test
    public void badJsonGivesEmptyObject() {
        // Text that is not JSON gives an empty object rather than an exception.
        assertEquals(0, ApiClient.toJsonObject("not json").length());
        assertEquals("X", ApiClient.toJsonObject("{\"error\":\"X\"}").optString("error"));
    }

    @Test
    public void networkAvailabilityFollowsActiveNetwork() {
        assertTrue(client.isNetworkAvailable());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the client reports no network available.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(client.isNetworkAvailable());
    }
}
