/*
 * Tracks whether the network layer is initialized, in use and asleep, and turns bus requests into
 * NetworkAvailableEvent and NetworkDownEvent posts. All three flags are read and changed under one
 * lock. The sleep manager's thread also holds that lock, except while it waits on it. Starting the
 * sleep timer lets that thread post NetworkDownEvent once the configured timeout passes with no
 * restart or stop and nobody using the network.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkController {

	private final static String TAG = LogUtils.makeLogTag("NetworkController");

	private final AppBus appBus;
	private final NetworkModuleConfig config;
	private boolean networkUsing;
	private boolean networkInitialized;
	private boolean networkSlept;
	private final SleepNetworkManager sleepNetworkManager = new SleepNetworkManager();
	private final Object lock = new Object();

	@Inject
	public NetworkController(final AppBus appBus, final NetworkModuleConfig config) {
		this.appBus = appBus;
		this.appBus.register(this);
		this.config = config;

		networkUsing = false;
		networkInitialized = false;
		// Starts asleep, so the first wake after init posts NetworkAvailableEvent. Init itself
		// clears the flag directly.
		networkSlept = true;

		final Thread sleepManagerThread = new Thread(sleepNetworkManager, "Resources sleep manager");
		sleepManagerThread.start();
	}

	@BusSubscribe
	public void handle(final NetworkInitEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		synchronized (lock) {

			// Repeated init events are ignored until a dispose clears the flag.
			if (networkInitialized) {
				return;
			}

			LogUtils.LOGD(TAG, "initializing network ...");

			networkInitialized = true;
			networkSlept = false;

			sleepNetworkManager.startSleepTimer();

			appBus.postOverBackground(new NetworkAvailableEvent());
			appBus.postOverBackground(new NetworkInitializedEvent());

		}

	}

	@BusSubscribe
	public void handle(final NetworkDisposeEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		synchronized (lock) {

			networkInitialized = false;
			networkSlept = true;

			// Dispose posts no NetworkDownEvent. It only marks the network asleep and cancels any
			// pending sleep.
			sleepNetworkManager.stopSleepTimer();

		}

		LogUtils.LOGW(TAG, "network disposed");
	}

	@BusSubscribe
	public void handle(final RequestToActivateNetworkEvent event) {
		LogUtils.LOGV(TAG, "handle : " + event);

		synchronized (lock) {
			networkUsing = true;

			sleepNetworkManager.stopSleepTimer();

			if (networkInitialized && networkSlept) {
				networkSlept = false;
				appBus.postOverBackground(new NetworkAvailableEvent());
			}
		}
	}

	@BusSubscribe
	public void handle(final RequestToSuspendNetworkEvent event) {
		LogUtils.LOGV(TAG, "handle : " + event);

		synchronized (lock) {
			networkUsing = false;

			sleepNetworkManager.startSleepTimer();
		}
	}

	@BusSubscribe
	public void handle(final NetworkUpEvent event) {

		LogUtils.LOGV(TAG, "handle : " + event);

		synchronized (lock) {

			if (!networkInitialized) {
				LogUtils.LOGD(TAG, "network is not initialized : reposting event ...");

				try {
					// Before init the event is posted again after about 1 s, and this repeats
					// until init arrives. The pause runs with the lock held.
					Thread.sleep(1000L);

				} catch (final InterruptedException ignored) {
				}

				appBus.postOverBackground(event);
			} else {
				// Only a wake from sleep restarts the timer. When the network is already awake,
				// the pending timer keeps its deadline.
				if (networkSlept) {
					networkSlept = false;
					appBus.postOverBackground(new NetworkAvailableEvent());
					sleepNetworkManager.startSleepTimer();
				}

				LogUtils.LOGV(TAG, "trigger : " + event.wrappedEvent);
				appBus.postOverBackground(event.wrappedEvent);
			}

		}

	}

	private void sleepNetwork() {
		// Runs on the sleep thread with the lock held. Does nothing if the network is already
		// asleep or a caller has marked it in use.
		if (!networkSlept && !networkUsing) {
			LogUtils.LOGW(TAG, "downing network ...");

			networkSlept = true;

			appBus.postOverBackground(new NetworkDownEvent());
		}
	}

	/**
	 * puts the network to sleep once the sleep timeout passes without the timer being restarted
	 */
	private class SleepNetworkManager implements Runnable {

		/**
		 * Token for the running timer: 0 means stopped, and any other value identifies the last
		 * start.
		 */
		private int start;
		private int generation;

		void startSleepTimer() {
			// Each start gets a fresh non-zero token, so the waiting thread can tell that its
			// timeout was restarted. Callers must hold lock, because notifyAll needs the monitor.
			start = ++generation;
			lock.notifyAll();
		}

		void stopSleepTimer() {
			start = 0;
			lock.notifyAll();
		}

		@Override
		public void run() {
			synchronized (lock) {
				for (;;) {
					if (start == 0) {
						waitStart();
					} else {
						waitDoSleep();
					}
				}
			}

		}

		private void waitStart() {
			LogUtils.LOGV(TAG, "waiting start check sleep signal ...");
			try {
				lock.wait();
			} catch (final InterruptedException e) {
			}
		}

		private void waitDoSleep() {
			LogUtils.LOGV(TAG, "waiting sleep timeout ...");
			final int prevStart = start;
			try {
				lock.wait(config.getSleepNetworkTimeout());

			} catch (final InterruptedException e) {
			}

			// Fires only if no start or stop changed the token during the wait. Example: the
			// thread is waiting with token 3 and a suspend sets 4, so the loop waits a full
			// timeout again for 4. A stop sets 0 instead, and the loop returns to waitStart.
			if (prevStart == start) {
				LogUtils.LOGV(TAG, "timer fired ...");
				start = 0;
				sleepNetwork();
			}
		}

	}

}
