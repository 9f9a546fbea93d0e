/*
 * Supplies the app's shared objects for the dependency injector: the application context, the
 * event bus, the bean serialization chain and the key-value storage built on it, and configuration
 * for the auth-key, network, resource and user modules. Methods depend on one another through
 * their parameters. Asking for the storage pulls in the serialization strategy, which pulls in the
 * externalizator factory, whose construction first registers the user module's bean classes. The
 * three technical listeners, the technical event processor and the stats registrar all come from
 * one AppStatisticsController, which is built from the bus, config, model, resource loader and
 * localization model.
 */
package com.rennenor.hi25;

import android.content.Context;

import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.app.device.DeviceControllerListener;
import com.ralvilin.android.app.l10n.LocalizationModel;
import com.ralvilin.android.app.net.NetworkModuleConfig;
import com.ralvilin.android.app.resource.ResourceModuleConfig;
import com.ralvilin.android.app.user.UserModuleConfig;
import com.ralvilin.android.app.user.UserModuleLocalBeanRegistry;
import com.ralvilin.android.app.user.sign.SignController;
import com.ralvilin.android.authkey.AuthKeyConfig;
import com.ralvilin.android.authkey.AuthKeyControllerListener;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.otto.AppBusOttoImpl;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.Bean;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.cloud.ext.TransportBeanSerialization;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;
import com.ralvilin.videchat.model.AppVideoChatBeanFactory;
import com.ralvilin.videchat.model.AppVideoChatExternalizatorFactory;
import com.rennenor.hi25.config.VideoChatAuthKeyConfig;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.config.VideoChatInformation;
import com.rennenor.hi25.config.VideoChatNetworkModuleConfig;
import com.rennenor.hi25.config.VideoChatResourceModuleConfig;
import com.rennenor.hi25.config.VideoChatUserModuleConfig;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.resources.URLResourceLoader;
import com.rennenor.hi25.resources.URLResourceLoaderImpl;
import com.rennenor.hi25.stats.AppStatisticsController;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.stats.technical.AuthKeyControllerListenerImpl;
import com.rennenor.hi25.stats.technical.DeviceControllerListenerImpl;
import com.rennenor.hi25.stats.technical.ServerConnectorListener;
import com.rennenor.hi25.storage.VideoChatStorage;

import javax.inject.Named;
import javax.inject.Singleton;

class VideoChatDaggerModule {
    private static final String TAG = LogUtils.makeLogTag(VideoChatDaggerModule.class);

    /**
     * Application object handed in at construction; it serves both as the injected Context and as
     * the first argument of AppStatisticsController.
     */
    private final Hi25App application;

    VideoChatDaggerModule(Hi25App application) {
        this.application = application;
    }

    /**
     * Returns the application itself, so every injected Context is the application-wide one rather
     * than an Activity.
     */
    @Singleton
    Context provideContext() {
        return application;
    }

    @Singleton
    AppBus provideBus() {
        return new AppBusOttoImpl();
    }

    /**
     * Registers every class in UserModuleLocalBeanRegistry.BEANS with the AppVideoChatBeanFactory
     * singleton before returning the externalizator factory, so the beans are known before
     * anything is serialized through it. Each call repeats the whole registration, and a class
     * that cannot be instantiated aborts it with a RuntimeException.
     */
    @Singleton
    ClientExternalizatorNumerableFactory provideExternalizatorFactory() {
        registerBeans(UserModuleLocalBeanRegistry.BEANS);
        return new AppVideoChatExternalizatorFactory();
    }

    /**
     * The strategy wraps the externalizator factory, so requesting it forces the bean registration
     * above to run first.
     */
    @Singleton
    ISerializationStrategy<Object> provideSerializationStrategy(ClientExternalizatorNumerableFactory factory) {
        return new TransportBeanSerialization(factory);
    }

    /**
     * The storage receives the name "key_values", the context, the serialization strategy and the
     * bus, so it sits at the end of the context, bus, factory and strategy chain.
     */
    @Singleton
    KeyValueStorage provideKeyValueStorage(Context context, AppBus appBus, ISerializationStrategy<Object> serializationStrategy) {
        return new VideoChatStorage("key_values", context, serializationStrategy, appBus);
    }

