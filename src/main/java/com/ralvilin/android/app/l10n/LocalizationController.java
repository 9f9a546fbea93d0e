/*
 * Keeps the app's translated strings in step with the server over the app bus. When the primary
 * connector reports Connected, it records the device locale in LocalizationModel. It then posts a
 * subscribe request listing fallback locales and the last applied update id. Incoming change
 * requests are merged into the model and announced with LocalizationUpdatedEvent, while subscribe
 * responses are only logged.
 */
package com.ralvilin.android.app.l10n;

import android.content.Context;
import android.text.TextUtils;

import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.app.locale.model.request.change.ChangeLocalizationRequestBean;
import com.ralvilin.app.locale.model.request.subscribe.SubscribeLocalizationRequestBean;
import com.ralvilin.app.locale.model.request.subscribe.SubscribeLocalizationResponseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

@Singleton
public class LocalizationController {

    private static final String TAG = makeLogTag(LocalizationController.class);

    private final Context context;
    private final AppBus appBus;
    private final LocalizationModel localizationModel;

    @Inject
    public LocalizationController(Context context, AppBus appBus, LocalizationModel localizationModel) {
        this.context = context;
        this.appBus = appBus;
        this.localizationModel = localizationModel;

        // Registration happens in the constructor, so bus events reach the controller as soon as
        // injection creates it.
        appBus.register(this);
    }

    @BusSubscribe
    public void handle(PrimaryConnectorStateChangedEvent event) {
        // Only Connected triggers work, so each reconnect subscribes again.
        switch (event.connectorState) {
            case Connected:
                subscribe();
                break;
        }
    }

    @BusSubscribe
    public void receive(SubscribeLocalizationResponseBean responseBean) {
        if (responseBean.isError()) {
            LOGE(TAG, "subscribe failure : " + responseBean.getAppError());
        } else {
            LOGD(TAG, "subscribe success");
        }
    }

    @BusSubscribe
    public void receive(ChangeLocalizationRequestBean requestBean) {
        // The model is updated and saved before the announcement, so listeners that read it see
        // the new keys.
        localizationModel.update(requestBean.getLocalizationKeys(), requestBean.getUpdateId());
        appBus.postOverBackground(new LocalizationUpdatedEvent());
    }

    private void subscribe() {
        // setLocale must run before getUpdateId, because a changed locale resets the model and the
        // request then asks from update id 0.
        Locale locale = context.getResources().getConfiguration().locale;
        localizationModel.setLocale(locale.toString());

        SubscribeLocalizationRequestBean requestBean = new SubscribeLocalizationRequestBean();
        requestBean.setUpdateId(localizationModel.getUpdateId());

        final String lang = locale.getLanguage();
        final String country = locale.getCountry();

        // The order is English, then the language, then language_country when a country exists;
        // for fr_CA the list is en, fr, fr_CA.
        List<String> localeList = new ArrayList<>();
        localeList.add("en");
        localeList.add(lang);

        if (!TextUtils.isEmpty(country)) {
            localeList.add(lang + "_" + country);
        }

        requestBean.setLocales(localeList.toArray(new String[localeList.size()]));

        appBus.post(requestBean);
        LOGD(TAG, "subscribing @ " + locale);
    }
}
