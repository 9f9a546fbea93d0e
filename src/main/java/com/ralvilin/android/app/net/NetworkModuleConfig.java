package com.ralvilin.android.app.net;

import com.ralvilin.android.app.resource.ResourceModule;

import java.util.List;

/**
 * Settings of the network module; times in ms. The timeout lists are indexed by the number of
 * connect failures so far (see AdaptiveConnectorConfig).
 */
public interface NetworkModuleConfig extends ResourceModule.CommandIdResolver {

	String getServerHost();

	int getServerPort();

	int getResourcePoolSize();

	long getResourcesDiscCacheSize();

	long getClientServerMediatorWaitTimeout();

	long getSleepNetworkTimeout();

	List<Long> getRetryConnectSleepTimes();

	List<Long> getSocketConnectingTimeouts();

	List<Long> getHandshakeTimeouts();

	boolean isTestRelease();

	String getDeviceModel();

	String getDeviceOsVersion();

	String getDeviceCountry();

	String getAppVersion();
}
