/*
 * Mixes a list of video and image layers into one encoded movie file. startMixer creates the
 * encoder, hands its input surface to a layers renderer, and once the renderer reports per-layer
 * surfaces and bitmap suppliers, starts one supplier per layer on its own thread. A coordinator
 * receives the decoded frames and audio from the suppliers, asks the renderer to draw compositions
 * and passes audio to the encoder. Three latches sized to the supplier count gate the flow: the
 * encoder and coordinator start after every supplier has started, end of stream is sent after
 * every supplier is done, and release waits until every supplier is released.
 */
package com.ralvilin.media.mixer.impl;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Pair;
import android.view.Surface;

import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.decoder.TrackDecoder;
import com.ralvilin.media.decoder.impl.TrackDecoderFactoryImpl;
import com.ralvilin.media.decoder.util.AudioTrackListenerAdapter;
import com.ralvilin.media.decoder.util.VideoTrackListenerAdapter;
import com.ralvilin.media.encoder.MovieEncoder2;
import com.ralvilin.media.encoder.MovieEncoderConfiguration;
import com.ralvilin.media.encoder.impl.MovieEncoderImpl2;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.extractor.MovieExtractorController;
import com.ralvilin.media.extractor.impl.MovieExtractorControllerImpl;
import com.ralvilin.media.mixer.ImageMovieLayer;
import com.ralvilin.media.mixer.MovieLayer;
import com.ralvilin.media.mixer.MovieLayersMixer;
import com.ralvilin.media.mixer.VideoMovieLayer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class MovieLayersMixerImpl implements MovieLayersMixer
{
	private final List<MovieLayer> movieLayers;
	private final MovieEncoderConfiguration encoderConfiguration;
	private final String outputPath;
	/**
	 * Passed to the extractor as its buffer timeout, in microseconds (5 ms becomes 5000).
	 */
	final long decoderInputBufferTimeout;
	/**
	 * Output buffer timeout given to each track decoder, in microseconds.
	 */
	final long decoderOutputBufferTimeout;
	/**
	 * Processing timeout given to each track decoder, in milliseconds (15 s becomes 15000).
	 */
	final long processingTimeout;

	private static final String TAG = LogUtils.makeLogTag(MovieLayersMixerImpl.class);
	MovieLayersMixer.MixCallback mixCallback;
	MovieLayersRenderer renderer;
	MovieEncoder2 encoder;
	MovieLayersVideoDrawer eglDrawer;
	/**
	 * Set once by the first supplier that reports audio, so the audio encoder is configured at
	 * most once.
	 */
	private boolean isAudio;
	/**
	 * Indexed by layer number; entries stay null for layers that got neither a surface nor a
	 * bitmap supplier.
	 */
	private LayerDataSupplier[] suppliers;
	private CountDownLatch suppliersStarted;
	private CountDownLatch suppliersCompleted;
	private CountDownLatch suppliersReleased;
	private MovieLayerMixerCoordinator coordinator;

	/**
	 * Only stores the configuration and computes timeouts; no codec or thread is created until
	 * startMixer.
	 */
	public MovieLayersMixerImpl(List<MovieLayer> movieLayers, MovieEncoderConfiguration encoderConfiguration, File outputFile)
	{
		this.movieLayers = movieLayers;
		this.encoderConfiguration = encoderConfiguration;
		this.outputPath = outputFile.getPath();
		decoderInputBufferTimeout = TimeUnit.MILLISECONDS.toMicros(5);
		decoderOutputBufferTimeout = TimeUnit.MILLISECONDS.toMicros(5);
		processingTimeout = TimeUnit.SECONDS.toMillis(15);
		logInfo("Mixer created, layers: {}", movieLayers);
	}

	/**
	 * Failures while creating the video encoder or the renderer are reported through initError;
	 * the rest of the start continues asynchronously in the renderer's init callback.
	 */
	@Override
	public void startMixer(MovieLayersMixer.MixCallback mixCallback)
	{
		logInfo("Start mixer");

		this.mixCallback = mixCallback;

		encoder = new MovieEncoderImpl2();
		((MovieEncoderImpl2) this.encoder).setLogVerbose(true);
		encoder.setOutputPath(outputPath);
		try
		{
			// The returned surface is the encoder's video input, which the renderer draws every
			// composition into.
			Surface surface = encoder.setVideoEncoder(encoderConfiguration.getVideoFormat());
			logInfo("Encoder video initialized: {}", surface);
			createLayersRenderer(surface);
		}
		catch (Exception e)
		{
			this.mixCallback.initError(this, e);
		}

	}

	/**
	 * Releases in a fixed order: coordinator first, then suppliers (blocking until each has
	 * reported release), then the renderer, whose completion triggers encoder release and finally
	 * the callback.
	 */
	@Override
	public void releaseMixer(MovieLayersMixer.ReleaseCallback callback)
	{
		releaseCoordinator();
		releaseSuppliers();
		releaseRenderer(callback);
	}


	private void createLayersRenderer(Surface encoderSurface)
	{
		logInfo("Create layers renderer");
		eglDrawer = new MovieLayersVideoDrawer(movieLayers, encoderConfiguration);
		renderer = new MovieLayersRenderer();
		// The last argument is called with a layer index when the drawer has consumed a frame; it
		// casts the supplier at that index to a video supplier and wakes its postRenderFrame wait.
		renderer.init(encoderSurface, eglDrawer, new MovieLayersRenderer.InitCallback()
		{
			@Override
			public void initialized(Surface[] layerSurfaces, MovieLayersVideoDrawer.BitmapSupplier[] bitmapSuppliers)
			{
				logInfo("Layers renderer initialized");
				initSuppliers(layerSurfaces, bitmapSuppliers);
			}

			@Override
			public void error(Throwable e)
			{
				mixCallback.initError(MovieLayersMixerImpl.this, e);
			}
		}, (layer) -> ((VideoLayerSupplier) suppliers[layer]).frameUpdatedInDrawer());
	}

	/**
	 * Builds suppliers from the renderer's per-layer results, then creates the coordinator before
	 * starting any supplier, because supplier threads call into the coordinator immediately.
	 */
	private void initSuppliers(Surface[] layerSurfaces, MovieLayersVideoDrawer.BitmapSupplier[] bitmapSuppliers)
	{
		logInfo("Init suppliers");
		// Sized to the longer array so every layer index reported by either array fits.
		suppliers = new LayerDataSupplier[Math.max(layerSurfaces.length, bitmapSuppliers.length)];

		int suppliersCount = 0;
		for (int i = 0; i < layerSurfaces.length; i++)
		{
			if (layerSurfaces[i] != null)
			{
				logInfo("Initialized video supplier for layer: {}", i);
				suppliers[i] = new VideoLayerSupplier(i, layerSurfaces[i], (VideoMovieLayer) movieLayers.get(i));
				suppliersCount++;
			}
		}

		for (int i = 0; i < bitmapSuppliers.length; i++)
		{
			if (bitmapSuppliers[i] != null)
			{
				logInfo("Initialized image supplier for layer: {}", i);
				suppliers[i] = new ImageLayerSupplier(i, bitmapSuppliers[i], (ImageMovieLayer) movieLayers.get(i));
				suppliersCount++;
			}
		}

		logInfo("Create coordinator");
		// The coordinator is the only path by which frames reach the renderer and audio reaches
		// the encoder.
		this.coordinator = new MovieLayerMixerCoordinator(new MovieLayerMixerCoordinator.Listener()
		{
			@Override
			public void drawVideoComposition(long timeUs, long durationUs)
			{
				// Times are converted from microseconds to nanoseconds for the renderer, e.g.
				// 3,000,000 µs becomes 3,000,000,000 ns.
				renderer.drawComposition(TimeUnit.MICROSECONDS.toNanos(timeUs), () -> encoder.availableVideoSoon());
				// Progress is skipped when the duration is zero to avoid dividing by zero; e.g.
				// time 3,000,000 µs of 12,000,000 µs gives 25.
				if (durationUs != 0)
				{
					mixCallback.progress(MovieLayersMixerImpl.this, (int) ((timeUs * 100) / durationUs));
				}
			}

			@Override
			public void sendAudioToEncoder(byte[] dataTrack, int dataLength, long bufferPresentationTimeUs, Runnable release)
			{
				encoder.availableAudio(dataTrack, dataLength, bufferPresentationTimeUs, release);
			}
		});

		logInfo("Start suppliers: {}", suppliersCount);
		// All three latches use the count of non-null suppliers, so each supplier must count down
		// each latch once.
		suppliersStarted = new CountDownLatch(suppliersCount);
		suppliersCompleted = new CountDownLatch(suppliersCount);
		suppliersReleased = new CountDownLatch(suppliersCount);
		for (LayerDataSupplier supplier : suppliers)
		{
			if (supplier != null)
			{
				supplier.start();
			}
		}
	}

	/**
	 * Called on each supplier's own thread; the last supplier to report starts the encoder and the
	 * coordinator.
	 */
	private void handleSupplierStarted(LayerDataSupplier supplier, boolean withVideo, boolean withAudio, Long durationUs)
	{
		logInfo("For layer [{}] supplier started with video: {} and with audio: {}", supplier.getLayer(), withVideo, withAudio);
		coordinator.supplierStarted(supplier, withVideo, withAudio, durationUs);

		// Synchronized so concurrent audio suppliers cannot both configure the audio encoder; this
		// happens before the encoder starts because the encoder only starts after every supplier
		// reports.
		synchronized (this)
		{
			if (withAudio && !isAudio)
			{
				isAudio = true;
				try
				{
					encoder.setAudioEncoder(encoderConfiguration.getAudioFormat());
				}
				catch (Exception e)
				{
					mixCallback.initError(this, e);
					// Returning here skips the started countdown, so the encoder and coordinator
					// are not started.
					return;
				}
			}
		}

		// Locking around countDown and the zero check lets exactly one thread see the count reach
		// zero and start the encoder.
		synchronized (suppliersStarted)
		{
			suppliersStarted.countDown();
			if (suppliersStarted.getCount() == 0)
			{
				logInfo("All layer suppliers started");

				logInfo("Start encoder");
				encoder.start(new MovieEncoder2.Callback()
				{
					// Holds the timestamp of the last written video sample, used to report the
					// final length in done.
					private long timeUs;

					@Override
					public void videoSampleDataWrote(long timeUs)
					{
						this.timeUs = timeUs;
						coordinator.videoSampleDataWrote(timeUs);
					}

					@Override
					public void done()
					{
						// Converts to milliseconds, e.g. 12,345,678 µs gives 12345 ms.
						long timeMs = timeUs / 1000;
						logInfo("Encoder received end, notify about mixer done: {}", timeMs);
						mixCallback.done(MovieLayersMixerImpl.this, timeMs);
					}

					@Override
					public void error(Throwable e)
					{
						mixCallback.initError(MovieLayersMixerImpl.this, e);
					}
				});

				logInfo("Start coordinator");
				coordinator.start();
			}
		}
	}

	/**
	 * Counts down the released latch so a release wait can still finish, and reports the error
	 * through initError.
	 */
	private void handleSupplierError(LayerDataSupplier supplier, Throwable error)
	{
		LogUtils.LOGE(TAG, "For layer [" + supplier.getLayer() + "] supplier error", error);
		suppliersReleased.countDown();
		mixCallback.initError(this, error);
	}

	/**
	 * The last supplier to finish first waits for the coordinator to finish its pending work, and
	 * only then signals end of stream to the encoder.
	 */
	private void handleSupplierDone(LayerDataSupplier supplier)
	{
		logInfo("For layer [{}] supplier is done", supplier.getLayer());
		coordinator.supplierDone(supplier);
		synchronized (suppliersCompleted)
		{
			suppliersCompleted.countDown();
			if (suppliersCompleted.getCount() == 0)
			{
				logInfo("All layer suppliers are done!");
				coordinator.waitFinish();
				encoder.endOfStream();
			}
		}
	}

	private void releaseCoordinator()
	{
		if (coordinator != null)
		{
			logInfo("Release coordinator ...");
			this.coordinator.release();
		}
	}

	/**
	 * Asks every supplier to release and blocks until the released latch reaches zero; an
	 * interrupt ends the wait early.
	 */
	private void releaseSuppliers()
	{
		if (suppliers != null)
		{
			logInfo("Release suppliers ...");
			for (LayerDataSupplier supplier : suppliers)
			{
				if (supplier != null)
				{
					supplier.release();
				}
			}

			try
			{
				suppliersReleased.await();
			}
			catch (InterruptedException ignored)
			{
			}

			// Clearing the array makes a second release call skip this step.
			suppliers = null;
			logInfo("All suppliers released!");
		}
	}

	private void supplierReleased(LayerDataSupplier supplier)
	{
		logInfo("Layer [{}] supplier released!", supplier.getLayer());
		suppliersReleased.countDown();
	}

	/**
	 * Renderer release is asynchronous, so the encoder is released only from its completion
	 * callback, after the renderer stops using the encoder surface.
	 */
	private void releaseRenderer(final MovieLayersMixer.ReleaseCallback callback)
	{
		if (renderer == null)
		{
			releaseEncoder(callback);
		}
		else
		{
			logInfo("Release renderer");
			renderer.release(() -> releaseEncoder(callback));
			renderer = null;
		}
	}

	/**
	 * Always calls the release callback, even when the encoder was never created.
	 */
	private void releaseEncoder(final MovieLayersMixer.ReleaseCallback callback)
	{
		if (encoder != null)
		{
			logInfo("Release encoder");
			encoder.release();
			encoder = null;
		}
		callback.released();
	}

	/**
	 * Formats with SLF4J "{}" placeholders and prefixes the current thread, since callbacks arrive
	 * on several supplier and codec threads.
	 */
	final void logInfo(String s, Object... v)
	{
		FormattingTuple message = MessageFormatter.arrayFormat(s, v);
		LogUtils.LOGI(TAG, Thread.currentThread() + "\t" + message.getMessage(), message.getThrowable());
	}

	/**
	 * Supplies a still or animated image layer on a dedicated thread by asking the coordinator
	 * which timestamps to render and pushing the matching bitmap into the drawer.
	 */
	private class ImageLayerSupplier implements LayerDataSupplier
	{
		private boolean stop;
		private final int layer;

		private Thread mWorkingThread;
		private final ImageMovieLayer imageMovieLayer;
		private final MovieLayersVideoDrawer.BitmapSupplier bitmapSupplier;

		private ImageLayerSupplier(int layer, MovieLayersVideoDrawer.BitmapSupplier bitmapSupplier, ImageMovieLayer imageMovieLayer)
		{
			this.layer = layer;
			this.imageMovieLayer = imageMovieLayer;
			this.bitmapSupplier = bitmapSupplier;
		}

		@Override
		public int getLayer()
		{
			return layer;
		}

		@Override
		public MovieLayer getMovieLayer()
		{
			return imageMovieLayer;
		}

		@Override
		public void start()
		{
			// Each start creates a new worker thread running doSupply.
			mWorkingThread = new Thread(this::doSupply, "ImageLayerSupplier");
			mWorkingThread.start();
		}

		/**
		 * Sets the flag that ends the supply loops and wakes any thread waiting on this object.
		 */
		@Override
		public synchronized void stop()
		{
			stop = true;
			notifyAll();
		}

		/**
		 * Holds no decoder, so it only reports itself as released to count down the latch.
		 */
		@Override
		public void release()
		{
			supplierReleased(this);
		}

		private void doSupply()
		{
			try
			{
				// Reports video only, no audio and no duration.
				handleSupplierStarted(this, true, false, null);

				if (imageMovieLayer.getFrames().length == 1)
				{
					supplySingleFrame();
				}
				else
				{
					supplyMultiFrames();
				}

				handleSupplierDone(this);
			}
			catch (Exception e)
			{
				handleSupplierError(this, e);
			}
		}

		/**
		 * Probes timestamps in 10 ms steps until the coordinator accepts one, draws the single
		 * bitmap once and returns.
		 */
		private void supplySingleFrame()
		{
			logInfo("Image supplier for layer [{}] started in single mode", layer);

			Bitmap frame = imageMovieLayer.getFrames()[0];
			long pointUs = 0;
			while (!stop)
			{
				if (coordinator.preRenderVideoFrame(this, pointUs))
				{
					logInfo("Image supplier for layer [{}] update single bitmap on point {}", layer, pointUs);
					bitmapSupplier.update(frame);
					break;
				}
				pointUs += 10000;
			}
		}

		/**
		 * Cycles through the frames forever until stopped, advancing the timestamp by each frame's
		 * delay; e.g. delays 100 and 50 ms give points 0, 100000, 150000, 250000 µs.
		 */
		private void supplyMultiFrames()
		{
			Bitmap[] frames = imageMovieLayer.getFrames();
			logInfo("Image supplier for layer [{}] started in frames ({})  mode", layer, frames.length);
			long pointUs = 0;
			int[] frameDelays = imageMovieLayer.getFrameDelays();
			int i = 0;
			while (!stop)
			{
				if (coordinator.preRenderVideoFrame(this, pointUs))
				{
					bitmapSupplier.update(frames[i]);
				}
				// Delays are in milliseconds; multiplying by 1000L converts to microseconds in
				// long arithmetic.
				pointUs += frameDelays[i] * 1000L;
				i++;
				i %= frames.length;
			}
		}
	}

	/**
	 * Decodes a video layer's file: video frames are rendered into the layer's drawer surface and
	 * decoded audio is handed to the coordinator.
	 */
	class VideoLayerSupplier implements LayerDataSupplier
	{
		private MovieExtractorControllerImpl extractor;
		final int layer;
		final Surface inputSurface;
		boolean isAudio;
		boolean isVideo;
		private final VideoMovieLayer videoMovieLayer;
		/**
		 * inFrames counts frames the coordinator approved for rendering, outFrames those the
		 * drawer has consumed; inFrames also serves as the monitor for both.
		 */
		private final AtomicInteger inFrames = new AtomicInteger(0);
		private final AtomicInteger outFrames = new AtomicInteger(0);
		final MediaDataSourceSupplier supplier;
		long duration;
		private final long seek;

		VideoLayerSupplier(int layer, Surface inputSurface, VideoMovieLayer videoMovieLayer)
		{
			this.layer = layer;
			this.inputSurface = inputSurface;
			this.videoMovieLayer = videoMovieLayer;
			supplier = videoMovieLayer.getVideoContentSupplier();
			// Without a start seek the layer is read from time zero.
			if (videoMovieLayer.startSeek() != null)
			{
				seek = videoMovieLayer.startSeek();
			}
			else
			{
				seek = 0;
			}
		}

		@Override
		public int getLayer()
		{
			return layer;
		}

		@Override
		public MovieLayer getMovieLayer()
		{
			return videoMovieLayer;
		}

		/**
		 * Creates and initializes the extractor; track detection, starting, completion and errors
		 * are all reported back through the two callbacks below.
		 */
		@Override
		public void start()
		{
			extractor = new MovieExtractorControllerImpl();
			extractor.init(new MovieExtractorController.InitializationStrategy()
			{
				@Override
				public void setDataSource(MediaExtractor extractor) throws IOException
				{
					supplier.prepareMediaExtractor(extractor);
				}

				@Override
				public long getBufferTimeout()
				{
					return decoderInputBufferTimeout;
				}

				@Override
				public Pair<TrackDecoder, ExtractingNotificationStrategy> detectTrack(MediaExtractor extractor,
																					  int trackIndex,
																					  MediaFormat format,
																					  String mime) throws IOException
				{
					// Only the first video track is decoded; the format is posted to the renderer
					// thread so the drawer learns it on the thread that owns the drawing state.
					if (mime.startsWith("video/") && !isVideo)
					{
						isVideo = true;
						logInfo("For layer [{}] detected video track {}: {}", layer, trackIndex, format);
						renderer.post(() -> eglDrawer.setVideoFormat(layer, format, supplier::prepareMediaMetadataRetriever));
						TrackDecoder decoder = TrackDecoderFactoryImpl.INSTANCE.createVideoTrackDecoder(
								format,
								inputSurface,
								new VideoTrackListenerAdapter()
								{
									@Override
									public boolean preRender(MediaCodec codec, long ptsUsec)
									{
										// Rendering of each decoded frame is decided by the
										// coordinator.
										return preRenderFrame(ptsUsec);
									}

									@Override
									public void postRender(MediaCodec codec, long ptsUsec, boolean doRender)
									{
										// Only rendered frames wait for the drawer, since skipped
										// frames never reach it.
										if (doRender)
										{
											postRenderFrame();
										}
									}
								},
								decoderOutputBufferTimeout,
								processingTimeout);
						return new Pair<>(decoder, null);
					}

					// Only the first audio track is decoded; its samples go to the coordinator
					// together with the track format.
					if (mime.startsWith("audio/") && !isAudio)
					{
						isAudio = true;
						logInfo("For layer [{}] detected audio track {}: {}", layer, trackIndex, format);

						TrackDecoder decoder = TrackDecoderFactoryImpl.INSTANCE.createAudioTrackDecoder(format,
								new AudioTrackListenerAdapter()
								{
									@Override
									public void extractedAudioFrame(MediaCodec codec, ByteBuffer buffer, int size, long ptsUsec)
									{
										extractedAudioFrameIn(format, buffer, size, ptsUsec);
									}
								},
								decoderOutputBufferTimeout,
								processingTimeout);
						return new Pair<>(decoder, null);
					}

					// Any further tracks get no decoder.
					return null;
				}

				@Override
				public void check(MediaExtractor extractor, long duration)
				{
					// A layer without a video track fails here, which is reported through onError.
					if (!isVideo)
					{
						throw new IllegalArgumentException("video track not found");
					}
					VideoLayerSupplier.this.duration = duration;
				}
			}, new MovieExtractorController.ExtractorCallback()
			{
				@Override
				public void prepared(MovieExtractorController extractorController, MediaExtractor extractor)
				{
					logInfo("For layer [{}] extractor configured, start extracting", layer);
					// Seeking before start makes extraction begin at the layer's start seek.
					extractorController.seek(seek);
					extractorController.start();
				}

				@Override
				public void started(MovieExtractorController extractorController, MediaExtractor extractor)
				{
					handleSupplierStarted(VideoLayerSupplier.this, isVideo, isAudio, duration);
					logInfo("For layer [{}] extractor started", layer);
				}

				@Override
				public void extracted(MovieExtractorController extractorController, MediaExtractor extractor,
									  int track, long size, long sampleTimeUs)
				{
					LogUtils.LOGD(TAG, "Extracted from layer [" + layer + "] track " + track + " @ " + size);
				}

				@Override
				public void stopped(MovieExtractorController extractorController, MediaExtractor extractor, boolean complete)
				{
					logInfo("For layer [{}] extracting is stopped, send end ...", layer);
					// An incomplete stop on a prepared extractor rewinds it to zero before the
					// supplier is reported done.
					if (!complete && extractorController.isPrepared())
					{
						extractorController.seek(0);
					}
					handleSupplierDone(VideoLayerSupplier.this);
				}

				@Override
				public void onError(MovieExtractorController extractorController, Throwable error)
				{
					handleSupplierError(VideoLayerSupplier.this, error);
				}
			});
		}

		/**
		 * Stops the extractor only while it is extracting.
		 */
		@Override
		public void stop()
		{
			if (extractor.isExtracting())
			{
				extractor.stop();
			}
		}

		/**
		 * The extractor is released before the latch is counted down, so releaseSuppliers returns
		 * after the extractor is released.
		 */
		@Override
		public void release()
		{
			extractor.release();
			supplierReleased(VideoLayerSupplier.this);
		}

		final void extractedAudioFrameIn(MediaFormat trackFormat, ByteBuffer buffer, int size, long sampleTimeUs)
		{
			coordinator.decodedAudioFrame(this, trackFormat, buffer, size, sampleTimeUs);
		}

		/**
		 * Counts the frame as pending for the drawer only when the coordinator approves it.
		 */
		final boolean preRenderFrame(long pts)
		{
			boolean render = coordinator.preRenderVideoFrame(this, pts);
			if (render)
			{
				inFrames.incrementAndGet();
			}
			return render;
		}

		// Blocks until the drawer has consumed every frame rendered so far
		final void postRenderFrame()
		{
			synchronized (inFrames)
			{
				while (outFrames.get() != inFrames.get())
				{
					try
					{
						inFrames.wait();
					}
					catch (InterruptedException ignored)
					{
						break;
					}
				}
			}
		}

		/**
		 * Called from the drawer through the renderer's callback; wakes postRenderFrame once
		 * outFrames catches up with inFrames, e.g. three approved frames wait until the third
		 * drawer update.
		 */
		private void frameUpdatedInDrawer()
		{
			synchronized (inFrames)
			{
				outFrames.incrementAndGet();
				inFrames.notify();
			}
		}
	}

	/**
	 * Each layer's data source: start begins supplying on another thread, stop ends supplying, and
	 * release must eventually count down the released latch through supplierReleased.
	 */
	interface LayerDataSupplier
	{
		int getLayer();

		MovieLayer getMovieLayer();

		void start();

		void stop();

		void release();
	}
}
