/*
 * Loads story videos in two steps: it asks the application server over the bus for a download URL,
 * then streams that URL through a network data source that is given the cache file. Only one
 * request is tracked, in currentLoadingRequest, and one pending preload id is kept in
 * nextStoryResourceId. Every change to either happens while holding the nextStoryResourceId lock.
 * loadVideo and preload start or reuse the request, handle receives the URL response, and the
 * listener's finish events clear the request and start any queued preload. Callbacks are always
 * invoked on the UI thread.
 */
package com.rennenor.hi25.resources;

import android.content.Context;
import android.media.MediaDataSource;

import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallback;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.extractor.impl.MediaDataSourceSupplierImpl;
import com.ralvilin.media.extractor.impl.NetworkMediaDataSource;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlResponseBean;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

class StoryResourceLoaderFromAmazon implements StoryResourceLoaderStrategy {
    private static final String TAG = makeLogTag(StoryResourceLoaderFromAmazon.class);
    /**
     * Holds the one queued preload id, and a later preload overwrites an earlier one. The object
     * also serves as the lock that guards currentLoadingRequest.
     */
    private final AtomicReference<Long> nextStoryResourceId = new AtomicReference<>();
    private AppBus appBus;
    private StoryResourcesCache cache;
    /**
     * The request in flight, or null. Identity comparisons against it let stale responses and
     * listener events be ignored.
     */
    private GetStoryResourceUrlRequestBeanExt currentLoadingRequest;

    @Override
    public void init(Context context, AppBus appBus, StoryResourcesCache cache, ResourcesController resourcesController) {
        this.cache = cache;
        this.appBus = appBus;
        // Registration is what lets handle receive URL responses from the bus.
        this.appBus.register(this);
    }

    @Override
    public void loadVideo(Long id, ResourceLoadCallback<MediaDataSourceSupplier> callback) {
        ResourceId resourceId = getStoryVideoResourceId(id);

        LOGD(TAG, "Load video over amazon: " + resourceId);

        synchronized (nextStoryResourceId) {
            if (currentLoadingRequest != null) {
                // If the same video is already in flight, the request is reused rather than
                // starting a second download, and its callback is pointed at the new caller.
                if (currentLoadingRequest.getResourceId().equals(id)) {
                    //perhaps video partially loaded
                    LOGD(TAG, "Assign callback on current request: " + currentLoadingRequest);
                    currentLoadingRequest.setCallback(callback);
                    // If the URL has already arrived, the data source exists and the caller can
                    // read at once. Otherwise handle later delivers loadCompleted to the
                    // swapped-in callback.
                    MediaDataSource networkDataSource = currentLoadingRequest.getNetworkMediaDataSource();
                    notifyResult(() -> {
                        callback.startLoading(resourceId);
                        if (networkDataSource != null) {
                            //and has data source
                            callback.loadCompleted(resourceId, new MediaDataSourceSupplierImpl(networkDataSource));
                        }
                    });
                    return;
                } else {
                    // For a different video, the old download is closed and dropped. Its later
                    // response then fails the identity check in handle, and its listener events
                    // fail the check in loadingProcessFinished.
                    LOGD(TAG, "Cancel previous request: " + currentLoadingRequest);
                    Closeable dataSource = currentLoadingRequest.getNetworkMediaDataSource();
                    if (dataSource != null) {
                        try {
                            dataSource.close();
                        } catch (IOException ignore) {
                        }
                    }
                    currentLoadingRequest = null;
                }
            }

            // A cached file skips the network entirely. The cache check only tests whether the
            // file exists.
            MediaDataSourceSupplier cached = cache.getCachedStoryVideo(resourceId);
            if (cached != null) {
                LOGD(TAG, "Got video from cache: " + resourceId);
                notifyResult(() -> callback.loadCompleted(resourceId, cached));
            } else {
                startVideoLoading(id, callback);
            }
        }
    }

    /**
     * Does nothing if the video is already cached. While a request is in flight, the id is queued,
     * replacing any earlier one, and loadingProcessFinished starts it later. Otherwise loading
     * starts now with no callback.
     */
    @Override
    public void preload(Long nextId) {
        LOGD(TAG, "Preload next video: " + nextId);
        if (cache.getCachedStoryVideo(getStoryVideoResourceId(nextId)) != null) {
            LOGD(TAG, "Preloaded video in cache: " + nextId);
            return;
        }

        synchronized (nextStoryResourceId) {
            if (currentLoadingRequest != null) {
                LOGD(TAG, "Story next video: " + nextId);
                nextStoryResourceId.set(nextId);
            } else {
                startVideoLoading(nextId, null);
            }
        }
    }

