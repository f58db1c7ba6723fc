/*
 * Tests WFBEventQueue and its upload. insert packs type, group, name, etype and duration into a
 * Bundle for insertEvent, and listReportEvent reads the folded rows back by type and group. The
 * upload tests start a local HttpServer that stores each request body under its path, then call
 * WFBNetwork.uploadToServer against it. They decode the stored bodies with the message ADAPTERs
 * and check which queue rows remain afterwards.
 */
package com.solnevik.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.os.Bundle;

import com.solnevik.feedback.model.Article.Article;
import com.solnevik.feedback.model.BaseInfo.Feedback;
import com.solnevik.feedback.model.Card.Card;
import com.solnevik.feedback.utils.WFBNetwork;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class WFBReportTest {

    private static void insert(WFBEventQueue queue, String type, String group, String name, int etype, int duration) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("group", group);
        data.putString("name", name);
        data.putInt("etype", etype);
        data.putInt("duration", duration);
        queue.insertEvent(data);
    }

    @Test
    public void theQueueFoldsCountAndTimeEvents() {
        // Each test builds its own queue over the Robolectric application context.
        WFBEventQueue queue = new WFBEventQueue(RuntimeEnvironment.getApplication());
        insert(queue, "count", "card", "weather", 0, 0);
        // Two identical count events fold into one row whose count is 2.
        insert(queue, "count", "card", "weather", 0, 0);
        insert(queue, "time", "arttime", "a1", 1, 900);
        // An etype 0 time folds into the etype 1 row, keeping the shorter time.
        insert(queue, "time", "arttime", "a1", 0, 600);
        insert(queue, "time", "arttime", "a1", 0, 1200);

        Cursor counts = queue.listReportEvent("count", "card");
        assertEquals(1, counts.getCount());
        counts.moveToNext();
        assertEquals(2, counts.getInt(counts.getColumnIndex("count")));
        counts.close();
        Cursor times = queue.listReportEvent("time", "arttime");
        assertEquals(1, times.getCount());
        times.moveToNext();
        // Times 900 (etype 1), then 600, then 1200 (etype 0) leave one row with 600, the shortest.
        assertEquals(600, times.getInt(times.getColumnIndex("duration")));
        times.close();
    }

    @Test
    public void registersThenSendsReportsThatDecodeBack() throws Exception {
        final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
        // The reply gives session id s1 and a path for cards and for articles; %1$s becomes the
        // server's base URL, so those uploads come back to this server under the keys "cards" and
        // "articles".
        HttpServer server = serve(bodies, "{\"status\":200,\"data\":{\"bsifId\":\"s1\",\"fb\":{\"path\":{"
                + "\"cards\":\"%1$s/cards/\",\"articles\":\"%1$s/articles/\"}}}}");
        // The server was bound to port 0, so the real port is read back from its address.
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            WFBEventQueue queue = new WFBEventQueue(RuntimeEnvironment.getApplication());
            insert(queue, "count", "card", "weather", 0, 0);
            insert(queue, "count", "card", "weather", 0, 0);
            insert(queue, "time", "arttime", "a1", 1, 30);
            Feedback info = new Feedback.Builder().deviceId("d1").appVersion("1.2.1").build();

            // The checks that follow need every request to have finished by the time
            // uploadToServer returns.
            WFBNetwork.uploadToServer(queue, info, base);

            Feedback reg = Feedback.ADAPTER.decode(bodies.get("baseInfos"));
            // The registration goes out with an empty id; the session id s1 from the reply is then
            // kept by the queue.
            assertEquals("", reg.id);
            assertEquals("d1", reg.deviceId);
            assertEquals("s1", queue.getSessionId());
            com.solnevik.feedback.model.Card.Feedback cards =
                    com.solnevik.feedback.model.Card.Feedback.ADAPTER.decode(bodies.get("cards"));
            assertEquals("s1", cards.bsifId);
            Card card = cards.cards.get(0);
            assertEquals("weather", card.id);
            // The card count 2 comes from the two folded count events.
            assertEquals(Integer.valueOf(2), card.count);
            com.solnevik.feedback.model.Article.Feedback articles =
                    com.solnevik.feedback.model.Article.Feedback.ADAPTER.decode(bodies.get("articles"));
            Article read = articles.clicks.get(0);
            assertEquals("a1", read.id);
            // staySeconds comes from the queued duration, 30.
            assertEquals(Integer.valueOf(30), read.staySeconds);
            // The reported article times are gone after the server took them; card counts stay.
            Cursor times = queue.listReportEvent("time", "arttime");
            assertFalse(times.moveToNext());
            times.close();
            // No ads were queued, and no path was given for article groups: nothing else was sent.
            assertEquals(3, bodies.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRegistrationWithoutPathsSendsNothingElseAndKeepsTheRows() throws Exception {
        final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
        // The fb object has no path entry, so only the registration has a place to go.
        HttpServer server = serve(bodies, "{\"status\":200,\"data\":{\"bsifId\":\"s1\",\"fb\":{}}}");
        try {
            WFBEventQueue queue = new WFBEventQueue(RuntimeEnvironment.getApplication());
            insert(queue, "time", "arttime", "a1", 1, 30);

            WFBNetwork.uploadToServer(queue, new Feedback.Builder().deviceId("d1").build(),
                    "http://127.0.0.1:" + server.getAddress().getPort());

            // Only the registration body reached the server.
            assertEquals(1, bodies.size());
            Cursor times = queue.listReportEvent("time", "arttime");
            // The article time row stays queued, because nothing took it.
            assertEquals(1, times.getCount());
            times.close();
        } finally {
            server.stop(0);
        }
    }

    /**
     * Serves every path with the reply, %1$s in it standing for the server's base URL, and keeps
     * each request body under its path.
     */
    private static HttpServer serve(final Map<String, byte[]> bodies, final String reply) throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 leaves the system default.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The key is the path with every slash removed, e.g. "/cards/" becomes "cards"; a
                // second request to the same path overwrites the first body.
                bodies.put(exchange.getRequestURI().getPath().replace("/", ""), readAll(exchange.getRequestBody()));
                // String.format ignores extra arguments, so a reply without %1$s goes out
                // unchanged.
                byte[] bytes = String.format(reply, "http://127.0.0.1:" + server.getAddress().getPort()).getBytes("UTF-8");
                // The exact body length is sent as the Content-Length.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
