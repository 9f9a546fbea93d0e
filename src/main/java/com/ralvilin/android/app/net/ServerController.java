/*
 * Turns bus events into connector actions, and connector callbacks into bus events.
 * NetworkAvailableEvent builds the facade when needed and connects it, NetworkDownEvent only
 * disconnects a facade that already exists, and NetworkDisposeEvent disposes the facade and clears
 * the field. Building and clearing happen under this object's lock, while isConnected and the down
 * handler read the field once without the lock. Everything outbound goes through
 * postOverBackground.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.android.authkey.AuthKeyModel;
import com.ralvilin.android.authkey.AuthKeyWrongEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.net.AdaptiveConnectorConfig;
import com.ralvilin.app.net.ClientFacade;
import com.ralvilin.app.net.ClientFacadeConfig;
import com.ralvilin.app.net.CloudConnectorFactory;
import com.ralvilin.app.user.model.authkey.AuthKeyBean;
import com.ralvilin.app.user.model.device.DeviceType;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.client.impl.SafeConnectorListenerWrapper;
import com.ralvilin.net.client.util.ConnectFailuresCounter;
import com.ralvilin.net.client.util.RoundRobinEndpoints;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.cloud.handshake.IHandshakeListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;
import com.ralvilin.net.transport.socket.SocketAddress;

import java.util.Arrays;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Owns the client connection to the app server. The facade is built from the network config and
 * the stored auth key, connected while the network is available, and dropped on dispose, so the
 * next one uses the key stored by then. Connector states, handshake results and every bean the
 * server pushes go onto the bus.
 */
@Singleton
public class ServerController {

	private final static String TAG = LogUtils.makeLogTag("ServerController");

	private final AppBus appBus;
	private final NetworkModuleConfig config;
	private final IConnectorListener connectorListener;
	private final ClientExternalizatorNumerableFactory externalizatorFactory;
	private final AuthKeyModel authKeyModel;

	/**
	 * Written only under the lock, in getClientFacade and in the dispose handler; it is volatile
	 * so that unlocked readers see either the latest facade or null.
	 */
	private volatile ClientFacade clientFacade;

	@Inject
	public ServerController(final AppBus appBus, final NetworkModuleConfig config, final IConnectorListener connectorListener,
			final ClientExternalizatorNumerableFactory externalizatorFactory, final AuthKeyModel authKeyModel) {
		this.appBus = appBus;
		this.config = config;
		this.connectorListener = connectorListener;
		this.externalizatorFactory = externalizatorFactory;
		this.authKeyModel = authKeyModel;
		// Registration comes after every field is set, so a handler called right away finds them
		// all filled.
		appBus.register(this);
	}

	/**
	 * Builds the facade when there is none yet; null while no auth key is stored.
	 */
	public synchronized ClientFacade getClientFacade() {
		// A missing key leaves the field null, so the next call tries again; once built, the same
		// facade is returned until a dispose clears it.
		if (clientFacade == null) {
			final AuthKeyBean authKey = authKeyModel.getAuthKey();
			if (authKey != null) {
				LogUtils.LOGD(TAG, "creating client facade ...");
				clientFacade = createClientFacade(authKey);
			}
		}
		return clientFacade;
	}

	public boolean isConnected() {
		// Copied into a local first, because a dispose between the null check and the state read
		// would make a second read of the field return null.
		final ClientFacade facade = clientFacade;
		return facade != null && facade.getPrimaryConnector().getState() == IConnector.State.Connected;
	}

	@BusSubscribe
	public void handle(final NetworkAvailableEvent event) {
		LogUtils.LOGV(TAG, "handle : " + event);
		// Unlike the down handler, this one may build the facade, so the first available network
		// after a key is stored starts the connection.
		final ClientFacade facade = getClientFacade();
		if (facade != null) {
			facade.getPrimaryConnector().connect();
		}
	}

	@BusSubscribe
	public void handle(final NetworkDownEvent event) {
		LogUtils.LOGV(TAG, "handle : " + event);
		final ClientFacade facade = clientFacade;
		if (facade != null) {
			facade.getPrimaryConnector().disconnect();
		}
	}

	@BusSubscribe
	public synchronized void handle(final NetworkDisposeEvent event) {
		LogUtils.LOGV(TAG, "handle : " + event);
		if (clientFacade != null) {
			clientFacade.getPrimaryConnector().dispose();
			clientFacade = null;
		}
	}

