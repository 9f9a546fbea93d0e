package com.ralvilin.media.extractor.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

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

    @Test
    public void failedDownloadWakesWaitingReaderAndReportsError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            File store = new File(tmp.getRoot(), "story.mp4");
            CompletableFuture<Throwable> loadError = new CompletableFuture<>();
            NetworkMediaDataSource source = new NetworkMediaDataSource(
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/story.mp4", store);
            source.start(new NetworkMediaDataSource.LoadListener() {
                @Override public void loadStarted(int length) { }
                @Override public void loadProgress(int progress, int length) { }
                @Override public void loadComplete(File storeFile) { loadError.completeExceptionally(new AssertionError("completed")); }
                @Override public void loadError(Throwable error) { loadError.complete(error); }
            });

            try {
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
}
