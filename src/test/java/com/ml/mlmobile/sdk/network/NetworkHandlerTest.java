/*
 * Checks the SDK's network layer against a JDK HttpServer on a free loopback port. One test parses
 * the multipart bodies sent by NetworkHandler.postMultipart and putImage. The other checks how
 * CommunityNetworkHandler escapes a search filter into the request path. Each receiver records
 * what it got into collections that the assertions read once the call has returned, and it is
 * stopped in a finally block.
 */
package com.ml.mlmobile.sdk.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkHandlerTest {

    @Test
    public void uploadsSendPartsThatTheReceiverReadsBack() throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort() to build the URL.
        HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            headers.put("type", type);
            headers.put("token", exchange.getRequestHeaders().getFirst("token"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            // ISO-8859-1 maps every byte to one char and back, so binary parts such as the byte
            // 255 survive the string split unchanged, which UTF-8 would not guarantee.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            // Every part boundary in the body is "--" followed by the boundary value from
            // Content-Type; the + 9 skips "boundary=".
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : text.split(boundary)) {
                int end = part.indexOf("\r\n\r\n");
                // The empty piece before the first boundary and the closing "--" piece have no
                // blank line, so indexOf gives -1 or 0 and they are skipped.
                if (end > 0) {
                    String head = part.substring(0, end);
                    // The leading space in " name=" keeps a filename= attribute from matching, so
                    // only the form field's name is taken.
                    String name = head.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
                    // The data runs from after the blank line to just before the CRLF that
                    // precedes the next boundary, hence the 4 and the 2.
                    byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    parts.put(name, data);
                    headers.put(name, head);
                }
            }
            // Content length 2 matches the two bytes of "OK" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("OK".getBytes());
            exchange.close();
        });
        receiver.start();
        try {
            ManagerligaSDK.init(RuntimeEnvironment.getApplication(), ManagerligaSDK.DEVELOPMENT);
            byte[] bytes = { 0, 1, 2, (byte) 255 };
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("asunto", "Hola");
            params.put("datos", bytes);
            params.put("foto", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            String url = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/upload";

            Answer<String> answer = Answer.call(() -> NetworkHandler.getInstance().postMultipart("tok", url, params));

            assertEquals("OK", answer.value);
            assertTrue(headers.get("type").startsWith("multipart/form-data; boundary="));
            assertEquals("tok", headers.get("token"));
            assertEquals("Hola", new String(parts.get("asunto"), StandardCharsets.UTF_8));
            assertArrayEquals(bytes, parts.get("datos"));
            // The Bitmap is sent as a PNG part: its header says image/png, and its bytes are
            // non-empty and differ from the raw byte part.
            assertTrue(headers.get("foto").contains("image/png"));
            assertTrue(parts.get("foto").length > 0 && !Arrays.equals(bytes, parts.get("foto")));

            // Only parts is cleared. headers keeps old entries, but the new part's head overwrites
            // any entry of the same name, so the lookup below reads the new one.
            parts.clear();
            Answer<String> put = Answer.call(() -> NetworkHandler.getInstance().putImage("tok", url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
            assertEquals("OK", put.value);
            assertTrue(headers.get("type").startsWith("multipart/form-data; boundary="));
            assertEquals(1, parts.size());
            assertTrue(headers.get(parts.keySet().iterator().next()).contains("image/png"));
        } finally {
            receiver.stop(0);
        }
    }

    @Test
    public void aSearchFilterReachesTheServerAsOnePathSegment() throws Exception {
        List<String> paths = new ArrayList<String>();
        HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" receives every path, so whatever path the SDK builds is recorded.
        receiver.createContext("/", exchange -> {
            // getRawPath keeps the percent escapes as sent, so the assertion sees the encoding and
            // not the decoded text.
            paths.add(exchange.getRequestURI().getRawPath());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        receiver.start();
        // The old value is kept for the finally block; the new address is set before init so that
        // the SDK uses it.
        String server = System.getProperty("ml.server");
        try {
            System.setProperty("ml.server", "http://127.0.0.1:" + receiver.getAddress().getPort());
            ManagerligaSDK.init(RuntimeEnvironment.getApplication(), ManagerligaSDK.DEVELOPMENT);

            assertEquals("[]", Answer.call(() -> CommunityNetworkHandler.getCommunitiesBy("tok", "Peña 1/2?")).value);
            // Percent-encoding the filter as UTF-8 makes ñ "%C3%B1", the space "%20", "/" "%2F"
            // and "?" "%3F". A slash in the filter therefore cannot start a new path segment and a
            // question mark cannot start a query.
            assertEquals("/ws/comunidad/search/Pe%C3%B1a%201%2F2%3F", paths.get(0));
        } finally {
            receiver.stop(0);
            // Restores the property exactly, clearing it when it was unset, so later tests in the
            // same JVM are not pointed at this stopped receiver.
            if (server == null) {
                System.clearProperty("ml.server");
            } else {
                System.setProperty("ml.server", server);
            }
        }
    }
}
