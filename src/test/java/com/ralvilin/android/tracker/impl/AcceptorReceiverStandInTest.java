/*
 * Sends one batch straight through AcceptorReceiver.sendTaskToServer to a StandInServer on a local
 * port. It checks both the returned HTTP status and that statistics.log in the given directory
 * holds the same JSON.
 */
package com.ralvilin.android.tracker.impl;

import com.rennenor.hi25.standin.StandInServer;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/**
 * The tracker's delivery against the stand-in statistics acceptor: a gzipped batch is stored as
 * the JSON the tracker made.
 */
public class AcceptorReceiverStandInTest {

    @Test
    public void gzippedBatchIsStoredAsSent() throws Exception {
        File dir = new File("target/standin-stats-test");
        StandInServer server = new StandInServer(dir, 0, 0, 0);
        try {
            String json = "{\"c\":{\"a\":\"app\",\"i\":\"client\"},\"e\":[{\"n\":\"room_join\",\"c\":1,\"t\":1700000000000}]}";
            AcceptorReceiver.Data data = new AcceptorReceiver.Data(json.getBytes(StandardCharsets.UTF_8), 1);
            int status = AcceptorReceiver.sendTaskToServer(
                    new AcceptorReceiver.DeliveryTask(new URL("http://127.0.0.1:" + server.getHttpPort()), data));
            assertEquals(200, status);
            // Compared after trim(), so whitespace around the stored record does not affect the
            // result.
            assertEquals(json, new String(Files.readAllBytes(new File(dir, "statistics.log").toPath()),
                    StandardCharsets.UTF_8).trim());
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            server.stop();
        }
    }
}
