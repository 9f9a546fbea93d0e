/*
 * Exercises a StandInServer through the client library itself. One server serves the whole class;
 * every Client first gets an auth key over TLS from the server's auth port, then opens a primary
 * ClientFacade connector that sends beans and collects responses, handshakes and pushes in
 * blocking queues. The first test signs two users up, creates, finds and joins a room, and checks
 * the owner's pushes and scores. The second uploads a photo in chunks through
 * ResourceClientFacade, downloads it back, adds it as stories, deletes one and fetches the media
 * over HTTP. The third checks that an unknown room and an unknown key are refused. Each test makes
 * its own users and rooms, so results do not depend on which test runs first.
 */
package com.rennenor.hi25.standin;

import com.ralvilin.android.app.resource.ResourceClientFacade;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceModule;
import com.ralvilin.android.app.resource.ResourceModulePool;
import com.ralvilin.android.app.resource.UploadResourceId;
import com.ralvilin.android.authkey.AuthKeyGenerator;
import com.ralvilin.android.bus.otto.AppBusOttoImpl;
import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpRequestBean;
import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpResponseBean;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.net.ClientFacade;
import com.ralvilin.app.notification.request.notify.NewNotificationRequestBean;
import com.ralvilin.app.net.ClientFacadeConfig;
import com.ralvilin.app.user.model.authkey.AuthKeyBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.commons.resource.IResourceListener;
import com.ralvilin.commons.resource.disk.IDownloadDiskCache;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;
import com.ralvilin.net.client.util.ConnectFailuresCounter;
import com.ralvilin.net.cloud.handshake.IHandshakeListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;
import com.ralvilin.net.transport.socket.SocketAddress;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;
import com.ralvilin.videchat.model.AppVideoChatExternalizatorFactory;
import com.ralvilin.videchat.model.request.pix.create.PixCreationInitRequestBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationInitResponseBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedRequestBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedResponseBean;
import com.ralvilin.videchat.model.request.room.RoomActionBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomRequestBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomResponseBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomRequestBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomResponseBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomRequestBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoRequestBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoResponseBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomResponseBean;
import com.ralvilin.videchat.model.request.score.get.GetRoomScoresRequestBean;
import com.ralvilin.videchat.model.request.score.get.GetRoomScoresResponseBean;
import com.ralvilin.videchat.model.request.story.add.AddStoryRequestBean;
import com.ralvilin.videchat.model.request.story.add.AddStoryResponseBean;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlRequestBean;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlResponseBean;
import com.ralvilin.videchat.model.request.story.delete.DeleteStoryRequestBean;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.Hi25AppStartTest;
import com.rennenor.hi25.scores.ScoresController;
import com.rennenor.hi25.scores.ScoresModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server through the client's own classes: the auth key from AuthKeyGenerator over
 * TLS with the certificate checked, ClientFacade connectors sending the app's beans, and
 * ResourceClientFacade moving a photo in chunks over a resource connector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInClientTest {

    /**
     * Shared by every test in the class; it is started once in start and stopped once in stop.
     */
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer(new File("target/standin-test"), 0, 0, 0);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void signUpThenRoomCreatedFoundAndJoined() throws Exception {
        // Each Client has its own auth key, so owner and guest are separate connections and
        // separate users.
        Client owner = new Client(authKey());
        Client guest = new Client(authKey());
        // The owner's id is kept for the reconnect check at the end.
        long ownerId = ((AnonymousSignUpResponseBean) owner.request(signUp())).getUserBean().getId();
        guest.request(signUp());
        CreateRoomRequestBean create = new CreateRoomRequestBean();
        create.setRoomName("Garden");
        long roomId = ((CreateRoomResponseBean) owner.request(create)).getRoom().getId();

        FindRoomRequestBean find = new FindRoomRequestBean();
        // The fragment "gard" must still find "Garden"; the assert reads only the first hit.
        find.setRoomNamePattern("gard");
        FindRoomResponseBean found = (FindRoomResponseBean) guest.request(find);
        assertEquals(roomId, (long) found.getRooms().getData().get(0).getRoom().getId());

        JoinToRoomRequestBean join = new JoinToRoomRequestBean();
        join.setRoomId(roomId);
        JoinToRoomResponseBean joined = (JoinToRoomResponseBean) guest.request(join);
        assertEquals(roomId, (long) joined.getRoomParticipantBean().getRoom().getId());
        // Two participants: the owner and the guest who just joined.
        assertEquals(2L, (long) joined.getRoomParticipantBean().getRoomState().getRoomParticipants());
        // The owner's pushes arrive in order, a notification and then a room action; if one is
        // missing, poll returns null after 10 seconds and the next line throws.
        NewNotificationRequestBean notification = (NewNotificationRequestBean) owner.pushes.poll(10, TimeUnit.SECONDS);
        assertEquals(roomId, (long) notification.getNotification().getReference1Id());
        RoomActionBean action = (RoomActionBean) owner.pushes.poll(10, TimeUnit.SECONDS);
        assertEquals(3, action.getActionType());
        // the owner's app shows it as a banner
        assertEquals("A member joined the room", action.getPushData().getMessage());

        // the room's scores as the app stores them on entering it
        GetRoomScoresRequestBean scores = new GetRoomScoresRequestBean();
        scores.setRoomId(roomId);
        GetRoomScoresResponseBean scored = (GetRoomScoresResponseBean) owner.request(scores);
        // ScoresController gets the response with its request attached, and the model is then
        // looked up by the same room id.
        scored.setRequest(scores);
        ScoresModel model = new ScoresModel();
        // A fresh bus with no subscribers; only the model's contents are checked.
        new ScoresController(new AppBusOttoImpl(), model).handle(scored);
        assertNotNull(model.getTotalRoomScores(roomId));

        // the auth key stays bound to its user on the next connection
        owner.connector.dispose();
        // A new Client with the saved key; its first handshake must report the owner's id again.
        assertEquals(ownerId, (long) new Client(owner.key).handshakes.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void photoUploadedInChunksAndDownloadedBackEqual() throws Exception {
        Client client = new Client(authKey());
        client.request(signUp());
        // The init response gives the pix id and the upload token used for the upload and the
        // finish request below.
        PixCreationInitResponseBean init = (PixCreationInitResponseBean) client.request(new PixCreationInitRequestBean());
        long pixId = init.getPixBean().getId();
        // The resolver maps every resource id to the pix image download and upload commands.
        ResourceModulePool pool = new ResourceModulePool(client.facade, 1, 1L, new ResourceModule.CommandIdResolver() {
            @Override
            public Long getDownloadCommandId(ResourceId resourceId) {
                return AppVideoChatCommandRequests.PIX_IMAGE_DOWNLOAD.getCommandId();
            }

            @Override
            public Long getUploadCommandId(ResourceId resourceId) {
                return AppVideoChatCommandRequests.PIX_IMAGE_UPLOAD.getCommandId();
            }
        });
        pool.start();
        // Waits up to 200 times 50 ms, 10 seconds, for the resource module to be ready, then goes
        // on either way.
        for (int i = 0; i < 200 && !((ResourceModule) pool.get()).isReady(); i++) {
            Thread.sleep(50);
        }
        // Cache and metadata go into fresh folders on every run; the cache limit 1 << 22 is
        // 4,194,304 bytes.
        ResourceClientFacade resources = new ResourceClientFacade(new IDownloadDiskCache.Config() {
            @Override
            public String rootPath() {
                return folder("cache");
            }

            @Override
            public long maxSize() {
                return 1 << 22;
            }
        }, () -> folder("meta"), pool);
        byte[] photo = new byte[150_000];
        // A fixed seed gives the same 150,000 bytes on every run.
        new Random(7).nextBytes(photo);
        Transfer upload = new Transfer();
        resources.getResourceFacade().set(new UploadResourceId(10, pixId, init.getUploadToken()), photo, upload);
        // Any other event, or none within 20 seconds, fails the equality.
        assertEquals("complete", upload.events.poll(20, TimeUnit.SECONDS));

        // Tells the server the upload is done, as a photo in format 0 under the same token.
        PixCreationUploadedRequestBean uploaded = new PixCreationUploadedRequestBean();
        uploaded.setPixId(pixId);
        uploaded.setUploadToken(init.getUploadToken());
        uploaded.setPixMediaType(StoryType.PHOTO.ordinal());
        uploaded.setPixMediaFormat(0);
        assertTrue(client.request(uploaded) instanceof PixCreationUploadedResponseBean);

        Transfer download = new Transfer();
        resources.getResourceFacade().get(new ResourceId(10, pixId), download);
        assertEquals("complete", download.events.poll(20, TimeUnit.SECONDS));
        // The downloaded bytes must equal the uploaded ones exactly.
        assertArrayEquals(photo, download.data);
        // The pool is stopped once the transfers are over; the steps below use only the primary
        // connector.
        pool.stop();

        // the photo as two stories of a room: the room's stories come newest first (the app reverses them)
        CreateRoomRequestBean create = new CreateRoomRequestBean();
        create.setRoomName("Album");
        long roomId = ((CreateRoomResponseBean) client.request(create)).getRoom().getId();
        // After the loop, older holds the first story's id and newest the second's, because each
        // round first moves newest into older.
        long older = 0, newest = 0;
        for (int i = 0; i < 2; i++) {
            older = newest;
            AddStoryRequestBean add = new AddStoryRequestBean();
            add.setRoomId(roomId);
            add.setStoryType(StoryType.PHOTO);
            add.setResourceId(pixId);
            newest = ((AddStoryResponseBean) client.request(add)).getStoryBean().getId();
        }
        GetRoomInfoRequestBean info = new GetRoomInfoRequestBean();
        info.setRoomId(roomId);
        // The newest story must come first in the room info.
        assertEquals(newest, (long) ((GetRoomInfoResponseBean) client.request(info)).getStories().get(0).getId());
        // a member's app removes the story the delete action names: the older one here
        Client member = new Client(authKey());
        // The member signs up and joins, so it receives the room's pushes.
        member.request(signUp());
        JoinToRoomRequestBean join = new JoinToRoomRequestBean();
        join.setRoomId(roomId);
        member.request(join);
        DeleteStoryRequestBean delete = new DeleteStoryRequestBean();
        delete.setStoryId(older);
        client.request(delete);
        // The delete is made by the owner's client, yet the push must reach the member and name
        // the older story.
        RoomActionBean deleted = (RoomActionBean) member.pushes.poll(10, TimeUnit.SECONDS);
        assertEquals(11, deleted.getActionType());
        assertEquals(older, (long) deleted.getRoomState().getStory().getId());

        // the same media over HTTP, at the URL the server names for it
        GetStoryResourceUrlRequestBean url = new GetStoryResourceUrlRequestBean();
        url.setResourceId(pixId);
        // Fetches the URL with java.net.URL; the body must equal the uploaded photo byte for byte.
        try (InputStream in = new URL(((GetStoryResourceUrlResponseBean) client.request(url)).getUrl()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void unknownRoomAndUnknownKeyAreRefused() throws Exception {
        Client client = new Client(authKey());
        client.request(signUp());
        JoinToRoomRequestBean join = new JoinToRoomRequestBean();
        // A room id this test never created; the server answers with an AppError of type
        // not_found.
        join.setRoomId(999_999L);
        assertEquals(ErrorExt.Type.not_found, ((AppError) client.request(join)).getType());

        AuthKeyBean unknown = new AuthKeyBean();
        // A key that did not come from the auth exchange; its handshake ends in wrongAuthKey,
        // which Client records as -1.
        unknown.setId(12345L);
        unknown.setKey(new byte[16]);
        assertEquals(-1L, (long) new Client(unknown).handshakes.poll(10, TimeUnit.SECONDS));
    }

    private String folder(String name) {
        // The nanoTime suffix gives every call a new directory, so cache and metadata never share
        // one.
        File folder = new File("target/standin-test/" + name + System.nanoTime());
        folder.mkdirs();
        // The path is returned with a trailing separator.
        return folder.getAbsolutePath() + File.separator;
    }

    private static AnonymousSignUpRequestBean signUp() {
        AnonymousSignUpRequestBean request = new AnonymousSignUpRequestBean();
        // Every client signs up with the same phone uid.
        request.setPhoneUid("phone");
        return request;
    }

    /** The auth-key exchange, trusting the server's certificate through its trust store. */
    private static AuthKeyBean authKey() throws Exception {
        // Connects to the server's auth port with an SSL socket factory built from the server's
        // trust store.
        return new AuthKeyGenerator(Hi25AppStartTest.trusting(server.trustStore).getSocketFactory(), new SocketAddress("127.0.0.1", server.getAuthPort()),
                "1.0", "US").generateAuthKey();
    }

    /**
     * Turns the resource callbacks into queue entries that the test can wait on with a timeout.
     * data is set before "complete" is queued, so a thread that polls that entry also sees the
     * bytes.
     */
    private static class Transfer implements IResourceListener<ResourceId> {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        byte[] data;

        @Override
        public void complete(ResourceId resourceId, byte[] data) {
            this.data = data;
            events.add("complete");
        }

        @Override
        public void progress(ResourceId resourceId, long total, long remaining) {
        }

        @Override
        public void error(ResourceId resourceId) {
            events.add("error");
        }

        @Override
        public void aborted(ResourceId resourceId) {
            events.add("aborted");
        }

        @Override
        public void notFound(ResourceId resourceId) {
            events.add("notFound");
        }
    }

    /** A primary connector; handshakes give the user id (-1 for a wrong auth key). */
    private static class Client implements IHandshakeListener, IResponseListener {
        final BlockingQueue<Long> handshakes = new LinkedBlockingQueue<>();
        /**
         * Responses, error replies and the "timeout" marker all go into one queue, so each Client
         * may have only one request in flight at a time.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        /**
         * Requests that the server sends on its own, taken from receiveRequest.
         */
        final BlockingQueue<Object> pushes = new LinkedBlockingQueue<>();
        final AuthKeyBean key;
        final ClientFacade facade;
        final IConnector connector;

        Client(AuthKeyBean key) {
            this.key = key;
            ISocketAddress[] endpoints = {new SocketAddress("127.0.0.1", server.getPort())};
            ClientFacadeConfig config = new ClientFacadeConfig((byte) 1, "maker", "model", "1.0", key.getId(),
                    key.getKey(), "US", endpoints, endpoints);
            // ConnectFailuresCounter is subclassed only to catch the server's pushes; the Client
            // itself listens for handshakes.
            facade = new ClientFacade(new AppVideoChatExternalizatorFactory(), config, new ConnectFailuresCounter() {
                @Override
                public void receiveRequest(IConnector connector, Command request) {
                    pushes.add(request.getData());
                }
            }, this);
            connector = facade.getPrimaryConnector();
            // connect may return before the connection is up; request waits for the Connected
            // state.
            connector.connect();
        }

        Object request(CommandRequestBean bean) throws Exception {
            // Waits up to 500 times 20 ms, 10 seconds, then sends in any state.
            for (int i = 0; i < 500 && connector.getState() != IConnector.State.Connected; i++) {
                Thread.sleep(20);
            }
            connector.sendRequest(bean.getCommandId().getCommandId(), bean, this);
            // Returns null if nothing arrives within 10 seconds.
            return events.poll(10, TimeUnit.SECONDS);
        }

        @Override
        public void success(IConnector connector, Map<String, Object> params) {
            // Only handshakes of this Client's primary connector count, not those of other
            // connectors the facade opens.
            if (connector == this.connector) {
                // A handshake without a userId parameter is recorded as 0.
                handshakes.add((Long) params.getOrDefault("userId", 0L));
            }
        }

        @Override
        public void unavailable(IConnector connector) {
        }

        @Override
        public void changeServer(IConnector connector, ISocketAddress[] targetServers) {
        }

        @Override
        public void wrongAuthKey(IConnector connector) {
            handshakes.add(-1L);
        }

        @Override
        public void appVersionClosed(IConnector connector) {
        }

        @Override
        public void responseReceived(Long requestId, Long commandId, Object data) {
            events.add(data);
        }

        @Override
        public void errorReceived(Long requestId, Long commandId, Object data) {
            events.add(data);
        }

        @Override
        public void timeout(Long requestId, Long commandId, long registered) {
            events.add("timeout");
        }
    }
}
