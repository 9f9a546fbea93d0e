/*
 * Turns accelerometer readings into a settled device orientation while an activity is resumed, and
 * announces changes during a user conference. Resume and pause events flip activityResumed, and
 * manageListening then starts or stops a single sensor subscription. The video chat model event
 * only decides whether changes are posted. Each accepted reading updates the degree and device
 * type fields, which the getters expose to handlers of DeviceOrientationChangedEvent. Stopping
 * clears those fields, so readers see 0 and null until new readings arrive.
 */
package com.rennenor.hi25.ui.main.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.getwandup.rxsensor.RxSensor;
import com.ralvilin.android.activity.ActivityPauseEvent;
import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.events.DeviceOrientationChangedEvent;
import com.rennenor.hi25.events.VideoChatModelChangeEvent;
import com.rennenor.hi25.model.IVideoChatModel;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.DeviceOrientationType;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;

@Singleton
public class DeviceOrientationManager {

    private static final String TAG = LogUtils.makeLogTag(DeviceOrientationManager.class);

    private final AppBus appBus;
    /**
     * Non-null only while listening; startListening and stopListening use it as the on/off flag.
     */
    private Subscription subscription;

    /**
     * These fields are volatile because doOnNext writes them on the thread that debounce emits on,
     * which is the computation scheduler by default in RxJava 1. The getters read them from other
     * threads.
     */
    private volatile ScreenOrientation currentScreenOrientation = ScreenOrientation.UNKNOWN;
    private volatile int currentScreenOrientationDegree;

    private volatile BusinessAnalyticsTracker.DeviceOrientationType currentDeviceOrientationType;

    private RxSensor rxSensor;

    /**
     * Set by the resume and pause events, and the only input that decides whether the sensor is
     * observed.
     */
    private boolean activityResumed;
    /**
     * True only while the model is in UserConference. It gates posting, not sensor listening.
     */
    private boolean existsListener;

    @Inject
    public DeviceOrientationManager(Context context, AppBus appBus) {
        this.appBus = appBus;
        rxSensor = new RxSensor(context);
        // Registering in the constructor means this singleton receives resume, pause and model
        // events from creation on.
        this.appBus.register(this);
    }

    /**
     * Returns null before the first accepted reading and again after stopListening.
     */
    public BusinessAnalyticsTracker.DeviceOrientationType getCurrentDeviceOrientationType() {
        return currentDeviceOrientationType;
    }

    /**
     * A FACE_UP or FACE_DOWN reading leaves this at the last upright angle, so it can read 90
     * while the device lies flat.
     */
    public int getCurrentScreenOrientationDegree() {
        return currentScreenOrientationDegree;
    }

    @BusSubscribe
    public void handle(ActivityResumeEvent event) {
        activityResumed = true;
        manageListening();
    }

    @BusSubscribe
    public void handle(ActivityPauseEvent event) {
        activityResumed = false;
        manageListening();
    }

    @BusSubscribe
    public void handle(VideoChatModelChangeEvent event) {
        existsListener = event.model.getCurrentState().getState() == IVideoChatModel.State.UserConference;
        manageListening();
    }

    /**
     * Listening follows activityResumed alone, so a model change while resumed just re-runs
     * startListening, which returns early.
     */
    private void manageListening(){
        if(activityResumed){
            startListening();
        } else{
            stopListening();
        }
    }

    private void startListening(){
        // This guard makes repeated resume events harmless, because a second subscription is never
        // opened.
        if(subscription != null) return;
        LogUtils.LOGV(TAG, "Start DeviceOrientationManager work ...");

        // The pipeline smooths readings with a 0.5 low-pass filter, classifies them and drops
        // UNKNOWN. distinctUntilChanged before debounce matters: repeated equal values would
        // otherwise keep restarting the 200 ms window. With them removed, an orientation emits
        // once no different value follows within 200 ms. The second distinctUntilChanged drops a
        // repeat such as A, B, A, where B lasted under 200 ms and A comes out again.
        subscription =
                rxSensor
                    .observe(Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL)
                    .compose(new com.getwandup.rxsensor.transformer.LowPassFilter(0.5f))

                    .compose(new ScreenOrientationFilter())
                    .filter(e -> ScreenOrientation.UNKNOWN != e)
                    .distinctUntilChanged()
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .doOnNext(currentScreenOrientation -> {
                        this.currentScreenOrientation = currentScreenOrientation;
                        switch (this.currentScreenOrientation){
                            case ORIENTATION_0:
                                this.currentScreenOrientationDegree = 0;
                                this.currentDeviceOrientationType = DeviceOrientationType.portrait;
                                break;
                            case ORIENTATION_90:
                                this.currentScreenOrientationDegree = 90;
                                this.currentDeviceOrientationType = DeviceOrientationType.landscape;
                                break;
                            case ORIENTATION_180:
                                this.currentScreenOrientationDegree = 180;
                                this.currentDeviceOrientationType = DeviceOrientationType.portrait;
                                break;
                            case ORIENTATION_270:
                                this.currentScreenOrientationDegree = 270;
                                this.currentDeviceOrientationType = DeviceOrientationType.landscape;
                                break;
                            // Flat states change only the device type; the degree keeps its
                            // previous value.
                            case FACE_UP:
                                this.currentDeviceOrientationType = DeviceOrientationType.faceUp;
                                break;
                            case FACE_DOWN:
                                this.currentDeviceOrientationType = DeviceOrientationType.faceDown;
                                break;
                        }

                        LogUtils.LOGV(TAG, "Orientation changed, screen: " + this.currentScreenOrientation +
                                ", device: " + currentDeviceOrientationType + ", degree: " + currentScreenOrientationDegree);
                        // The event carries this manager, so receivers read the getters rather
                        // than a copied value.
                        if(existsListener) {
                            appBus.postOverBackground(new DeviceOrientationChangedEvent(this));
                        }
                    })
                    .subscribe();

    }

    private void stopListening(){
        // Stopping twice is a no-op, which pause events rely on when listening never started.
        if(subscription == null) return;
        LogUtils.LOGV(TAG, "... DeviceOrientationManager work stopped");
        subscription.unsubscribe();
        subscription = null;
        // The fields are reset so the getters report no orientation until the next start produces
        // a reading.
        currentScreenOrientation = ScreenOrientation.UNKNOWN;
        currentScreenOrientationDegree = 0;
        currentDeviceOrientationType = null;
    }
}
