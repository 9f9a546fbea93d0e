/*
 * Loads bitmaps by resource id, serving them from a memory cache or fetching them through the
 * resource facade on one background handler thread. Every fetch outcome reaches the caller's
 * callback on the UI thread. That thread handles messages in arrival order: code 1 runs a load
 * task and code 2 blocks until the resource connector connects. Network, sign-in and connector
 * events decide when such a wait is queued and when it ends early, so loads queued behind a wait
 * start only after it.
 */
package com.ralvilin.android.app.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ralvilin.android.app.net.NetworkAvailableEvent;
import com.ralvilin.android.app.net.NetworkDownEvent;
import com.ralvilin.android.app.net.ResourceConnectorStateChangedEvent;
import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.app.user.sign.UserSignedEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.commons.resource.IResourceFacade;
import com.ralvilin.commons.resource.IResourceListener;
import com.ralvilin.net.client.IConnector;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

@Singleton
@SuppressWarnings("FieldCanBeLocal")
public class ResourcesLoader
{
    private static final String TAG = makeLogTag("ResourcesLoader");

    private final ResourceModuleConfig config;
    private final ResourcesController resourcesController;

    private final ResourcesCache<Bitmap> bitmapsCache;

    private final ConnectionWaiterTask connectionWaiter;

    private Handler handler;

