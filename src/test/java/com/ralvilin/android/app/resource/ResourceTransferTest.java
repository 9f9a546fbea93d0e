/*
 * Runs ResourceClientFacade downloads and uploads end to end against an in-process LoopbackServer
 * that acts as the resource connector. Each facade() call builds a new ResourceModule and facade
 * over the same temporary cache and log directories, so a later facade sees what an earlier one
 * wrote. The server records each request as a short string and answers on one executor thread
 * under its own lock; tests assert on those strings and on the end state each Outcome reaches.
 * Server fields unavailableOffset, gate and sender let a test inject failures, hold answers back
 * or make a reply overlap another send.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.commons.resource.IResourceListener;
import com.ralvilin.commons.resource.disk.IDownloadDiskCache;
import com.ralvilin.commons.resource.job.IResourceJobScheduler;
import com.ralvilin.commons.resource.job.impl.ResourceJobScheduler;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Downloads and uploads through ResourceClientFacade and ResourceModule against a loopback resource
 * server that answers the init / chunk / complete tuples.
 */
public class ResourceTransferTest
{
    /**
     * Bytes carried by the init answer; by the expected request strings each download chunk is
     * also 1000 bytes, so a 2500-byte resource is the init's first 1000 bytes plus chunks at 1000
     * and 2000.
     */
    private static final int CHUNK = 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty server.
     */
    private final LoopbackServer server = new LoopbackServer();
    private String cachePath;
    private String logPath;

    @Before
    public void setUp() throws Exception
    {
        // The same two folders serve every facade built within one test.
        cachePath = tmp.newFolder("net.cache").getAbsolutePath() + File.separator;
        logPath = tmp.newFolder("net.meta").getAbsolutePath() + File.separator;
    }

