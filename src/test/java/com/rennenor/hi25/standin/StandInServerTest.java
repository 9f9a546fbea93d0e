package com.rennenor.hi25.standin;

import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpRequestBean;
import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpResponseBean;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.net.cloud.transport.CloudObjSerializationStrategy;
import com.ralvilin.util.Bits;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;
import com.ralvilin.videchat.model.request.pix.create.PixCreationInitRequestBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationInitResponseBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedRequestBean;
import com.ralvilin.videchat.model.request.room.RoomActionBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomRequestBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomResponseBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomRequestBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomResponseBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomRequestBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomResponseBean;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlRequestBean;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlResponseBean;
import com.ralvilin.videchat.model.story.StoryType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server through the client's own serialization: bean requests encoded by the
 * client's converters, framed and RC4-encrypted as the client's transport does, answered by the
 * server from its state.
 */
public class StandInServerTest {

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
        Client owner = new Client(authKey(), 0);
        assertEquals(0, owner.userId);
        long ownerId = ((AnonymousSignUpResponseBean) owner.request(signUp())).getUserBean().getId();
        Client guest = new Client(authKey(), 0);
        guest.request(signUp());

        FindRoomRequestBean find = new FindRoomRequestBean();
        find.setRoomNamePattern("Party");
        assertEquals("Party", ((FindRoomResponseBean) owner.request(find)).getRoomNameForCreate());
        CreateRoomRequestBean create = new CreateRoomRequestBean();
        create.setRoomName("Party");
        long roomId = ((CreateRoomResponseBean) owner.request(create)).getRoom().getId();
        FindRoomResponseBean found = (FindRoomResponseBean) guest.request(find);
        assertEquals(roomId, (long) found.getRooms().getData().get(0).getRoom().getId());

        JoinToRoomRequestBean join = new JoinToRoomRequestBean();
        join.setRoomId(roomId);
        JoinToRoomResponseBean joined = (JoinToRoomResponseBean) guest.request(join);
        assertEquals(roomId, (long) joined.getRoomParticipantBean().getRoom().getId());
        assertEquals(2L, (long) joined.getRoomParticipantBean().getRoomState().getRoomParticipants());
        RoomActionBean action = (RoomActionBean) owner.pushed(RoomActionBean.class);
        assertEquals(3, action.getActionType());

