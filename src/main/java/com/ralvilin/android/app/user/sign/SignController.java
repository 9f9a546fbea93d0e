/*
 * Keeps the app's signed-in or anonymous state in step with bus events, using SignModel as the
 * single store of the current user. A startup check posts either UserSignedEvent or
 * UserAnonymousEvent. A remote sign-in, a profile update or an avatar result rewrites the stored
 * user. Key invalidation and a successful logout response clear the user. After a handshake, a
 * background thread compares the server's user id with the local user and either signs off locally
 * or asks the server to log out.
 */
package com.ralvilin.android.app.user.sign;

import android.os.SystemClock;

import com.ralvilin.android.app.net.HandshakeSuccessEvent;
import com.ralvilin.android.app.user.avatar.AvatarConvertedEvent;
import com.ralvilin.android.app.user.avatar.AvatarUploadedEvent;
import com.ralvilin.android.app.user.profile.ProfileUpdatedEvent;
import com.ralvilin.android.authkey.AuthKeyInvalidateEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.user.model.request.user.logout.LogOutRequestBean;
import com.ralvilin.app.user.model.request.user.logout.LogOutResponseBean;
import com.ralvilin.app.user.model.user.UserBean;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.LOGW;

@Singleton
public class SignController
{
	private static final String TAG = LogUtils.makeLogTag("SignController");

	/**
	 * One second, slept before each logout request that the handshake check sends.
	 */
	private static final long LOGOUT_DELAY = TimeUnit.SECONDS.toMillis(1);

	private final AppBus appBus;
	private final SignModel signModel;
	private final Callback callback;

	@Inject public SignController(AppBus appBus, SignModel signModel, Callback callback)
	{
		this.appBus = appBus;
		this.appBus.register(this);
		this.signModel = signModel;
		this.callback = callback;
	}

	@BusSubscribe
	public void handle(AuthenticationCheckEvent event)
	{
		LOGV(TAG, "handle : " + event);
		UserBean localUser = signModel.getUserBean();
		if(localUser != null)
		{
			LOGD(TAG, "signed user");
			// The callback is optional; every use checks it for null first.
			if(callback != null)
				callback.checkUser(localUser);
			// A user restored from local storage is reported with registered set to false, whereas
			// a remote sign-in forwards the event's own flag.
			appBus.post(new UserSignedEvent(localUser, false));
		}
		else
		{
			LOGD(TAG, "anonymous");
			appBus.post(new UserAnonymousEvent());
		}
	}

	@BusSubscribe
	public void handle(UserSignedRemotelyEvent event)
	{
		LOGV(TAG, "handle : " + event);
		UserBean userBean = event.userBean;
		signModel.storeUserBean(userBean);
		appBus.post(new UserSignedEvent(userBean, event.registered));
	}

	@BusSubscribe
	public void handle(AuthKeyInvalidateEvent event)
	{
		LOGV(TAG, "handle : " + event);
		if(!signModel.isAnonymous())
		{
			// The event is posted before clearing, so it carries the user being removed. Unlike
			// userSignOff, this path calls no callback and posts no UserAnonymousEvent.
			appBus.post(new UserSignedOffEvent(signModel.getUserBean()));
			signModel.storeUserBean(null);
		}
	}

	@BusSubscribe
	public void handle(HandshakeSuccessEvent event)
	{
		LOGV(TAG, "handle : " + event);
		// The check runs on a new thread because sendLogoutEvent sleeps. Any events the check
		// posts are sent from that thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				checkInconsistencyWithServer(event.userId);
			}
		}).start();
	}

	@BusSubscribe
	public void receive(LogOutResponseBean response)
	{
		LOGV(TAG, "receive : " + response);
		// An error response leaves the local user in place.
		if(!response.isError())
		{
			LOGI(TAG, "Success logout. Clear DB.");
			userSignOff();
		}
	}

	@BusSubscribe
	public void handle(ProfileUpdatedEvent event)
	{
		LOGV(TAG, "handle : " + event);
		if(event.user != null)
			signModel.storeUserBean(event.user);
	}

	@BusSubscribe
	public void handle(AvatarUploadedEvent event)
	{
		LOGV(TAG, "handle : " + event);

		// A null id, which marks an upload error, changes nothing; an anonymous user is also left
		// untouched.
		if(event.avatarId != null)
		{
			UserBean user = signModel.getUserBean();
			if(user == null)
				return;
			user.setAvatarId(event.avatarId);
			signModel.storeUserBean(user);
		}
	}

	@BusSubscribe
	public void handle(AvatarConvertedEvent event)
	{
		LOGV(TAG, "handle : " + event);

		// Same rule as for uploads: a null id or no signed-in user leaves storage unchanged.
		if(event.avatarId != null)
		{
			UserBean user = signModel.getUserBean();
			if(user == null)
				return;
			user.setAvatarId(event.avatarId);
			signModel.storeUserBean(user);
		}
	}

	/**
	 * Examples: server null with local user 7 signs off locally; server 42 with no local user, or
	 * with local user 7, requests logout; server 42 with local user 42, or null with no local
	 * user, does nothing.
	 */
	private void checkInconsistencyWithServer(Long serverUserId)
	{
		LOGV(TAG, "checking inconsistency with server : " + serverUserId);
		final UserBean clientUserBean = signModel.getUserBean();
		if(serverUserId == null)
		{
			if(clientUserBean != null)
			{
				LOGW(TAG, "Detect inconsistency state with server. In server side we are anonymous. Clear DB and re init application");
				userSignOff();
			}
		}
		else
		{
			if(clientUserBean == null)
			{
				LOGW(TAG, "Detect inconsistency state with server. In server side we are authorized as " + serverUserId + ". Do logout...");
				sendLogoutEvent();
			}
			else
			{
				// Long.equals compares values, so equal ids held in different Long objects still
				// match.
				if(!serverUserId.equals(clientUserBean.getId()))
				{
					LOGW(TAG, "Detect inconsistency state with server. In server side we are authorized as another user " + serverUserId + ". Do logout...");
					sendLogoutEvent();
				}
			}
		}
	}

	private void userSignOff()
	{
		LOGV(TAG, "user sign off");
		// Order matters: the signed-off event still sees the old user, then storage is cleared,
		// then the callback runs, and finally anonymous state is announced.
		appBus.post(new UserSignedOffEvent(signModel.getUserBean()));
		signModel.storeUserBean(null);
		if(callback != null)
			callback.onSignOff();
		appBus.post(new UserAnonymousEvent());
	}

	private void sendLogoutEvent()
	{
		LOGV(TAG, "sending logout");
		// Blocks the calling thread; this method is called only from the handshake check's worker
		// thread.
		SystemClock.sleep(LOGOUT_DELAY);
		appBus.post(new LogOutRequestBean());
	}

	public interface Callback
	{
		void onSignOff();

		void checkUser(UserBean user);
	}
}