    @Test
    public void downloadsInChunksThenServesFromDiskCache() throws Exception
    {
        byte[] photo = bytes(2500);
        server.resources.put(5L, photo);
        ResourceClientFacade facade = facade();

        Outcome first = new Outcome();
        facade.getResourceFacade().get(new ResourceId(12, 5L), first);
        assertEquals("complete", first.await());
        assertArrayEquals(photo, first.data);
        // The last progress report must show no bytes left.
        assertEquals(0, first.remaining);
        // With 2500 bytes the init reply holds bytes 0 to 999, so only sequence 1 at offset 1000
        // for 1000 bytes and sequence 2 at 2000 for the last 500 are fetched.
        assertEquals(Arrays.asList("init 12/5", "chunk 1@1000+1000", "chunk 2@2000+500"), server.requests);

        // Cleared so the second get can be shown to send nothing.
        server.requests.clear();
        Outcome cached = new Outcome();
        facade.getResourceFacade().get(new ResourceId(12, 5L), cached);
        assertEquals("complete", cached.await());
        assertArrayEquals(photo, cached.data);
        // The repeat is served from the disk cache without a single request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void uploadSendsChunksThenCompletes() throws Exception
    {
        byte[] video = bytes(150000);
        Outcome outcome = new Outcome();
        facade().getResourceFacade().set(new UploadResourceId(20, 9L, new byte[] {1, 2}), video, outcome);

        assertEquals("complete", outcome.await());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // uploaded is a TreeMap keyed by offset, so its values come back in offset order and
        // concatenate to the original bytes.
        for (byte[] part : server.uploaded.values())
        {
            received.write(part);
        }
        assertArrayEquals(video, received.toByteArray());
        // Offsets 0, 61440 and 122880 mean three chunks of up to 61440 bytes, the last 150000 -
        // 122880 = 27120; complete is logged with its tuple elements 3 and 4, here 2 and 122880.
        assertEquals(Arrays.asList("upload 0", "upload 61440", "upload 122880", "complete 2 122880"), server.requests);
    }

    @Test
    public void unavailableChunkIsRetriedThenDownloadResumesFromPartialCache() throws Exception
    {
        byte[] video = bytes(3500);
        server.resources.put(6L, video);
        // Any chunk request at offset 2000 is answered unavailable.
        server.unavailableOffset = 2000;

        Outcome failed = new Outcome();
        facade().getResourceFacade().get(new ResourceId(27, 6L), failed);
        // 3500 bytes give the init's 0 to 999 and chunks at 1000, 2000 and 3000; the one at 2000
        // keeps failing, so the job ends in error.
        assertEquals("error", failed.await());
        // the first try and the two retries the scheduler config allows
        assertEquals(3, Collections.frequency(server.requests, "chunk 2@2000+1000"));

        // a new facade over the same directories, as after a restart
        server.unavailableOffset = -1;
        server.requests.clear();
        Outcome resumed = new Outcome();
        facade().getResourceFacade().get(new ResourceId(27, 6L), resumed);
        assertEquals("complete", resumed.await());
        assertArrayEquals(video, resumed.data);
        // Only the chunk at 2000 is asked for again: no init and no other chunk, since what the
        // failed job wrote to the shared directories covers the rest.
        assertEquals(Collections.singletonList("chunk 2@2000+1000"), server.requests);
    }

    @Test
    public void secondRequestJoinsRunningDownload() throws Exception
    {
        // 1800 bytes: init carries 1000 and a single chunk of 800 follows.
        server.resources.put(8L, bytes(1800));
        // A closed gate holds the first init answer until both get calls are made, so the second
        // request arrives while the download is still running.
        server.gate = new CountDownLatch(1);
        ResourceClientFacade facade = facade();

        Outcome first = new Outcome();
        Outcome second = new Outcome();
        facade.getResourceFacade().get(new ResourceId(2, 8L, 50), first);
        facade.getResourceFacade().get(new ResourceId(2, 8L, 50), second);
        server.gate.countDown();

        assertEquals("complete", first.await());
        assertEquals("complete", second.await());
        assertArrayEquals(first.data, second.data);
        // One init and one chunk in all: the second listener was served by the first download
        // instead of starting its own.
        assertEquals(Arrays.asList("init 2/8", "chunk 1@1000+800"), server.requests);
    }

    @Test
    public void unknownResourceIsNotFound() throws Exception
    {
        Outcome outcome = new Outcome();
        facade().getResourceFacade().get(new ResourceId(12, 404L), outcome);
        // Ids absent from resources get a not_found error in answer to init.
        assertEquals("notFound", outcome.await());
    }

    @Test
    public void schedulerWorkerLeavesTheJvmFreeToExit() throws Exception
    {
        Outcome outcome = new Outcome();
        facade().getResourceFacade().get(new ResourceId(12, 404L), outcome);
        outcome.await();

        List<Thread> workers = new ArrayList<>();
        // A worker is any thread with a stack frame from ResourceJobScheduler or a nested class,
        // whose names share that prefix.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(ResourceJobScheduler.class.getName())))
            {
                workers.add(thread);
            }
        });
        // At least one worker must be found, or the daemon check below would pass on an empty
        // list.
        assertFalse(workers.isEmpty());
        for (Thread worker : workers)
        {
            // A daemon worker does not keep the JVM running once the other threads end.
            assertTrue(worker.isDaemon());
        }
    }

    @Test
    public void replyArrivingWhileAnotherDownloadSendsCompletesBoth() throws Exception
    {
        server.resources.put(1L, bytes(1500));
        server.resources.put(2L, bytes(1500));
        ResourceClientFacade facade = facade();
        Outcome first = new Outcome();
        Outcome second = new Outcome();
        // loader asks for the second resource; it is only created here and started once the server
        // is answering.
        Thread loader = new Thread(() -> facade.getResourceFacade().get(new ResourceId(12, 2L), second));
        // Makes the server's next answer wait, holding the server lock, until loader is blocked or
        // finished.
        server.sender = loader;

        facade.getResourceFacade().get(new ResourceId(12, 1L), first);
        // Returns once the first init answer has begun on the executor thread, which holds the
        // server lock.
        server.replying.await();
        // loader's send now blocks on that lock while the first reply is delivered; both downloads
        // must still end complete.
        loader.start();

        assertEquals("complete", first.await());
        assertEquals("complete", second.await());
    }

    private ResourceClientFacade facade()
    {
        // The resolver gives fixed command ids; the server records and returns cid but never
        // inspects it.
        final ResourceModule module = new ResourceModule(server, 1L, new ResourceModule.CommandIdResolver()
        {
            @Override
            public Long getDownloadCommandId(ResourceId resourceId)
            {
                return 1051L;
            }

            @Override
            public Long getUploadCommandId(ResourceId resourceId)
            {
                return 1050L;
            }
        });
        IDownloadDiskCache.Config cacheConfig = new IDownloadDiskCache.Config()
        {
            @Override
            public String rootPath()
            {
                return cachePath;
            }

            @Override
            public long maxSize()
            {
                // 1 << 20 bytes, more than any resource these tests download.
                return 1 << 20;
            }
        };
        IResourceJobScheduler.Config schedulerConfig = new IResourceJobScheduler.Config()
        {
            @Override
            public int maxOutstandingChunks()
            {
                // Up to four chunk requests may be outstanding at once per this config.
                return 4;
            }

            @Override
            public int maxChunkRetriesPerJob()
            {
                // Two retries after the first try, which is why the failing chunk is asked for
                // three times.
                return 2;
            }
        };
        // Log path and module come through suppliers; each facade shares the two directories and
        // gets its own module over the same server.
        return new ResourceClientFacade(cacheConfig, () -> logPath, () -> module, schedulerConfig);
    }

    private static byte[] bytes(int size)
    {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++)
        {
            // i * 31 plus the 256-byte block index shifts the pattern by one per block, so a chunk
            // placed at the wrong offset fails assertArrayEquals; e.g. i = 256 gives 7937, stored
            // as byte 1.
            bytes[i] = (byte) (i * 31 + i / 256);
        }
        return bytes;
    }

    /**
     * Answers each request on its own single thread, in the order sent, under this connector's lock
     * as a connector's reader answers under its state lock.
     */
    private static class LoopbackServer implements IConnector
    {
        /**
         * Download content keyed by resource id, read from element 3 of an init request and
         * element 2 of a download chunk request.
         */
        final Map<Long, byte[]> resources = new ConcurrentHashMap<>();
        /**
         * Upload parts keyed by offset, kept sorted and synchronized because answers are written
         * from the executor thread.
         */
        final Map<Long, byte[]> uploaded = Collections.synchronizedMap(new TreeMap<Long, byte[]>());
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Offset whose chunk requests are answered unavailable; -1 matches no offset.
         */
        volatile long unavailableOffset = -1;
        /**
         * Already open by default, so answers go out at once unless a test swaps in a closed
         * latch.
         */
        volatile CountDownLatch gate = new CountDownLatch(0);
        /**
         * A thread about to send: the next answer waits under the lock until that thread waits for it.
         */
        volatile Thread sender;
        /**
         * Counted down as soon as any answer starts, telling a test the answering thread now holds
         * the server lock.
         */
        final CountDownLatch replying = new CountDownLatch(1);
        private final ExecutorService thread = Executors.newSingleThreadExecutor();
        /**
         * Guarded by this object's lock, taken by the synchronized sendRequest.
         */
        private long requestId;

        @Override
        public synchronized Long sendRequest(final Long cid, Object data, final IResponseListener listener)
        {
            // Ids start at 1 and are returned to the caller before the answer, which always runs
            // later on the executor thread.
            final Long rid = ++requestId;
            final CloudObjTuple request = (CloudObjTuple) data;
            // The single executor answers in submission order, and taking this lock keeps an
            // answer from running while a sendRequest is inside.
            thread.execute(() -> {
                synchronized (this)
                {
                    answer(rid, cid, request, listener);
                }
            });
            return rid;
        }

        private void answer(Long rid, Long cid, CloudObjTuple request, IResponseListener listener)
        {
            try
            {
                // Blocks only when a test has closed the gate; every queued answer waits behind
                // it.
                gate.await();
                Thread waiting = sender;
                sender = null;
                replying.countDown();
                // Waits until the noted sender is BLOCKED on a monitor, such as this lock in
                // sendRequest, or has terminated; a thread not yet started keeps the loop waiting.
                while (waiting != null && waiting.getState() != Thread.State.BLOCKED
                        && waiting.getState() != Thread.State.TERMINATED)
                {
                    Thread.sleep(1);
                }
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
            // Element 1 names the operation; download and upload chunk requests are told apart by
            // whether element 2 is a long.
            String op = request.getAtom(1);
            if (op.equals("init"))
            {
                requests.add("init " + request.getLong(2) + "/" + request.getLong(3));
                byte[] resource = resources.get(request.getLong(3));
                if (resource == null)
                {
                    listener.errorReceived(rid, cid, new AppError(ErrorExt.Type.not_found, new CloudObjAtom("not_found")));
                    return;
                }
                // Init answers with a tuple of the long 7, the total length and up to the first
                // CHUNK bytes; an 800-byte resource would be sent whole here.
                listener.responseReceived(rid, cid, new CloudObjTuple(new CloudObjLong(7L),
                        new CloudObjLong((long) resource.length),
                        new CloudObjBinary(Arrays.copyOf(resource, Math.min(CHUNK, resource.length)))));
            }
            else if (op.equals("chunk") && request.element(2) instanceof CloudObjLong)
            {
                // Download chunk tuple: element 2 the resource id, 3 the sequence number, 4 the
                // size, 5 the offset.
                long seqId = request.getLong(3);
                long size = request.getLong(4);
                long offset = request.getLong(5);
                requests.add("chunk " + seqId + "@" + offset + "+" + size);
                // The request is logged before the failure is returned, so every retry shows up in
                // requests.
                if (offset == unavailableOffset)
                {
                    listener.errorReceived(rid, cid, new AppError(ErrorExt.Type.unavailable, new CloudObjAtom("unavailable")));
                    return;
                }
                byte[] resource = resources.get(request.getLong(2));
                listener.responseReceived(rid, cid,
                        new CloudObjBinary(Arrays.copyOfRange(resource, (int) offset, (int) (offset + size))));
            }
            else if (op.equals("chunk"))
            {
                // Upload chunk: element 3 is the offset and element 4 the bytes; each is
                // acknowledged with the atom ok.
                requests.add("upload " + request.getLong(3));
                uploaded.put(request.getLong(3), request.getBinary(4));
                listener.responseReceived(rid, cid, new CloudObjAtom("ok"));
            }
            else
            {
                // Any other operation, such as complete, is logged with its elements 3 and 4 and
                // acknowledged.
                requests.add(op + " " + request.getLong(3) + " " + request.getLong(4));
                listener.responseReceived(rid, cid, new CloudObjAtom("ok"));
            }
        }

        @Override
        public State getState()
        {
            // Always reports Connected; connect, disconnect and dispose do nothing.
            return State.Connected;
        }

        @Override
        public Type getType()
        {
            return Type.Resource;
        }

        @Override
        public void connect()
        {
        }

        @Override
        public void disconnect()
        {
        }

        @Override
        public void dispose()
        {
        }
    }

    /**
     * Listener that records the end state a request reaches, the delivered data and the last
     * remaining count.
     */
    private static class Outcome implements IResourceListener<ResourceId>
    {
        private final CountDownLatch done = new CountDownLatch(1);
        volatile String result;
        volatile byte[] data;
        /**
         * Stays -1 until a progress report arrives.
         */
        volatile long remaining = -1;

        String await() throws InterruptedException
        {
            // Fails the test if no end state arrives within 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return result;
        }

        /**
         * Only the first end releases await; a later end overwrites result, but the latch is
         * already at zero.
         */
        private void end(String result)
        {
            this.result = result;
            done.countDown();
        }

        @Override
        public void complete(ResourceId resourceId, byte[] data)
        {
            this.data = data;
            end("complete");
        }

        @Override
        public void progress(ResourceId resourceId, long total, long remaining)
        {
            // Progress does not end the wait; only the remaining count is kept.
            this.remaining = remaining;
        }

        @Override
        public void error(ResourceId resourceId)
        {
            end("error");
        }

        @Override
        public void aborted(ResourceId resourceId)
        {
            end("aborted");
        }

        @Override
        public void notFound(ResourceId resourceId)
        {
            end("notFound");
        }
    }
}