    /**
     * The caller must hold the lock. The method overwrites currentLoadingRequest without closing
     * it, and each caller here runs it only after that field has been cleared or found null.
     */
    private void startVideoLoading(Long id, ResourceLoadCallback<MediaDataSourceSupplier> callback) {
        LOGD(TAG, "Start video loading: " + id);
        ResourceId resourceId = getStoryVideoResourceId(id);
        GetStoryResourceUrlRequestBeanExt request = new GetStoryResourceUrlRequestBeanExt(resourceId, callback);
        request.setResourceId(resourceId.getId());
        request.setResourceType(resourceId.getType());
        request.setScreenType(0L);
        currentLoadingRequest = request;
        LOGD(TAG, "Request url from application server for load video: " + request.getResourceId());
        if (callback != null) {
            notifyResult(() -> callback.startLoading(resourceId));
        }
        // The URL request is posted for background delivery, and its response arrives in handle.
        appBus.postOverBackground(request);
    }

    private void loadingProcessFinished(GetStoryResourceUrlRequestBeanExt request) {
        synchronized (nextStoryResourceId) {
            if (currentLoadingRequest == request) {
                LOGD(TAG, "Loading video process finished");
                currentLoadingRequest = null;

                Long nextId = nextStoryResourceId.getAndSet(null);
                if (nextId != null) {
                    LOGD(TAG, "Loading next video: " + nextId);
                    startVideoLoading(nextId, null);
                }
            }
        }
    }

    @BusSubscribe
    public void handle(GetStoryResourceUrlResponseBean response) {
        GetStoryResourceUrlRequestBeanExt request = (GetStoryResourceUrlRequestBeanExt) response.getRequest();

        synchronized (nextStoryResourceId) {
            if (currentLoadingRequest != request) {
                return;
            }

            // The callback is read at response time, not at creation, so a caller that took over
            // the request in loadVideo receives the result.
            ResourceLoadCallback<MediaDataSourceSupplier> callback = request.getCallback();
            ResourceId resourceId = request.resourceId;

            if (response.isError()) {
                if (callback != null) {
                    notifyResult(() -> callback.onLoadError(resourceId));
                }
                loadingProcessFinished(request);
            } else {
                String url = response.getUrl();
                LOGD(TAG, "Received url " + url + " for load video: " + resourceId);

                // The data source is given the same cache file path that getCachedStoryVideo
                // checks.
                NetworkMediaDataSource dataSource = new NetworkMediaDataSource(url, cache.getFileForCacheVideoStory(resourceId));
                request.setNetworkMediaDataSource(dataSource);
                MediaDataSourceSupplier dataSourceSupplier = new MediaDataSourceSupplierImpl(dataSource);

                // The listener is bound to this exact request, so when a cancelled request
                // finishes it does not clear a newer one.
                dataSource.start(new NetworkMediaDataSourceLoadListener(request));

                if (callback != null) {
                    notifyResult(() -> callback.loadCompleted(resourceId, dataSourceSupplier));
                }
            }
        }
    }

    private ResourceId getStoryVideoResourceId(Long id) {
        // 27 is the story video resource type
        return new ResourceId(27, id);
    }

    private void notifyResult(Runnable runnable) {
        UiUtils.runOnUiThread(runnable);
    }

    /**
     * Only error and completion matter here: both release the request and start any queued
     * preload. Start and progress events are ignored.
     */
    private class NetworkMediaDataSourceLoadListener implements NetworkMediaDataSource.LoadListener {
        private final GetStoryResourceUrlRequestBeanExt request;

        NetworkMediaDataSourceLoadListener(GetStoryResourceUrlRequestBeanExt request) {
            this.request = request;
        }

        @Override
        public void loadStarted(int tempLen) {
        }

        @Override
        public void loadProgress(int read, int bytes) {
        }

        @Override
        public void loadError(Throwable error) {
            loadingProcessFinished(request);
        }

        @Override
        public void loadComplete(File file) {
            loadingProcessFinished(request);
        }
    }
}
