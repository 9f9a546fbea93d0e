/*
 * Owns the resource client facade and its module pool. They are created when a user signs in and
 * dropped on sign-off or network dispose. Network available and down events only start or stop the
 * existing pool; when no pool exists, availability creates one for a non-anonymous user. Create,
 * dispose, start and sleep are synchronized on this object, while getResourceFacade reads the
 * field without the lock.
 */
package com.ralvilin.android.app.net;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ralvilin.android.app.resource.ResourceClientFacade;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceModulePool;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.app.user.sign.UserSignedEvent;
import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.model.resource.ScreenType;
import com.ralvilin.app.net.ClientFacade;
import com.ralvilin.commons.resource.IResourceFacade;
import com.ralvilin.commons.resource.disk.IDownloadDiskCache;
import com.ralvilin.commons.resource.disk.IMetadataLogStorage;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ResourcesController {

	private final static String TAG = LogUtils.makeLogTag("ResourcesController");

	private final NetworkModuleConfig config;
	private final ServerController serverController;
	private final SignModel signModel;
	private final Context context;
	private final String logPath;
	private final String cachePath;
	/**
	 * Non-null exactly while modulePool is non-null. Create sets both fields and dispose clears
	 * both.
	 */
	private ResourceClientFacade clientFacade;
	private ResourceModulePool modulePool;

	@Inject
	public ResourcesController(final AppBus bus, final Context context, final NetworkModuleConfig config, final SignModel signModel,
			final ServerController serverController) {
		this.context = context;
		this.config = config;
		this.serverController = serverController;
		this.signModel = signModel;

		// Both directories are made during construction; a failure throws IllegalStateException
		// and no controller is built. The cache and the log append file names to these paths.
		logPath = makeDir("net.meta").getAbsolutePath() + File.separator;
		cachePath = makeDir("net.cache").getAbsolutePath() + File.separator;

		bus.register(this);

	}

	public IResourceFacade<ResourceId> getResourceFacade() {
		// Read once into a local so the null check and the call see the same value. Returns null
		// when no facade exists.
		final ResourceClientFacade facade = clientFacade;
		return facade == null ? null : facade.getResourceFacade();
	}

	@BusSubscribe
	public void handle(final UserSignedEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		createResourceClientFacade();

	}

	@BusSubscribe
	public void handle(final UserSignedOffEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		disposeResourceClientFacade();

	}

	@BusSubscribe
	public void handle(final NetworkDisposeEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		disposeResourceClientFacade();
	}

	@BusSubscribe
	public void handle(final NetworkAvailableEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		startResourceClientFacade();

	}

	@BusSubscribe
	public void handle(final NetworkDownEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		sleepResourceClientFacade();

	}

	private synchronized void createResourceClientFacade() {

		// A second sign-in or availability event keeps the existing facade and pool.
		if (clientFacade != null) {
			return;
		}

		LogUtils.LOGD(TAG, "creating resource client facade ...");

		final ClientFacade clientFacadeParent = serverController.getClientFacade();

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		final long screenType = getScreenType(metrics);

		modulePool = new ResourceModulePool(clientFacadeParent, config.getResourcePoolSize(), screenType, config);
		// The facade gets new config objects that read this controller's paths and settings
		// whenever they are asked.
		clientFacade = new ResourceClientFacade(createDiscCacheConfig(), createLogStorageConfig(), modulePool);

		modulePool.start();

	}

	private synchronized void disposeResourceClientFacade() {

		if (clientFacade == null) {
			return;
		}

		LogUtils.LOGD(TAG, "disposing resource client facade ...");

		// The field is cleared before the pool stops, so getResourceFacade sees null from this
		// point on.
		clientFacade = null;

		modulePool.stop();
		modulePool = null;

	}

	private static long getScreenType(final DisplayMetrics metrics) {

		final byte screenDpi;

		// Density buckets, with both ends checked: 1.5 gives 1, 2.625 gives 2, 3.5 gives 3, 4.0
		// and above give 4, and 1.0 or less gives 0.
		if ((metrics.density > 1) && (metrics.density < 2)) {
			screenDpi = 1;
		} else if (((metrics.density >= 2) && (metrics.density < 3))) {
			screenDpi = 2;
		} else if (((metrics.density >= 3) && (metrics.density < 4))) {
			screenDpi = 3;
		} else if ((metrics.density >= 4)) {
			screenDpi = 4;
		} else {
			screenDpi = 0;
		}

		final long screenType = ScreenType.buildAndroidScreenType(screenDpi, metrics.widthPixels, metrics.heightPixels);

		return screenType;

	}

	private IMetadataLogStorage.Config createLogStorageConfig() {

		return new IMetadataLogStorage.Config() {
			@Override
			public String rootPath() {
				return logPath;
			}
		};

	}

	private IDownloadDiskCache.Config createDiscCacheConfig() {

		return new IDownloadDiskCache.Config() {

			@Override
			public long maxSize() {
				// Read from config on every call, not fixed when this object is made.
				return config.getResourcesDiscCacheSize();
			}

			@Override
			public String rootPath() {
				return cachePath;
			}

		};

	}

	private File makeDir(final String name) {
		final File filesDir = context.getFilesDir();

		final File dir = new File(filesDir, name);

		if (!dir.exists()) {
			// mkdir creates one level only, so the files dir must already exist. An existing plain
			// file with this name is rejected below.
			final boolean created = dir.mkdir();
			if (!created) {
				throw new IllegalStateException("unable to create : " + dir.getAbsolutePath());
			}
		} else if (!dir.isDirectory()) {
			throw new IllegalStateException(dir.getAbsolutePath() + " - is not a directory");
		}

		return dir;
	}

	private synchronized void startResourceClientFacade() {

		if (modulePool == null) {
			// Anonymous users get no facade from availability; only UserSignedEvent creates one
			// for them.
			if (!signModel.isAnonymous()) {
				createResourceClientFacade();
			}
		} else if (!modulePool.isStarted()) {

			LogUtils.LOGD(TAG, "starting module pool ...");

			modulePool.start();
		}

	}

	private synchronized void sleepResourceClientFacade() {

		// Keeps the pool and facade, so the next NetworkAvailableEvent restarts the same pool.
		if ((modulePool != null) && modulePool.isStarted()) {

			LogUtils.LOGD(TAG, "stopping module pool ...");

			modulePool.stop();
		}

	}

}
