/*
 * Sends requests through RequestUtils.postSignedRequest and RequestQueueHolder's queue to a JDK
 * HttpServer bound on server_url's port. The handler thread records the latest request's path,
 * Content-Type and body in volatile fields and answers 200 with BODY. Each test waits on the main
 * looper with idleUntil before reading those fields.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import app.heatmap.core.request.callback.HttpCallback;
import app.heatmap.net.toolbox.RequestQueueHolder;
import app.util.ParamJoiner;

import com.android.heatfootball.beans.UpdateMatchInfoBean;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yumimobi.heatfootball.hw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests go through the app's one queue to a local server standing where the setting
 * server_url points; the code's own hosts stay in the URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    private static final String BODY = "{\"code\":1000}";

    private Activity activity;
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile. Each
     * request overwrites them.
     */
    private volatile String path;
    private volatile String contentType;
    private volatile byte[] body;

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).get();
        // Only the port is taken from server_url; the server always binds 127.0.0.1.
        int port = Uri.parse(activity.getString(R.string.server_url)).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                path = exchange.getRequestURI().toString();
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                body = readAll(exchange.getRequestBody());
                byte[] answer = BODY.getBytes(StandardCharsets.UTF_8);
                // The length is known up front, so it is passed instead of 0, which would make the
                // JDK server send the body chunked.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void signedFormPostReachesServerAndCallbackGetsBody() throws Exception {
        // The same arrays feed the request and the signature check below, so index i of keys pairs
        // with index i of values.
        String[] keys = {"channel", "huid", "park_name", "systemType", "time", "version"};
        // A Chinese value with a space checks that form encoding survives the round trip through
        // URLDecoder.
        String[] values = {"hw", "u42", "东区 球场", "android", "1700000000000", "1.0"};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        Result result = new Result();

        // The query string ?v=2 must stay in the path the server sees.
        RequestUtils.postSignedRequest(activity, "https://api.fieldapp.example/checkParkName.php?v=2",
                keys, values, map, result);
        result.await();

        assertEquals(BODY, result.success);
        assertEquals("/checkParkName.php?v=2", path);
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], form.get(keys[i]));
        }
        // secretkey must equal the lowercase MD5 hex of ParamJoiner.buildQuery over the same keys
        // and values, with "&YOUR_SIGN_KEY" appended.
        assertEquals(md5Hex(ParamJoiner.buildQuery(keys, values) + "&YOUR_SIGN_KEY"), form.get("secretkey"));
        // Exactly the keys plus secretkey, so the map adds no further fields.
        assertEquals(keys.length + 1, form.size());
    }

    @Test
    public void transportErrorGivesFailureMinus100() throws Exception {
        // With the server stopped, the connection fails before any answer. The callback must
        // report -100 with a message, and no success.
        server.stop(0);
        server = null;
        Result result = new Result();

        RequestUtils.postSignedRequest(activity, "https://stats.example/statisticsData.php",
                new String[]{"event"}, new String[]{"Delete"}, new HashMap<String, String>(), result);
        result.await();

        assertEquals(Integer.valueOf(-100), result.failureCode);
        assertEquals(null, result.success);
    }

    @Test
    public void multipartRequestCarriesImagePart() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        // An empty heat_map text entry sits beside the bitmap. The body checks below show the
        // image travelling as a part named heat_map, with filename heat_map.jpg.
        params.put("heat_map", "");
        params.put("mid", "m-7");
        final String[] answer = new String[1];
        MultipartRequest request = new MultipartRequest("https://match-api.example/updateMatchInfo.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        answer[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answer[0] = "error " + error;
                    }
                }, new UpdateMatchInfoBean(params, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        RequestQueueHolder.getInstance(activity).add(request);
        // The test idles the main looper until either listener fills answer[0]. Errors land there
        // as text, so a failing assert shows them.
        idleUntil(() -> answer[0] != null);

        assertEquals(BODY, answer[0]);
        assertEquals("/updateMatchInfo.php", path);
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps every byte to one char, so binary image bytes cannot break decoding and
        // the text headers can still be searched.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("name=\"heat_map\"; filename=\"heat_map.jpg\""));
        assertTrue(text, text.contains("Content-Type: image/jpg"));
        assertTrue(text, text.contains("name=\"mid\"") && text.contains("m-7"));
    }

    /**
     * Collects one outcome from HttpCallback. onFailure also asserts that a failure carries a
     * message.
     */
    private static class Result implements HttpCallback {
        volatile String success;
        volatile Integer failureCode;

        @Override
        public void onSuccess(String response) {
            success = response;
        }

        @Override
        public void onFailure(int code, String msg) {
            assertNotNull(msg);
            failureCode = code;
        }

        void await() throws InterruptedException {
            idleUntil(() -> success != null || failureCode != null);
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks; read returns -1 only at the end, so a short read
     * just loops again.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Splits on '&', then at each pair's first '=', and URL-decodes both sides. A later '=' stays
     * in the value, and every pair must contain one.
     */
    private static Map<String, String> parseForm(String form) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // With %02x, Formatter adds 256 to a negative byte, so each byte becomes exactly two
        // lowercase hex digits; for example, -1 gives "ff".
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
