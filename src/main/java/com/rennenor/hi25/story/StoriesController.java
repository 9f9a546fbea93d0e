/*
 * Drives story publishing as a chain of bus messages and keeps StoriesModel in step with server
 * data. Publishing runs AddStoryEvent, then pix creation init, media upload through
 * ResourcesUploader, upload confirmation and finally the add-story request. Each request is a
 * subclass that carries the AddStoryEvent, so each response handler gets it back with a cast on
 * getRequest(). Errored responses, upload errors and aborts end the chain with an error
 * AddedStoryEvent, while success updates the model and cache and posts AddedStoryEvent with the
 * story. The other handlers apply room, delete and pushed updates to the model and post
 * LastStoryChangedEvent.
 */
package com.rennenor.hi25.story;

import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourcesUploader;
import com.ralvilin.android.app.resource.UploadResourceId;
import com.ralvilin.android.app.resource.UploadingResource;
import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.commons.resource.IResourceListener;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.videchat.model.request.pix.create.PixCreationInitResponseBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedRequestBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedResponseBean;
import com.ralvilin.videchat.model.request.room.get.GetUserRoomsResponseBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoRequestBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoResponseBean;
import com.ralvilin.videchat.model.request.story.add.AddStoryResponseBean;
import com.ralvilin.videchat.model.request.story.delete.DeleteStoryRequestBean;
import com.ralvilin.videchat.model.request.story.delete.DeleteStoryResponseBean;
import com.ralvilin.videchat.model.story.StoryBean;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.resources.StoryResourcesCache;
import com.rennenor.hi25.rooms.events.DeletedStoryEvent;
import com.rennenor.hi25.rooms.events.NewStoryEvent;
import com.rennenor.hi25.rooms.events.UserRoomsRefreshEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StoriesController {
    private static final String TAG = LogUtils.makeLogTag("StoriesController");

    private final AppBus appBus;
    private final ResourcesUploader resourcesUploader;
    private final StoriesModel storiesModel;
    private final StoryResourcesCache resourcesCache;

    @Inject
    public StoriesController(AppBus appBus, ResourcesUploader resourcesUploader, StoriesModel storiesModel, StoryResourcesCache resourcesCache) {
        this.appBus = appBus;
        this.resourcesUploader = resourcesUploader;
        this.storiesModel = storiesModel;
        this.resourcesCache = resourcesCache;
        // Registering in the constructor means each instance built starts receiving bus messages
        // right away, subscribing once.
        this.appBus.register(this);
    }

    /**
     * Only starts the chain: wrapping the event in the Ext request is what lets
     * receive(PixCreationInitResponseBean) get the content and metadata back.
     */
    @BusSubscribe
    public void handle(final AddStoryEvent event) {
        LogUtils.LOGV(TAG, "handle : " + event);
        final PixCreationInitRequestBeanExt pixCreationInitRequestBeanExt = new PixCreationInitRequestBeanExt(event);
        appBus.post(pixCreationInitRequestBeanExt);
    }

    @BusSubscribe
    public void receive(PixCreationInitResponseBean response) {
        LogUtils.LOGV(TAG, "receive PixCreationInitResponseBean: " + response);

        // Read before the error check so the error result can still carry the event; the cast
        // requires a request built by handle(AddStoryEvent), otherwise it throws
        // ClassCastException.
        final AddStoryEvent initEvent = ((PixCreationInitRequestBeanExt)response.getRequest()).event;

        if (response.isError()) {
            final AppError error = response.getAppError();
            appBus.postOverBackground(new AddedStoryEvent(error, initEvent));
            return;
        }

        // pixId and uploadToken are captured by the listener below and sent again in the
        // confirmation request.
        final Long pixId = response.getPixBean().getId();
        final byte[] uploadToken = response.getUploadToken();

        // resource type 10 for photos, 20 for anything else
        final UploadResourceId resourceId = new UploadResourceId(initEvent.storyMetaData.getStoryType() == StoryType.PHOTO ? 10 : 20, pixId, uploadToken);

        // This handler posts nothing on success itself; the chain continues only from the listener
        // callbacks.
        resourcesUploader.upload(new UploadingResource() {
            @Override
            public ResourceId getResourceId() {
                return resourceId;
            }

            @Override
            public byte[] getResourceContent() {
                // Hands over the same array held by the event, without copying it here.
                return initEvent.content;
            }

            @Override
            public IResourceListener<ResourceId> getListener() {
                // A new listener object is built on each getListener() call, all sharing the
                // captured pixId, uploadToken and initEvent.
                return new IResourceListener<ResourceId>() {
                    @Override
                    public void complete(ResourceId resourceId, byte[] content) {
                        // Upload finished: confirm it with the same pix id and token, and the Ext
                        // type carries initEvent on to receive(PixCreationUploadedResponseBean).
                        final PixCreationUploadedRequestBean uploadedRequest = new PixCreationUploadedRequestBeanExt(initEvent);
                        uploadedRequest.setPixId(pixId);
                        uploadedRequest.setUploadToken(uploadToken);
                        // Follows the same split as the resource type: PHOTO gives 0, any other
                        // story type gives 1; the format is always sent as 0.
                        uploadedRequest.setPixMediaType(initEvent.storyMetaData.getStoryType() == StoryType.PHOTO ? 0 : 1);
                        uploadedRequest.setPixMediaFormat(0);
                        appBus.postOverBackground(uploadedRequest);
                    }

                    @Override
                    public void error(ResourceId resourceId) {
                        // An upload failure has no server response, so a local handling error
                        // tagged "uploading" is built instead.
                        final AppError error = new AppError(ErrorExt.Type.handling, new CloudObjAtom("uploading"));
                        appBus.postOverBackground(new AddedStoryEvent(error, initEvent));
                    }

                    @Override
                    public void aborted(ResourceId resourceId) {
                        // An aborted upload is reported exactly like a failed one.
                        error(resourceId);
                    }

                    @Override
                    public void notFound(ResourceId resourceId) {

                    }

                    @Override
                    public void progress(ResourceId resourceId, long i, long l) {
                        // Forwards byte progress to the caller's listener, which must be non-null
                        // once the uploader reports progress.
                        initEvent.listener.progress(i, l);
                    }
                };
            }
        });
    }

    @BusSubscribe
    public void receive(PixCreationUploadedResponseBean response) {
        LogUtils.LOGV(TAG, "receive PixCreationUploadedResponseBean: " + response);

        // The cast requires the Ext request built in the upload complete callback.
        final PixCreationUploadedRequestBeanExt request = (PixCreationUploadedRequestBeanExt)response.getRequest();

        if (response.isError()) {
            final AppError error = response.getAppError();
            appBus.postOverBackground(new AddedStoryEvent(error, request.event));
            return;
        }

        final AddStoryRequestBeanExt requestBean = new AddStoryRequestBeanExt(request.event);
        // The story's resource id is the pix id issued at init, read back from the confirmation
        // request.
        requestBean.setResourceId(request.getPixId());
        requestBean.setRoomId(request.event.roomId);
        requestBean.setStoryType(request.event.storyMetaData.getStoryType());
        // replyOn itself is not sent; only whether it is null matters here.
        if (request.event.replyOn != null) {
            // stories posted as a reply are sent with option 1
            requestBean.setOption(1);
        }
        appBus.postOverBackground(requestBean);
    }

    @BusSubscribe
    public void receive(AddStoryResponseBean response) {
        LogUtils.LOGV(TAG, "receive AddStoryResponseBean: " + response);

        final AddStoryRequestBeanExt request = (AddStoryRequestBeanExt)response.getRequest();

        if (response.isError()) {
            final AppError error = response.getAppError();
            appBus.postOverBackground(new AddedStoryEvent(error, request.event));
            return;
        }

        final StoryBean storyBean = response.getStoryBean();

        // Model and cache are updated before any event is posted, so anything reading them after
        // these events finds the story; the cache keeps the uploaded bytes under the server's
        // resource id and type.
        storiesModel.addStory(storyBean);
        resourcesCache.putStoryResource(storyBean.getResourceId(), storyBean.getType(), request.event.content);
        appBus.postOverBackground(new LastStoryChangedEvent(storyBean.getRoomId(), storyBean));
        // AddedStoryEvent goes out last, after the room refresh, as the success result for the
        // caller.
        appBus.postOverBackground(new UserRoomsRefreshEvent());
        appBus.postOverBackground(new AddedStoryEvent(storyBean, request.event));
    }

    /**
     * An errored response is ignored and the model stays unchanged.
     */
    @BusSubscribe
    public void receive(GetUserRoomsResponseBean response) {
        if (response.isError()) {
            return;
        }
        final DistData<PList<RoomParticipantBean>> rooms = response.getRooms();
        // The bus is passed along so the model can post its own updates.
        storiesModel.handleLastStoriesForRooms(rooms, appBus);
    }

    @BusSubscribe
    public void receive(GetRoomInfoResponseBean response) {
        if (response.isError()) {
            return;
        }
        // The room id is read from the request, not the response.
        final Long roomId = ((GetRoomInfoRequestBean)response.getRequest()).getRoomId();
        final PList<StoryBean> stories = response.getStories();
        storiesModel.setStoriesForRoom(roomId, stories);
        // After setting the room's stories, the latest one is taken from the model rather than
        // from the response list.
        appBus.postOverBackground(new LastStoryChangedEvent(roomId, storiesModel.getLastStory(roomId)));
    }

    @BusSubscribe
    public void receive(DeleteStoryResponseBean response) {
        if (response.isError()) {
            return;
        }
        final Long roomId = response.getRoomId();
        // Room id comes from the response and story id from the request; an errored delete leaves
        // the model as is.
        final Long storyId = ((DeleteStoryRequestBean)response.getRequest()).getStoryId();
        storiesModel.deleteStory(roomId, storyId);
        appBus.postOverBackground(new LastStoryChangedEvent(roomId, storiesModel.getLastStory(roomId)));
    }

    @BusSubscribe
    public void receive(NewStoryEvent event) {
        // A pushed new story is stored and announced directly as the room's latest, without asking
        // the model.
        storiesModel.addStory(event.story);
        appBus.postOverBackground(new LastStoryChangedEvent(event.roomId, event.story));
    }

    @BusSubscribe
    public void receive(DeletedStoryEvent event) {
        storiesModel.deleteStory(event.roomId, event.storyId);
        // After removal the model is asked again for the room's latest story, which goes out in
        // the event.
        appBus.postOverBackground(new LastStoryChangedEvent(event.roomId, storiesModel.getLastStory(event.roomId)));
    }

    @BusSubscribe
    public void handle(PrimaryConnectorStateChangedEvent event) {
        // Only the Connected state flags the model for refresh; other connector states are
        // ignored.
        if (event.connectorState == IConnector.State.Connected) {
            storiesModel.needRefresh();
        }
    }

    @BusSubscribe
    public void handle(UserSignedOffEvent event) {
        // Sign-off clears the model; resourcesCache is left as is.
        storiesModel.clear();
    }
}
