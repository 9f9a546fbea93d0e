/*
 * Keeps the server copy of the device push token current over the app bus. A token arriving in a
 * registration event is stored and flagged unsynced in DeviceModel. A sync then posts a set-token
 * request on the bus, and a successful response sets the flag back to synced. Sign-in and the
 * primary connector reaching Connected also trigger a sync, so an unsynced token is sent again at
 * those points.
 */
package com.ralvilin.android.app.device;

import android.content.Context;

import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.app.user.sign.UserSignedEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.user.model.device.DeviceType;
import com.ralvilin.app.user.model.request.device.SetDeviceTokenRequestBean;
import com.ralvilin.app.user.model.request.device.SetDeviceTokenResponseBean;
import com.ralvilin.net.client.IConnector;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FcmDeviceController {

    private static final String TAG = LogUtils.makeLogTag(FcmDeviceController.class);

    private final Context context;

    private final AppBus appBus;
    private final DeviceModel deviceModel;
    private final DeviceControllerListener listener;

    @Inject
    public FcmDeviceController(Context context, AppBus appBus, DeviceModel deviceModel, DeviceControllerListener listener) {
        this.context = context;
        this.appBus = appBus;
        this.deviceModel = deviceModel;
        this.listener = listener;
        this.appBus.register(this);
    }

    @BusSubscribe
    public void handle(UserSignedEvent evt) {
        syncDeviceToken();
    }

    @BusSubscribe
    public void handle(PrimaryConnectorStateChangedEvent event) {
        if (event.connectorState == IConnector.State.Connected) {
            syncDeviceToken();
        }
    }

    @BusSubscribe
    public void handle(DeviceTokenRegistrationEvent event) {
        String deviceToken = event.token;
        String oldToken = deviceModel.getToken();
        // A repeat of the stored token does nothing. A first token, a different one, or a null one
        // while a token is stored replaces the stored value.
        if(oldToken == null || !oldToken.equals(deviceToken)) {
            LogUtils.LOGD(TAG, "New device token. Store: " + deviceToken);
            deviceModel.storeToken(deviceToken);
            // Must come before syncDeviceToken, or that call would see the old synced flag and
            // return early.
            deviceModel.storeTokenSynced(false);

            listener.deviceTokenObtained(0, System.currentTimeMillis(), deviceToken);

            syncDeviceToken();
        }
    }

    @BusSubscribe
    public void receive(SetDeviceTokenResponseBean response) {
        // An error response leaves the flag false, so the request goes out again on the next
        // sign-in, connection or new token.
        if (!response.isError()) {
            LogUtils.LOGI(TAG, "Device token synced!");
            deviceModel.storeTokenSynced(true);
        }
    }

    /**
     * Sends nothing when already synced or when no token is stored. The request is only posted
     * here; success is learned later through receive.
     */
    private void syncDeviceToken() {
        if (deviceModel.isTokenSynced()) {
            return;
        }

        String deviceToken = deviceModel.getToken();
        if (deviceToken == null) {
            return;
        }

        SetDeviceTokenRequestBean request = new SetDeviceTokenRequestBean();
        request.setDeviceType(DeviceType.Android);
        request.setDeviceToken(deviceToken);
        appBus.post(request);
    }

}