	private ClientFacade createClientFacade(final AuthKeyBean authKey) {
		// One host and port from the config form the only endpoint, and the same array is passed
		// for both endpoint lists.
		final ISocketAddress[] endpoints = {new SocketAddress(config.getServerHost(), config.getServerPort())};
		// The device type number is narrowed to a byte, and the id and key come from the
		// AuthKeyBean this facade is built for.
		final ClientFacadeConfig facadeConfig = new ClientFacadeConfig((byte) DeviceType.Android.num, config.getDeviceModel(),
				config.getDeviceOsVersion(), config.getAppVersion(), authKey.getId(), authKey.getKey(), config.getDeviceCountry(),
				endpoints, endpoints);
		// The facade is subclassed only to reach its connector factory, and the factory only to
		// supply an AdaptiveConnectorConfig whose three timings come from NetworkModuleConfig.
		return new ClientFacade(externalizatorFactory, facadeConfig, new BusConnectorListener(connectorListener),
				new BusHandshakeListener(authKey)) {
			@Override
			protected CloudConnectorFactory createConnectorFactory(final ClientExternalizatorNumerableFactory serializerFactory,
					final ClientFacadeConfig clientFacadeConfig, final IConnectorListener listener, final IHandshakeListener handshakeListener) {
				return new CloudConnectorFactory(serializerFactory, clientFacadeConfig, listener, handshakeListener) {
					@Override
					protected AdaptiveConnectorConfig createConnectorConfig(final ClientFacadeConfig clientConfig, final RoundRobinEndpoints endpoints,
							final ConnectFailuresCounter failuresCounter, final IHandshakeListener handshakeListener) {
						return new AdaptiveConnectorConfig(clientConfig, endpoints, failuresCounter, handshakeListener) {
							@Override
							public long getRetryConnectSleepTime() {
								// The config lists are read on every call, and getAdaptiveValue
								// gets the inherited value alongside the list indexed by connect
								// failures.
								return getAdaptiveValue(config.getRetryConnectSleepTimes(), super.getRetryConnectSleepTime());
							}

							@Override
							public long getSocketConnectingTimeout() {
								return getAdaptiveValue(config.getSocketConnectingTimeouts(), super.getSocketConnectingTimeout());
							}

							@Override
							public long getHandshakeTimeout() {
								return getAdaptiveValue(config.getHandshakeTimeouts(), super.getHandshakeTimeout());
							}
						};
					}
				};
			}
		};
	}

	/**
	 * Posts connector states and server pushes, then hands every call to the injected listener.
	 */
	private class BusConnectorListener extends SafeConnectorListenerWrapper {

		BusConnectorListener(final IConnectorListener listener) {
			super(listener);
		}

		@Override
		public void stateConnectorChanged(final IConnector connector, final IConnector.State state) {
			LogUtils.LOGD(TAG, connector + " : " + state);
			// Any connector that is not Primary is reported as a resource connector, and the event
			// is posted before the wrapped listener hears of the change.
			appBus.postOverBackground(connector.getType() == IConnector.Type.Primary
					? new PrimaryConnectorStateChangedEvent(state)
					: new ResourceConnectorStateChangedEvent(state));
			super.stateConnectorChanged(connector, state);
		}

		@Override
		public void receiveRequest(final IConnector connector, final Command request) {
			LogUtils.LOGD(TAG, "<<< push : " + request);
			// The push's payload is posted as it is, and the request still goes on to the wrapped
			// listener.
			appBus.postOverBackground(request.getData());
			super.receiveRequest(connector, request);
		}
	}

	private class BusHandshakeListener implements IHandshakeListener {

		/**
		 * The key this facade was built with, reported back when the server rejects it.
		 */
		private final AuthKeyBean authKey;

		BusHandshakeListener(final AuthKeyBean authKey) {
			this.authKey = authKey;
		}

		@Override
		public void success(final IConnector connector, final Map<String, Object> params) {
			LogUtils.LOGI(TAG, "handshake success : " + connector + " " + params);
			// Only a primary connector's handshake is announced. serverTime must be present in
			// params because it is unboxed into a long, while userId may be missing and arrives as
			// null.
			if (connector.getType() == IConnector.Type.Primary) {
				appBus.postOverBackground(new HandshakeSuccessEvent((Long) params.get("userId"), (Long) params.get("serverTime")));
			}
		}

		@Override
		public void unavailable(final IConnector connector) {
			// Unavailable servers and server changes are only logged; nothing is posted for them.
			LogUtils.LOGW(TAG, "server unavailable : " + connector);
		}

		@Override
		public void changeServer(final IConnector connector, final ISocketAddress[] targetServers) {
			LogUtils.LOGI(TAG, "change server : " + connector + " -> " + Arrays.toString(targetServers));
		}

		@Override
		public void wrongAuthKey(final IConnector connector) {
			LogUtils.LOGW(TAG, "wrong auth key : " + connector);
			// The posted event carries the key this facade was built with, not whatever key is
			// stored now.
			appBus.postOverBackground(new AuthKeyWrongEvent(authKey));
		}

		@Override
		public void appVersionClosed(final IConnector connector) {
			LogUtils.LOGW(TAG, "app version closed : " + connector);
			appBus.postOverBackground(new AppVersionWrongEvent());
		}
	}
}