    @Singleton
    AuthKeyConfig provideAuthKeyConfig(VideoChatInformation information) {
        return new VideoChatAuthKeyConfig(information);
    }

    @Singleton
    NetworkModuleConfig provideNetworkModuleConfig(VideoChatConfig config, VideoChatInformation information) {
        return new VideoChatNetworkModuleConfig(config, information);
    }

    @Singleton
    ResourceModuleConfig provideResourceModuleConfig(VideoChatConfig config, VideoChatInformation information) {
        return new VideoChatResourceModuleConfig(config, information);
    }

    @Singleton
    UserModuleConfig provideUserModuleConfig(VideoChatConfig config) {
        return new VideoChatUserModuleConfig(config);
    }

    /**
     * The device, connector and auth-key listeners each take whatever getTechnicalEventProcessor()
     * returns, together with the app information, so building any of them requires the statistics
     * controller first.
     */
    @Singleton
    DeviceControllerListener provideDeviceControllerListener(AppStatisticsController appStatisticsController, VideoChatInformation information) {
        return new DeviceControllerListenerImpl(appStatisticsController.getTechnicalEventProcessor(), information);
    }

    @Singleton
    IConnectorListener provideConnectorListener(AppStatisticsController appStatisticsController, VideoChatInformation information) {
        return new ServerConnectorListener(appStatisticsController.getTechnicalEventProcessor(), information);
    }

    @Singleton
    AuthKeyControllerListener provideAuthKeyControllerListener(AppStatisticsController appStatisticsController, VideoChatInformation information) {
        return new AuthKeyControllerListenerImpl(appStatisticsController.getTechnicalEventProcessor(), information);
    }

    @Named("Technical")
    EventBuilderFactory provideTechnicalEventProcessor(AppStatisticsController appStatisticsController) {
        return appStatisticsController.getTechnicalEventProcessor();
    }

    @Singleton
    SignController.Callback provideSignControllerCallback() {
        return new SignController.Callback() {
            @Override
            public void checkUser(UserBean userBean) {

            }

            @Override
            public void onSignOff() {

            }
        };
    }

    /**
     * Passes the application held by the module, not an injected Context, along with the five
     * parameters; StatsRegistrar and the technical processor are both obtained from the object
     * built here.
     */
    @Singleton
    AppStatisticsController provideAppStatisticsController(AppBus appBus, VideoChatConfig config, VideoChatModel videoChatModel, URLResourceLoader resourceLoader, LocalizationModel localizationModel) {
        return new AppStatisticsController(application, appBus, config, videoChatModel, resourceLoader, localizationModel);
    }

    /**
     * Requesting the registrar builds the AppStatisticsController first, since the registrar is
     * taken from it.
     */
    @Singleton
    StatsRegistrar provideStatsRegistrar(AppStatisticsController appStatisticsController) {
        return appStatisticsController.getStatsRegistrar();
    }

    @Singleton
    URLResourceLoader provideResourceLoader(Context context) {
        return new URLResourceLoaderImpl(context);
    }

    /**
     * Registers the classes in array order. An empty array registers nothing, and the first
     * failing class stops the loop because registerBean rethrows.
     */
    private void registerBeans(Class[] classes) {
        for (Class clazz : classes) {
            registerBean(clazz);
        }
    }

    /**
     * Instantiates the class through its no-argument constructor and casts the result to Bean. A
     * missing or inaccessible constructor, an exception thrown by the constructor, or a class that
     * is not a Bean all end in the catch.
     */
    private void registerBean(Class beanClass) {
        try {
            AppVideoChatBeanFactory.SINGLETON.registerBean((Bean) beanClass.newInstance());
        } catch (Exception e) {
            // Logs the failing class, then rethrows as an unchecked RuntimeException, so provision
            // fails instead of continuing with an incomplete bean set.
            LogUtils.LOGE(TAG, "Bean registration failure : " + beanClass, e);
            throw new RuntimeException(e);
        }
    }
}