    @Inject
    public ResourcesLoader(AppBus appBus, ResourceModuleConfig config, ResourcesController resourcesController)
    {
        appBus.register(this);

        this.config = config;
        this.resourcesController = resourcesController;

        this.bitmapsCache = createBitmapCache(config);
        appBus.register(this);

        connectionWaiter = new ConnectionWaiterTask();
        appBus.register(connectionWaiter);

        // A single thread serves every load and wait, so loads run one at a time in the order they
        // were queued.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // Built here from the thread's looper, so a load right after construction finds it.
        handler = new Handler(handlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        LoadTask<?> loadTask = (LoadTask<?>) msg.obj;
                        loadTask.execute();
                        break;

                    case 2:
                        // Blocks this thread, so load tasks already queued behind the message wait
                        // until the connector connects or the timeout passes.
                        connectionWaiter.waitAvailability();
                        break;
                }
            }
        };
    }

    /**
     * On a hit, loadCompleted runs at once on the calling thread and startLoading is never called.
     * On a miss, startLoading runs on the calling thread, the task is queued, and its outcome
     * arrives later on the UI thread.
     */
    public void loadBitmap(ResourceId resourceId, ResourceLoadCallback<Bitmap> callback)
    {
        LOGV(TAG, "load bitmap @ " + resourceId);
        Bitmap bitmap = bitmapsCache.get(resourceId);
        if (bitmap == null)
        {
            callback.startLoading(resourceId);
            LoadTask<Bitmap> task = new LoadTask<>(bitmapsCache, resourceId, callback);
            handler.obtainMessage(1, task).sendToTarget();
        }
        else
        {
            callback.loadCompleted(resourceId, bitmap);
        }
    }

    private ResourcesCache<Bitmap> createBitmapCache(ResourceModuleConfig config)
    {
        int bitmapsCacheSize = config.getResourceBitmapsCacheSize();
        LOGD(TAG, "Create bitmap cache @ " + bitmapsCacheSize + " Kb");

        return new ResourcesCache<Bitmap>(bitmapsCacheSize)
        {
            @Override
            protected Bitmap decode(byte[] bytes)
            {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

            // Example: a 100 by 100 bitmap at 4 bytes per pixel is 40000 bytes, and (40000 + 1023)
            // / 1024 gives 40.
            @Override
            protected int sizeOf(ResourceId resourceId, Bitmap bitmap)
            {
                // Counts bytes in kilobytes, rounded up, to match the configured cache size.
                return (bitmap.getByteCount() + 1023) / 1024;
            }
        };
    }

    /**
     * CRC32 over the whole array; it only feeds the debug log line for each completed download.
     */
    private long calculateChecksum(byte[] data)
    {
        Checksum checksum = new CRC32();
        checksum.update(data, 0, data.length);
        return checksum.getValue();
    }

    /**
     * Carries one load request from the handler thread to the resource facade and serves as its
     * listener; each facade callback is re-posted to the UI thread through UiUtils.
     */
    private class LoadTask<R> implements IResourceListener<ResourceId>
    {
        final ResourcesCache<R> cache;
        final ResourceId resourceId;
        final ResourceLoadCallback<R> callback;

        LoadTask(ResourcesCache<R> cache, ResourceId resourceId, ResourceLoadCallback<R> callback)
        {
            this.cache = cache;
            this.resourceId = resourceId;
            this.callback = callback;
        }

        void execute()
        {
            // With no facade available, the request is reported as a load error at once and is not
            // retried.
            IResourceFacade resourceFacade = resourcesController.getResourceFacade();

            if (resourceFacade == null)
            {
                notifyResult(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onLoadError(resourceId);
                    }
                });

            }
            else
            {
                resourceFacade.get(resourceId, this);
            }
        }

        void notifyResult(Runnable runnable)
        {
            UiUtils.runOnUiThread(runnable);
        }

        @Override
        public void complete(final ResourceId resourceId, byte[] data)
        {
            LOGV(TAG, "complete @ " + resourceId + "/" + data.length);
            LOGD(TAG, "resourceId=" + resourceId + "/checkSum=" + calculateChecksum(data));

            // Gets the stored value if one was cached first; if decoding fails, value is null and
            // the callback receives null.
            final R value = cache.put(resourceId, data);

            notifyResult(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.loadCompleted(resourceId, value);
                }
            });
        }

        @Override
        public void progress(final ResourceId resourceId, final long total, final long remaining)
        {
            LOGV(TAG, "progress @ " + resourceId + "/" + total + "/" + remaining);

            notifyResult(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onLoadProgress(resourceId, total, remaining);
                }
            });
        }

        @Override
        public void error(final ResourceId resourceId)
        {
            LOGV(TAG, "error @ " + resourceId);

            notifyResult(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onLoadError(resourceId);
                }
            });
        }

        /**
         * An aborted fetch is reported the same way as an error.
         */
        @Override
        public void aborted(final ResourceId resourceId)
        {
            LOGV(TAG, "aborted @ " + resourceId);

            notifyResult(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onLoadError(resourceId);
                }
            });
        }

        @Override
        public void notFound(final ResourceId resourceId)
        {
            LOGV(TAG, "not found @ " + resourceId);

            notifyResult(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.resourceNotFound(resourceId);
                }
            });
        }
    }

    /**
     * Gates the handler thread on the resource connector: network loss and sign-in set needWait,
     * and it is cleared when a wait ends or the connector reports Connected. Every access to
     * needWait happens under this object's monitor, which is also the one waited on and notified.
     */
    private class ConnectionWaiterTask
    {
        private boolean needWait = true;

        void waitAvailability()
        {
            synchronized (this)
            {
                if (needWait)
                {
                    LOGD(TAG, "Waiting resource facade connection ...");
                    try
                    {
                        // wait releases the monitor, so the connector state handler can enter and
                        // notify; the wait also ends at the timeout or on an interrupt.
                        this.wait(config.getResourceFacadeWaitTimeout());
                    }
                    catch (InterruptedException ignored)
                    { }
                }

                // Cleared after any wake-up, so later availability events queue no new wait until
                // a network loss or a sign-in sets it again.
                needWait = false;
                LOGD(TAG, "Stop waiting resource facade connection");
            }
        }

        @BusSubscribe
        public void handle(NetworkDownEvent event)
        {
            synchronized (this)
            {
                needWait = true;
            }
        }

        @BusSubscribe
        public void handle(NetworkAvailableEvent event)
        {
            synchronized (this)
            {
                if (needWait)
                {
                    handler.obtainMessage(2, this).sendToTarget();
                }
            }
        }

        @BusSubscribe
        public void handle(UserSignedEvent event)
        {
            synchronized (this)
            {
                needWait = true;
                // Always queues a wait, even when one is already queued; the second then returns
                // at once because the first ends by clearing needWait.
                handler.obtainMessage(2, this).sendToTarget();
            }
        }

        @BusSubscribe
        public void handle(ResourceConnectorStateChangedEvent event)
        {
            synchronized (this)
            {
                // Only a switch to Connected while a wait is needed acts here; if no wait is
                // running yet, clearing needWait makes the queued wait return immediately.
                if (needWait && (event.connectorState == IConnector.State.Connected))
                {
                    LOGD(TAG, "Touch stop waiting resource facade connection");
                    this.notifyAll();
                    needWait = false;
                }
            }
        }
    }
}
