/*
 * Adapts the callback-based MovieLayersMixer to RxJava. startMixer gives an Observable of progress
 * events ending in one done event and completion, or an error when initialisation fails.
 * releaseMixer gives a Completable that completes once the mixer reports release. Both wrap the
 * mixer call in create, so nothing runs until subscription and each subscription calls the mixer
 * again. Events carry the mixer and a Type tag, so subscribers can branch on the kind without
 * instanceof.
 */
package com.ralvilin.media.mixer;

import android.os.SystemClock;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

/**
 * Turns MovieLayersMixer callbacks into reactive values of types Observable and Completable.
 */
public class MovieLayerMixerRxWrapper {

    private static final String TAG = makeLogTag(MovieLayerMixerRxWrapper.class);

    /**
     * No scheduler is applied, so items are emitted on whatever thread the mixer invokes its
     * callbacks from.
     */
    public static Observable<MixerStateEvent> startMixer(MovieLayersMixer mixer) {
        return Observable.create((ObservableOnSubscribe<MixerStateEvent>) emitter -> {

                    LOGD(TAG, "startMixer");

                    // Used only to log elapsed time when done arrives.
                    long start = SystemClock.elapsedRealtime();

                    mixer.startMixer(new MovieLayersMixer.MixCallback() {

                        @Override
                        public void progress(MovieLayersMixer mixer, int progress) {
                            LOGD(TAG, "startMixer - progress: " + progress);

                            // Every callback emits only while emitter.isDisposed() is false.
                            if (!emitter.isDisposed())
                                emitter.onNext(new MixerProgressEvent(mixer, progress));
                        }

                        @Override
                        public void done(MovieLayersMixer mixer, long duration) {
                            // Elapsed milliseconds divided by 1000.0f log as seconds, so 2500 ms
                            // logs 2.5.
                            LOGD(TAG, "startMixer - done: " + (SystemClock.elapsedRealtime() - start) / 1000.0f);

                            if (!emitter.isDisposed()) {
                                // The done event is emitted before completion, so it is always the
                                // last item a subscriber sees.
                                emitter.onNext(new MixerDoneEvent(mixer, duration));
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void initError(MovieLayersMixer mixer, Throwable error) {
                            LOGE(TAG, "startMixer - initError", error);

                            // Ends the stream with the mixer's throwable unchanged.
                            if (!emitter.isDisposed())
                                emitter.onError(error);
                        }
                    });
                }
        );
    }

    /**
     * Completes once the mixer reports released, and only while emitter.isDisposed() is false.
     */
    public static Completable releaseMixer(MovieLayersMixer mixer) {
        return Completable.create((CompletableOnSubscribe) emitter -> {

                    LOGD(TAG, "releaseMixer");

                    mixer.releaseMixer(() -> {
                        LOGD(TAG, "releaseMixer - released");

                        if (!emitter.isDisposed())
                            emitter.onComplete();
                    });
                }
        );
    }

    /**
     * Common base holding the kind tag and the mixer that produced the event.
     */
    public abstract static class MixerStateEvent {

        public final Type type;
        public final MovieLayersMixer mixer;

        protected MixerStateEvent(Type type, MovieLayersMixer mixer) {
            this.type = type;
            this.mixer = mixer;
        }

        public enum Type {
            ON_PROGRESS,
            ON_DONE
        }
    }

    public static class MixerProgressEvent extends MixerStateEvent {

        /**
         * Holds the callback's progress value unchanged.
         */
        public final int percent;

        public MixerProgressEvent(MovieLayersMixer mixer, int progress) {
            super(Type.ON_PROGRESS, mixer);
            this.percent = progress;
        }
    }

    public static class MixerDoneEvent extends MixerStateEvent {

        /**
         * The duration passed to done, not the wall time logged above.
         */
        public final long duration;

        public MixerDoneEvent(MovieLayersMixer mixer, long duration) {
            super(Type.ON_DONE, mixer);
            this.duration = duration;
        }
    }
}
