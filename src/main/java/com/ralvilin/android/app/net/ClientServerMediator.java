/*
 * Takes command requests from the app bus and sends them one at a time on a private handler
 * thread, through the server controller's primary connector. Each outcome (success, error, timeout
 * or send failure) is posted back as a response bean that carries the original request, and
 * receive logs it. A nested waiter, also on the bus, can park that thread after the network
 * becomes available, until the primary connector reports Connected or a configured timeout ends.
 * Sends queued behind it wait as well.
 */
package com.ralvilin.android.app.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Mediator between {@link ServerController} and {@link AppBus} subscribers
 */
@Singleton
public class ClientServerMediator {

	private final static String TAG = LogUtils.makeLogTag("ClientServerMediator");

	private final AppBus appBus;
	private final ServerController serverController;
	private final ConnectionWaiterTask connectionWaiter;

	/**
	 * Set once in the constructor. Its messages run in order on one thread, so a send and a wait
	 * never overlap.
	 */
	private Handler handler;

	@Inject
	public ClientServerMediator(final AppBus appBus, final NetworkModuleConfig config, final ServerController serverController) {
		this.appBus = appBus;
		this.appBus.register(this);
		this.config = config;
		this.serverController = serverController;
		this.connectionWaiter = new ConnectionWaiterTask();
		this.appBus.register(connectionWaiter);

		final HandlerThread thread = new HandlerThread("ClientServerMediatorHandler");
		thread.start();
		// Created with the thread's looper, so the Handler binds to this thread's looper, not to
		// the constructor caller's, and is set before the constructor returns.
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_REQUEST_COMMAND:
					handleRequestCommand((CommandRequestBean) msg.obj);
					break;

				case MSG_WAIT_AVAILABILITY:
					connectionWaiter.waitAvailability();
					break;

				default:
					break;
				}
			}
		};
	}

	private final static int MSG_REQUEST_COMMAND = 1;
	private final static int MSG_WAIT_AVAILABILITY = 2;

	/**
	 * dispatch network {@link CommandRequestBean} to the handler thread
	 */
	@BusSubscribe
	public void handle(final CommandRequestBean bean) {
		// Only enqueues, so the bus caller returns at once. The send runs later on the handler
		// thread, after any wait that is already queued or running.
		handler.obtainMessage(MSG_REQUEST_COMMAND, bean).sendToTarget();
	}

	/**
	 * logs received responses
	 */
	@BusSubscribe
	public void receive(final CommandResponseBean bean) {

		final CommandRequestBean request = bean.getRequest();
		if (bean.isError()) {
			LogUtils.LOGE(TAG,
					"<<< error [" + bean.getAppError() + "] response @ " + request.getClass() + " : " + request);
		} else {
			LogUtils.LOGD(TAG, "<<< " + bean.getClass() + " : " + bean);
		}

	}

	private void handleRequestCommand(final CommandRequestBean bean) {
		Long commandId = null;
		try {
			// The command's numeric id selects the remote command. Every listener callback ends by
			// posting a response that is linked back to this request.
			commandId = serverController.getClientFacade().getPrimaryConnector().sendRequest(bean.getCommandId().getCommandId(), bean,
					new IResponseListener() {

						@Override
						public void responseReceived(Long arg0, Long arg1, Object resultData) {
							// On success the server's result object itself becomes the response,
							// so the request is attached to it here.
							final CommandResponseBean responseBean = (CommandResponseBean) resultData;
							responseBean.setRequest(bean);
							appBus.postOverBackground(responseBean);
						}

						@Override
						public void errorReceived(Long arg0, Long arg1, Object errorData) {
							// On error the request builds its own empty response, and the error
							// object is cast to AppError.
							final CommandResponseBean responseBean = bean.createResponseBean();
							responseBean.setRequest(bean);
							responseBean.setAppError((AppError) errorData);
							appBus.postOverBackground(responseBean);
						}

						@Override
						public void timeout(Long arg0, Long arg1, long arg2) {
							final CommandResponseBean responseBean = bean.createResponseBean();
							responseBean.setRequest(bean);
							responseBean.setAppError(new AppError(ErrorExt.Type.unavailable, new CloudObjAtom("timeout")));
							appBus.postOverBackground(responseBean);
						}
					});
			LogUtils.LOGD(TAG, ">>> " + commandId + " / " + bean.getClass() + " : " + bean);

		} catch (Exception e) {
			// commandId is still null here if sendRequest threw. Any exception, including one
			// thrown while getting the connector, becomes a no_connection error response.
			LogUtils.LOGE(TAG, "error while sending : " + commandId + " / " + bean.getClass() + " : " + bean);
			final CommandResponseBean responseBean = bean.createResponseBean();
			responseBean.setRequest(bean);
			responseBean.setAppError(new AppError(ErrorExt.Type.unavailable, new CloudObjAtom("no_connection")));
			appBus.postOverBackground(responseBean);
		}
	}

	private final NetworkModuleConfig config;

	private class ConnectionWaiterTask {

		/**
		 * Starts true, so the first NetworkAvailableEvent queues a wait. It is set again on each
		 * NetworkDownEvent and cleared after each wait.
		 */
		private boolean needWait = true;

		void waitAvailability() {

			synchronized (this) {

				if (needWait) {
					LogUtils.LOGD(TAG, "waiting primary connection ...");
					try {
						// Releases this monitor and blocks the handler thread until notifyAll or
						// the timeout. An interrupt is swallowed and ends the wait in the same
						// way.
						wait(config.getClientServerMediatorWaitTimeout());

					} catch (final InterruptedException e) {
					}
				}

				// Cleared however the wait ended, so later Connected events do nothing until the
				// network goes down again.
				needWait = false;

				LogUtils.LOGD(TAG, "stop waiting primary connection");

			}

		}

		@BusSubscribe
		public void handle(final NetworkDownEvent event) {

			synchronized (this) {
				needWait = true;
			}

		}

		@BusSubscribe
		public void handle(final NetworkAvailableEvent event) {

			synchronized (this) {
				if (needWait) {
					// The wait is queued on the handler thread instead of done here, so the bus
					// thread does not block.
					handler.obtainMessage(MSG_WAIT_AVAILABILITY, this).sendToTarget();
				}
			}

		}

		@BusSubscribe
		public void handle(final PrimaryConnectorStateChangedEvent event) {

			synchronized (this) {

				if (needWait) {
					// Only a Connected state wakes the waiting thread.
					if (event.connectorState == IConnector.State.Connected) {
						LogUtils.LOGD(TAG, "touch stop waiting primary connection");
						notifyAll();
					}
				}
			}

		}

	}

}
