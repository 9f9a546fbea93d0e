/*
 * Fills BackgroundKillService's injected field: injectMembers takes the statistics controller from
 * the provider and assigns it to appStatisticsController. That field must therefore stay visible
 * to this class in the same package.
 */
package com.rennenor.hi25;

import com.rennenor.hi25.stats.AppStatisticsController;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class BackgroundKillService_MembersInjector implements MembersInjector<BackgroundKillService> {
    private final Provider<AppStatisticsController> appStatisticsControllerProvider;

    public BackgroundKillService_MembersInjector(Provider<AppStatisticsController> appStatisticsControllerProvider) {
        this.appStatisticsControllerProvider = appStatisticsControllerProvider;
    }

    @Override
    public void injectMembers(BackgroundKillService instance) {
        // A null instance is rejected before the provider is asked for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.appStatisticsController = appStatisticsControllerProvider.get();
    }

    /**
     * Static entry point that wraps the provider in a new injector.
     */
    public static MembersInjector<BackgroundKillService> create(Provider<AppStatisticsController> appStatisticsControllerProvider) {
        return new BackgroundKillService_MembersInjector(appStatisticsControllerProvider);
    }
}