        // the key stays bound to its user on the next connection
        assertEquals(ownerId, new Client(owner.key, owner.keyId).userId);
    }

    @Test
    public void photoUploadedInChunksAndDownloadedBackEqual() throws Exception {
        Client client = new Client(authKey(), 0);
        client.request(signUp());
        PixCreationInitResponseBean init = (PixCreationInitResponseBean) client.request(new PixCreationInitRequestBean());
        long pixId = init.getPixBean().getId();
        byte[] photo = new byte[80_000];
        new Random(1).nextBytes(photo);

        Client resources = new Client(client.key, client.keyId, 1);
        long upload = AppVideoChatCommandRequests.PIX_IMAGE_UPLOAD.getCommandId();
        for (int offset = 30_000; offset >= 0; offset -= 30_000) {
            resources.raw(upload, new CloudObjTuple(new CloudObjAtom("chunk"), new CloudObjBinary(init.getUploadToken()),
                    new CloudObjLong(offset), new CloudObjBinary(Bits.copyOfRange(photo, offset, Math.min(photo.length, offset + 30_000)))));
        }
        resources.raw(upload, new CloudObjTuple(new CloudObjAtom("chunk"), new CloudObjBinary(init.getUploadToken()),
                new CloudObjLong(60_000), new CloudObjBinary(Bits.copyOfRange(photo, 60_000, photo.length))));
        resources.raw(upload, new CloudObjTuple(new CloudObjAtom("complete"), new CloudObjBinary(init.getUploadToken()),
                new CloudObjLong(2), new CloudObjLong(60_000)));
        PixCreationUploadedRequestBean uploaded = new PixCreationUploadedRequestBean();
        uploaded.setPixId(pixId);
        uploaded.setUploadToken(init.getUploadToken());
        uploaded.setPixMediaType(StoryType.PHOTO.ordinal());
        uploaded.setPixMediaFormat(0);
        client.request(uploaded);

        long download = AppVideoChatCommandRequests.PIX_IMAGE_DOWNLOAD.getCommandId();
        CloudObjTuple first = (CloudObjTuple) resources.raw(download, new CloudObjTuple(new CloudObjAtom("init"),
                new CloudObjLong(10), new CloudObjLong(pixId), new CloudObjLong(1), new CloudObjLong(1)));
        assertEquals(photo.length, (long) first.getLong(2));
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        back.write(first.getBinary(3));
        int chunk = first.getBinary(3).length;
        for (int seq = 1; back.size() < photo.length; seq++) {
            back.write(((CloudObjBinary) resources.raw(download, new CloudObjTuple(new CloudObjAtom("chunk"),
                    new CloudObjLong(pixId), new CloudObjLong(seq), new CloudObjLong(Math.min(chunk, photo.length - back.size())),
                    new CloudObjLong(back.size())))).getValue());
        }
        assertArrayEquals(photo, back.toByteArray());

        GetStoryResourceUrlRequestBean url = new GetStoryResourceUrlRequestBean();
        url.setResourceId(pixId);
        try (InputStream in = new URL(((GetStoryResourceUrlResponseBean) client.request(url)).getUrl()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void unknownRoomAndUnknownKeyAreRefused() throws Exception {
        Client client = new Client(authKey(), 0);
        client.request(signUp());
        JoinToRoomRequestBean join = new JoinToRoomRequestBean();
        join.setRoomId(999_999L);
        AppError error = (AppError) client.request(join);
        assertEquals(ErrorExt.Type.not_found, error.getType());

        assertEquals(2, new Client(new byte[16], 12345L).status);
    }

    private static AnonymousSignUpRequestBean signUp() {
        AnonymousSignUpRequestBean request = new AnonymousSignUpRequestBean();
        request.setPhoneUid("phone-" + System.nanoTime());
        return request;
    }

    /** The auth-key exchange over TLS, the server's certificate checked against its trust store. */
    private static Object[] authKey() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(server.trustStore)) {
            trust.load(in, StandInServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        try (Socket socket = tls.getSocketFactory().createSocket("localhost", server.getAuthPort())) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeByte(4);
            out.writeShort(1);
            out.writeShort(1);
            out.write("US".getBytes());
            out.writeByte(3);
            out.write("1.0".getBytes());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            assertEquals(1, in.read());
            long id = in.readLong();
            byte[] key = new byte[in.readShort()];
            in.readFully(key);
            return new Object[]{id, key};
        }
    }

    /** One connector link, written as the client's transport writes it. */
    private static class Client {
        final long keyId;
        final byte[] key;
        final int status;
        final long userId;
        private final DataInputStream in;
        private final DataOutputStream out;
        private final CloudObjSerializationStrategy strategy = new CloudObjSerializationStrategy();
        private final java.util.List<Object> pushes = new java.util.ArrayList<>();
        private long rid;

        Client(Object[] authKey, int ignored) throws Exception {
            this((byte[]) authKey[1], (Long) authKey[0]);
        }

        Client(byte[] key, long keyId) throws Exception {
            this(key, keyId, 0);
        }

        Client(byte[] key, long keyId, int type) throws Exception {
            this.key = key;
            this.keyId = keyId;
            Socket socket = new Socket("127.0.0.1", server.getPort());
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            byte[] version = "1.0".getBytes();
            byte[] handshake = new byte[18 + version.length];
            handshake[0] = 3;
            Bits.set(handshake, 1, 1, 2);
            Bits.set(handshake, 3, 2, 2);
            handshake[5] = 1;
            handshake[6] = (byte) type;
            Bits.set(handshake, 7, 7, 2);
            Bits.set(handshake, 9, keyId, 8);
            handshake[17] = (byte) version.length;
            System.arraycopy(version, 0, handshake, 18, version.length);
            frame(handshake);
            CloudObjTuple answer = (CloudObjTuple) strategy.unpack(readFrame());
            assertEquals(7L, (long) answer.getLong(3));
            byte[] data = answer.getBinary(4);
            status = data[0];
            userId = Bits.get(data, 9, 8);
        }

        Object request(CommandRequestBean bean) throws Exception {
            Object data = raw(bean.getCommandId().getCommandId(),
                    Link.CONVERTERS.createToConverter().toCloudObj(null, bean));
            return data instanceof CloudObj ? Link.CONVERTERS.createFromConverter().fromCloudObj(null, (CloudObj) data) : data;
        }

        /** Sends a request; returns the response data, or the decoded AppError of an error response. */
        Object raw(long cid, CloudObj data) throws Exception {
            long id = ++rid;
            frame(Link.rc4(key, strategy.pack(new CloudObjTuple(new CloudObjLong(0), new CloudObjLong(id),
                    new CloudObjLong(cid), data))));
            while (true) {
                CloudObjTuple reply = (CloudObjTuple) strategy.unpack(Link.rc4(key, readFrame()));
                Object body = Link.CONVERTERS.createFromConverter().fromCloudObj(null, reply.element(4));
                if (reply.getLong(1) == 4) {
                    pushes.add(body);
                } else {
                    assertEquals(id, (long) reply.getLong(2));
                    return reply.getLong(1) == 3 ? body : reply.element(4);
                }
            }
        }

        Object pushed(Class<?> type) throws Exception {
            while (true) {
                for (Object push : pushes) {
                    if (type.isInstance(push)) {
                        return push;
                    }
                }
                CloudObjTuple push = (CloudObjTuple) strategy.unpack(Link.rc4(key, readFrame()));
                assertTrue(push.getLong(1) == 4);
                pushes.add(Link.CONVERTERS.createFromConverter().fromCloudObj(null, push.element(4)));
            }
        }

        private void frame(byte[] packet) throws Exception {
            out.writeShort(packet.length);
            out.write(packet);
            out.flush();
        }

        private byte[] readFrame() throws Exception {
            byte[] packet = new byte[in.readUnsignedShort()];
            in.readFully(packet);
            return packet;
        }
    }
}
