/*
 * Turns a list of MovieLayers into an encoded MP4 and delivers it as a stream of mixer events. Two
 * temporary files are created once and cached, the mixer writes to the first, and its progress
 * events pass through unchanged. The first event of any other type triggers a fast-start rewrite
 * into the second file, with a fall back to the first file on failure. The result is read into
 * memory and emitted as a BuildDoneEvent. When the stream ends, fails or is disposed, the mixer is
 * released and both files deleted, and any failures in that cleanup are swallowed.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.encoder.MovieEncoderConfiguration;
import com.ralvilin.media.mixer.MovieLayer;
import com.ralvilin.media.mixer.MovieLayerMixerRxWrapper;
import com.ralvilin.media.mixer.MovieLayersMixer;
import com.ralvilin.media.mixer.impl.MovieLayersMixerImpl;
import com.ralvilin.media.util.MP4FastStart;
import com.rennenor.hi25.config.VideoScaleConfig;
import com.rennenor.hi25.ui.util.FileUtils;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Mixes movie layers into one video file and reads the result.
 */

public class StoryVideoBuilder {

    /**
     * Emitted in place of the mixer's done event. It keeps the encoded bytes in content and passes
     * null and the duration to the parent.
     */
    public static class BuildDoneEvent extends MovieLayerMixerRxWrapper.MixerDoneEvent {

        public final byte[] content;

        private BuildDoneEvent(byte[] content, long duration) {
            super(null, duration);
            this.content = content;
        }
    }

    private static final String TAG = LogUtils.makeLogTag(StoryVideoBuilder.class);


    public static Observable<MovieLayerMixerRxWrapper.MixerStateEvent> buildStoryVideo(
            final Context context, final VideoScaleConfig config, final List<MovieLayer> movieLayers) {

        // cache() gives every later subscriber, including the cleanup in doFinally, the same pair
        // of files instead of creating new ones.
        final Single<Pair<File, File>> outputFiles = createOutputFiles(context).subscribeOn(Schedulers.io()).cache();

        // Also cached, so the mixer started below is the same instance that doFinally releases.
        final Single<MovieLayersMixer> mixer = outputFiles.subscribeOn(Schedulers.io())
                .flatMap(files -> createMixer(config, movieLayers, files.first)).cache();

        return mixer.subscribeOn(Schedulers.io()).flatMapObservable(MovieLayerMixerRxWrapper::startMixer)
                .flatMap((Function<MovieLayerMixerRxWrapper.MixerStateEvent, ObservableSource<? extends MovieLayerMixerRxWrapper.MixerStateEvent>>) mixeEvent -> {
                    // Progress events are forwarded as they are; any other type is treated as
                    // completion and cast to MixerDoneEvent below.
                    if (mixeEvent.type == MovieLayerMixerRxWrapper.MixerStateEvent.Type.ON_PROGRESS) {
                        return Observable.just(mixeEvent);
                    }
                    return outputFiles
                            .map((Function<Pair<File, File>, File>) files -> fastStartMp4(files))
                            .flatMap(FileUtils::readContentFromFile)
                            .toObservable()
                            .map(content -> new BuildDoneEvent(content,
                                    ((MovieLayerMixerRxWrapper.MixerDoneEvent) mixeEvent).duration));
                }).doFinally(() -> {
                    LogUtils.LOGD(TAG, "Finally release mixer resources");
                    // doFinally runs after completion, error or disposal. This separate chain
                    // resubscribes to the cached Singles, so no new mixer or files are created.
                    mixer.subscribeOn(Schedulers.io()).flatMapCompletable(MovieLayerMixerRxWrapper::releaseMixer)
                            .doOnComplete(() -> LogUtils.LOGD(TAG, "Mixer released")).onErrorComplete()
                            .andThen(outputFiles.doOnSuccess((Consumer<Pair<File, File>>) files -> {
                                // The return values of delete are not checked.
                                files.first.delete();
                                files.second.delete();

                                LogUtils.LOGD(TAG, "Output files deleted: " + files);
                            }).ignoreElement().onErrorComplete()).subscribe();
                });
    }

    private static Single<MovieLayersMixer> createMixer(final VideoScaleConfig scaleConfig, final List<MovieLayer> movieLayers,
                                                   final File file) {
        // Construction happens inside create, so any exception becomes an onError signal for the
        // subscriber.
        return Single.create((SingleEmitter<MovieLayersMixer> emitter) -> {
            LogUtils.LOGD(TAG, "Create mixer");
            try {
                MovieEncoderConfiguration encoderConfiguration = new MovieEncoderConfiguration() {
                    @Override
                    public MediaFormat getVideoFormat() {
                        // Video size and bit rate come from the scale config; the frame rate is
                        // fixed at 30 and a key frame is requested every 15 seconds.
                        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                                scaleConfig.getVideoWidth(), scaleConfig.getVideoHeight());

                        format.setInteger(MediaFormat.KEY_BIT_RATE, scaleConfig.getVideoBitRate());
                        // COLOR_FormatSurface means the encoder takes its input from a Surface
                        // rather than from byte buffers.
                        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 15);

                        return format;
                    }

                    @Override
                    public MediaFormat getAudioFormat() {
                        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                                new int[]{8000, 11025, 22050, 44100, 48000}[4], 2);
                        format.setInteger(MediaFormat.KEY_BIT_RATE, scaleConfig.getAudioBitRate());
                        // Uses the AAC Low Complexity profile.
                        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                                MediaCodecInfo.CodecProfileLevel.AACObjectLC);

                        return format;
                    }
                };


                emitter.onSuccess(new MovieLayersMixerImpl(movieLayers, encoderConfiguration, file));
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }

    private static Single<Pair<File, File>> createOutputFiles(final Context context) {
        return Single.create((SingleEmitter<Pair<File, File>> emitter) -> {
            try {
                // The mixer writes the first path and fastStartMp4 writes the second.
                File raw = FileUtils.getExternalPictureFile(context, "TMP_BUILD_VIDEO.mp4");
                File fast = FileUtils.getExternalPictureFile(context, "TMP_BUILD_VIDEO_FAST.mp4");
                Pair<File, File> pair = new Pair<>(raw, fast);
                LogUtils.LOGD(TAG, "Created output files: " + pair);
                emitter.onSuccess(pair);
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }

    private static File fastStartMp4(Pair<File, File> files) {
        try {
            // Rewrites the first file into the second; a false result or any thrown error falls
            // through to returning the first file.
            boolean success = MP4FastStart.fastStart(files.first, files.second);
            if (success) {
                LogUtils.LOGD(TAG, "Fast start converting success");
                return files.second;
            }

            LogUtils.LOGD(TAG, "Fast start converting as false");
        } catch (Throwable e) {
            LogUtils.LOGE(TAG, "Fast start converting error", e);
            // The error is reported to Crashlytics but not rethrown, so the build still completes
            // with the first file.
            Crashlytics.logException(e);
        }

        return files.first;
    }

}
