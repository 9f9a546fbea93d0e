/*
 * Runs an avatar upload as a chain of bus messages, with AvatarUploadModel holding the one shared
 * upload record between steps. An AvatarUploadEvent stores a Processing record with the image
 * bytes and posts an init request. A successful init response adds the server avatar id and upload
 * token to the record and hands the bytes to ResourcesUploader. Upload completion posts an
 * "uploaded" request, and its response ends the chain. Any failure along the way marks the record
 * Error, stores it and posts an AvatarUploadedEvent carrying the error. Success posts the event
 * with the avatar id and clears the record.
 */
package com.ralvilin.android.app.user.avatar;

import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourcesUploader;
import com.ralvilin.android.app.resource.UploadResourceId;
import com.ralvilin.android.app.resource.UploadingResource;
import com.ralvilin.android.app.user.UserModuleConfig;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationInitRequestBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationInitResponseBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationUploadedRequestBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationUploadedResponseBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.commons.resource.IResourceListener;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGV;

@Singleton
public class AvatarUploadController
{
	private static final String TAG = LogUtils.makeLogTag("AvatarUploadController");

	private final AppBus appBus;
	private final UserModuleConfig config;
	private final AvatarUploadModel avatarUploadModel;
	private final ResourcesUploader resourcesUploader;

	@Inject
	public AvatarUploadController(
		AppBus appBus, UserModuleConfig config, AvatarUploadModel avatarUploadModel, ResourcesUploader resourcesUploader)
	{
		this.appBus = appBus;
		this.config = config;
		this.avatarUploadModel = avatarUploadModel;
		this.resourcesUploader = resourcesUploader;

		// Subscribing in the constructor means the handlers below are live as soon as an instance
		// exists.
		this.appBus.register(this);
	}

	@BusSubscribe
	public void handle(AvatarUploadEvent event)
	{
		LOGV(TAG, "handle : " + event);

		// A fresh bean replaces whatever record the model held, because the model keeps only one
		// avatar under a single key.
		AvatarUploadBean bean = new AvatarUploadBean();
		bean.setState(AvatarUploadBean.State.Processing);
		bean.setAvatar(event.avatar);
		avatarUploadModel.store(bean);

		// The image is not sent here; it waits in the model until the init response supplies an id
		// and a token.
		AvatarCreationInitRequestBean requestBean = new AvatarCreationInitRequestBean();
		requestBean.setAvatarOptions(event.options);
		appBus.post(requestBean);
	}

	@BusSubscribe
	public void receive(AvatarCreationInitResponseBean responseBean)
	{
		LOGV(TAG, "receive : " + responseBean);

		// Requires that handle has already stored a bean: the response carries no image, so the
		// bytes come only from this record.
		final AvatarUploadBean avatar = avatarUploadModel.getAvatar();
		if(responseBean.isError())
		{
			AppError error = responseBean.getAppError();
			avatar.setState(AvatarUploadBean.State.Error);
			avatar.setError(error);
			avatarUploadModel.store(avatar);
			appBus.postOverBackground(new AvatarUploadedEvent(error));
			return;
		}

		// These locals are final so the anonymous uploader and listener below can reuse the same
		// id and token when the upload completes.
		final Long avatarId = responseBean.getAvatarBean().getId();
		final byte[] token = responseBean.getUploadToken();

		avatar.setAvatarId(avatarId);
		avatar.setToken(token);
		avatarUploadModel.store(avatar);

		// The upload target combines the configured avatar resource id, the server-assigned avatar
		// id and the token from this response.
		final ResourceId resourceId = new UploadResourceId(config.getAvatarResourceId(), avatarId, token);
		resourcesUploader.upload(new UploadingResource()
		{
			@Override public ResourceId getResourceId()
			{
				return resourceId;
			}

			@Override public byte[] getResourceContent()
			{
				// The content is the bytes set on the record in handle, read through the bean
				// captured above.
				return avatar.getAvatar();
			}

			@Override public IResourceListener<ResourceId> getListener()
			{
				return new IResourceListener<ResourceId>()
				{
					@Override
					public void aborted(ResourceId id)
					{
						// An aborted upload is reported exactly like a failed one.
						error(id);
					}

					@Override
					public void error(ResourceId id)
					{
						// Upload failures come with no server AppError, so one is built here, as for
						// stories, and posted as the result like the errors of both requests.
						AppError error = new AppError(ErrorExt.Type.handling, new CloudObjAtom("uploading"));
						avatar.setState(AvatarUploadBean.State.Error);
						avatar.setError(error);
						avatarUploadModel.store(avatar);
						appBus.postOverBackground(new AvatarUploadedEvent(error));
					}

					@Override
					public void notFound(ResourceId id)
					{
					}

					@Override
					public void complete(ResourceId id, byte[] content)
					{
						// Completion only informs the server; the caller hears of success when the
						// matching response reaches the receive method below.
						AvatarCreationUploadedRequestBean bean = new AvatarCreationUploadedRequestBean();
						bean.setAvatarId(avatarId);
						bean.setUploadToken(token);
						appBus.post(bean);
					}

					@Override
					public void progress(ResourceId id, long size, long uploaded)
					{
						// Progress goes only to the in-memory bean and is not stored. The event
						// carries no data, so listeners must read the progress from the model.
						avatar.setProgress(size, uploaded);
						appBus.postOverBackground(new AvatarUploadingEvent());
					}
				};
			}
		});
	}

	@BusSubscribe
	public void receive(AvatarCreationUploadedResponseBean responseBean)
	{
		LOGV(TAG, "receive : " + responseBean);

		// Again relies on the record stored earlier; its avatar id is the one set from the init
		// response.
		final AvatarUploadBean avatar = avatarUploadModel.getAvatar();
		if(responseBean.isError())
		{
			AppError error = responseBean.getAppError();
			avatar.setState(AvatarUploadBean.State.Error);
			avatar.setError(error);
			avatarUploadModel.store(avatar);
			appBus.postOverBackground(new AvatarUploadedEvent(error));
		}
		else
		{
			// On success no record remains, because the model is cleared. On error the bean is
			// kept in the Error state.
			appBus.postOverBackground(new AvatarUploadedEvent(avatar.getAvatarId()));
			avatarUploadModel.clear();
		}
	}
}
