/*
 * Robolectric tests that point a NetworkMediaDataSource at a local HttpServer whose handler
 * scripts a single response: a 404, a body cut short, or a chunked body. Each test builds its
 * server with serve, starts the download through load, and stops the server in finally, so the
 * port and its threads are released even when an assertion fails. The listener that load installs
 * feeds the loadError future, and the tests wait on that future with a timeout.
 */
package com.ralvilin.media.extractor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkMediaDataSourceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Completed with the error passed to loadError. loadComplete completes it exceptionally
     * instead, so a download that succeeds when a test expects failure makes get throw at once
     * rather than wait out the timeout.
     */
    private final CompletableFuture<Throwable> loadError = new CompletableFuture<>();

    @Test
    public void failedDownloadWakesWaitingReaderAndReportsError() throws Exception {
        HttpServer server = serve(exchange -> {
            // A length of -1 tells HttpServer to send no body, so the client sees only the 404
            // status.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        try {
            NetworkMediaDataSource source = load(server);
            try {
                // Called right after start, so it waits on a download that then fails. The test
                // passes only if that failure wakes it with an IOException whose cause names the
                // 404.
                source.getSize();
                fail("getSize must fail");
            } catch (IOException expected) {
                assertTrue(expected.getCause().getMessage().contains("404"));
            }
            assertTrue(loadError.get(10, TimeUnit.SECONDS).getMessage().contains("404"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void connectionDroppedBeforeTheWholeBodyReportsAnError() throws Exception {
        // Content-Length 1000, then the server closes the connection after 10 bytes.
        HttpServer server = serve(exchange -> {
            // The headers declare 1000 bytes but only 10 are written, so the client reaches end of
            // stream early. The source must report this through loadError with a message
            // containing "wrong length".
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        try {
            load(server);
            assertTrue(loadError.get(10, TimeUnit.SECONDS).getMessage().contains("wrong length"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bodyOfUnknownLengthIsServedWhole() throws Exception {
        // Chunked, with no Content-Length.
        HttpServer server = serve(exchange -> {
            // A length of 0 makes HttpServer use chunked encoding, so the source learns the size
            // only when the body ends.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("0123456789".getBytes());
            exchange.close();
        });
        try {
            NetworkMediaDataSource source = load(server);
            byte[] buffer = new byte[20];
            // Asking for 20 bytes from offset 0 yields the 10 the body holds, so readAt returns
            // the count it read, not the count asked for.
            assertEquals(10, source.readAt(0, buffer, 0, 20));
            assertEquals("0123456789", new String(buffer, 0, 10));
            assertEquals(10, source.getSize());
        } finally {
            server.stop(0);
        }
    }

    private static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port, which load reads back through getAddress.
        // Backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private NetworkMediaDataSource load(HttpServer server) {
        NetworkMediaDataSource source = new NetworkMediaDataSource(
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/story.mp4",
                new File(tmp.getRoot(), "story.mp4"));
        source.start(new NetworkMediaDataSource.LoadListener() {
            @Override public void loadStarted(int length) { }
            @Override public void loadProgress(int progress, int length) { }
            @Override public void loadComplete(File storeFile) { loadError.completeExceptionally(new AssertionError("completed")); }
            @Override public void loadError(Throwable error) { loadError.complete(error); }
        });
        return source;
    }
}
