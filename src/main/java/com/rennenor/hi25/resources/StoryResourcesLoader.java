/*
 * Picks a story-video loading strategy when it is constructed and forwards every load and preload
 * request to it. Below Android M it uses StoryResourceLoaderFromAppServer; from M on it looks up a
 * strategy class by name and instantiates it through reflection. The chosen strategy is
 * initialised with the context, bus, cache and resources controller before any request reaches it.
 */
package com.rennenor.hi25.resources;

import android.content.Context;
import android.os.Build;

import com.ralvilin.android.app.net.ResourcesController;
import com.ralvilin.android.app.resource.ResourceLoadCallback;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StoryResourcesLoader {

    private final StoryResourceLoaderStrategy loaderStrategy;

    @Inject
    public StoryResourcesLoader(Context context, AppBus appBus, StoryResourcesCache cache,
            ResourcesController resourcesController) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loaderStrategy = new StoryResourceLoaderFromAppServer();
        } else {
            try {
                Class<StoryResourceLoaderStrategy> strategyClass = (Class<StoryResourceLoaderStrategy>) Class
                        .forName("com.rennenor.hi25.resources.StoryResourceLoaderFromAmazon");
                loaderStrategy = strategyClass.newInstance();
            } catch (Throwable e) {
                // A missing class or a failing no-arg constructor is rethrown unchecked, so
                // construction fails rather than leaving loaderStrategy unset.
                throw new RuntimeException(e);
            }
        }

        // Runs for both branches, so every strategy is initialised before loadVideo or preload can
        // be forwarded to it.
        loaderStrategy.init(context, appBus, cache, resourcesController);
    }

    public void loadVideo(Long storyKey, ResourceLoadCallback<MediaDataSourceSupplier> callback) {
        loaderStrategy.loadVideo(storyKey, callback);
    }

    public void preload(Long storyKey) {
        loaderStrategy.preload(storyKey);
    }
}
