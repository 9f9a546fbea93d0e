/*
 * Manages two directories on external picture storage: one for temporary photo and video files of
 * a story being created, and one for cached story videos named by story id. Loaders ask it for the
 * cache path and whether a cached video exists, and putStoryResource writes downloaded video bytes
 * there. When the model enters the UserConference state, a background pass deletes expired files
 * and trims the cache to the configured size, keeping the newest files.
 */
package com.rennenor.hi25.resources;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.extractor.impl.FileMediaSupplier;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.events.VideoChatModelChangeEvent;
import com.rennenor.hi25.model.IVideoChatModel;
import com.rennenor.hi25.ui.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

@Singleton
public class StoryResourcesCache {
    private static final String TAG = LogUtils.makeLogTag(StoryResourcesCache.class);

    /**
     * Sorts files newest first by last-modified time, so the size trim in manageCache keeps recent
     * files and drops older ones.
     */
    private static final Comparator<File> BACK_CHRONOLOGY_FILES_COMPARATOR = (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified());

    private final VideoChatConfig config;
    private final File newStoryDir;
    private final File cacheStoriesDir;
    private final AppBus appBus;

    @Inject
    public StoryResourcesCache(Context context, VideoChatConfig config, AppBus appBus) {
        this.config = config;
        this.appBus = appBus;
        // Registration is what lets handle see model state changes.
        this.appBus.register(this);

        newStoryDir = FileUtils.getExternalPictureFile(context, "new_story");
        newStoryDir.mkdirs();

        cacheStoriesDir = FileUtils.getExternalPictureFile(context, "cache_stories");
        cacheStoriesDir.mkdirs();
    }

    @BusSubscribe
    public void handle(VideoChatModelChangeEvent event) {
        // Only the UserConference state triggers cleanup. The kept size is just logged, and errors
        // are sent to Crashlytics.
        if (event.model.getCurrentState().getState() == IVideoChatModel.State.UserConference) {
            LogUtils.LOGI(TAG, "Start manage cache");
            manageCache()
                    .subscribeOn(Schedulers.computation())
                    .subscribe((size, error) -> {
                        if (error == null) {
                            LogUtils.LOGI(TAG, "Cache size: " + String.valueOf(size));
                        } else {
                            Crashlytics.logException(error);
                        }
                    });
        }
    }

    public File getPhotoFileForNewStory() {
        return createTmpFileForNewStory("jpg");
    }

    public File getVideoFileForNewStory() {
        return createTmpFileForNewStory("mp4");
    }

    /**
     * Deferred: nothing is deleted until the Completable is subscribed. Delete results are not
     * checked, and a missing directory completes with nothing removed.
     */
    public Completable clearResourcesForNewStory() {
        return Completable.create((CompletableOnSubscribe) emitter -> {
            File[] files = newStoryDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            emitter.onComplete();
        });
    }

    public File getFileForCacheVideoStory(ResourceId resourceId) {
        return createFileForCacheVideoStory(resourceId.getId());
    }

    public void putStoryResource(Long storyId, StoryType storyType, byte[] data) {
        if (storyType != StoryType.VIDEO) return; // don't cache images

        try {
            // 27 is the story video resource type
            ResourceId resourceId = new ResourceId(27, storyId);
            File file = getFileForCacheVideoStory(resourceId);
            // Blocks the calling thread until the write finishes. Any failure, including one from
            // the write, is logged and not rethrown.
            FileUtils.writeContentToFile(file, data).blockingAwait();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public MediaDataSourceSupplier getCachedStoryVideo(ResourceId resourceId) {
        File cache = getFileForCacheVideoStory(resourceId);
        // Presence is judged only by whether the file exists, not by its length.
        return cache.exists() ? new FileMediaSupplier(cache) : null;
    }

    private File createTmpFileForNewStory(String fileExtension) {
        // Files are named by millisecond timestamp, so two calls with the same extension in the
        // same millisecond get the same path.
        return new File(newStoryDir, "tmp_" + System.currentTimeMillis() + "." + fileExtension);
    }

    private File createFileForCacheVideoStory(Long storyId) {
        // The name depends only on the id, so story 42 maps to cache_42.mp4. This is what lets a
        // download and a later cache lookup reach the same path.
        return new File(cacheStoriesDir, "cache_" + storyId + ".mp4");
    }

    /**
     * Walks files newest first. A file older than now minus the story lifetime is deleted; any
     * other file is kept if it fits the remaining size budget. Example: with a budget of 100 and
     * files of 60, 50 and 30 newest first, it keeps 60, deletes 50 (110 > 100) and keeps 30 (total
     * 90). It returns the total kept size.
     */
    private Single<Long> manageCache() {
        return Single.create(subscriber -> {
            File[] files = cacheStoriesDir.listFiles();
            long size = 0;

            if (files != null) {
                Arrays.sort(files, BACK_CHRONOLOGY_FILES_COMPARATOR);

                long lastTimeGetFromCache = System.currentTimeMillis() - config.getStoryConfig().getLifeTime();
                long discCacheSize = config.getResourcesDiscCacheSize();

                for (File f : files) {
                    // Entries that are not files are neither deleted nor counted.
                    if (f.isFile()) {
                        if (f.lastModified() < lastTimeGetFromCache) {
                            if (f.delete()) {
                                LogUtils.LOGD(TAG, "Deleted expired story resource: " + f);
                            }
                        } else if (f.length() + size > discCacheSize) {
                            if (f.delete()) {
                                LogUtils.LOGD(TAG, "Cache big. Deleted story resource: " + f);
                            }
                        } else {
                            size += f.length();
                        }
                    }
                }
            }

            subscriber.onSuccess(size);
        });
    }
}
