/*
 * Runs a JDK HttpServer on a loopback port chosen by the system, so tests can point a tracker at
 * url() and read back each upload. The /collect handler unzips the body only when the query is
 * exactly v=11. It answers with the current status and no body, then queues the parsed JSON for
 * next() and poll().
 */
package com.ralvilin.android.tracker;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/** A stats acceptor on the loopback interface: records every upload and answers with {@link #status}. */
public class LoopbackAcceptor {
    private final HttpServer server;
    private final BlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<>();
    /**
     * Read on the server's handler thread at each request, so changing it between uploads changes
     * the answer to the next one.
     */
    public volatile int status = 200;

    public LoopbackAcceptor() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the one actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/collect", exchange -> {
            InputStream body = exchange.getRequestBody();
            if ("v=11".equals(exchange.getRequestURI().getQuery())) {
                body = new GZIPInputStream(body);
            }
            String json = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            // The status goes out before the body is parsed, so the client gets it even for bad
            // JSON; -1 means the response has no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            // A body that is not a JSON object throws here, after the response, and nothing is
            // queued.
            try {
                uploads.add(new JSONObject(json));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
    }

    public URL url() throws Exception {
        return new URL("http", server.getAddress().getHostString(), server.getAddress().getPort(), "");
    }

    /** The next upload, waiting for the tracker's flush and delivery threads. */
    public JSONObject next() throws InterruptedException {
        JSONObject upload = poll(20);
        assertNotNull("no upload reached the acceptor", upload);
        return upload;
    }

    /** The next upload, or null after the given seconds. */
    public JSONObject poll(int seconds) throws InterruptedException {
        return uploads.poll(seconds, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
