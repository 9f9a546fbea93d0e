/*
 * Stand-in for the app server's resource store: chunked upload and download of avatars, photos
 * and videos over resource connectors (raw tuples: init, chunk, complete).
 */
package com.rennenor.hi25.standin;

import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests (from ResourceModule): download {init, type, id, screenType, screenType} answered
 * {imageFormat, totalSize, first chunk}; download {chunk, id, seqId, chunkSize, offset} answered
 * with the bytes; upload {chunk, token, offset, bytes} and {complete, token, lastSeqId,
 * lastChunkOffset}. Avatars and pixes share one id space, so a chunk request needs no type.
 */
class Resources {

    static final int CHUNK_SIZE = 32 * 1024;

    static class Media {
        long id;
        long owner;
        boolean avatar;
        byte[] token;
        Long mediaType;
        final TreeMap<Long, byte[]> chunks = new TreeMap<>();
        byte[] bytes;
        boolean confirmed;
    }

    private final State state;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Media> byId = new HashMap<>();

    Resources(State state) {
        this.state = state;
    }

    synchronized Media create(long owner, boolean avatar) {
        Media media = new Media();
        media.id = state.newId();
        media.owner = owner;
        media.avatar = avatar;
        media.token = new byte[16];
        random.nextBytes(media.token);
        byId.put(media.id, media);
        return media;
    }

    /** The *CreationUploaded confirmation: the owner's upload, completed, with its token. */
    synchronized Media confirm(long owner, Long id, byte[] token) {
        Media media = id == null ? null : byId.get(id);
        if (media == null || media.owner != owner || media.bytes == null || !Arrays.equals(media.token, token)) {
            return null;
        }
        media.confirmed = true;
        return media;
    }

    /** The bytes of a confirmed upload, or null. */
    synchronized byte[] complete(long id) {
        Media media = byId.get(id);
        return media == null || !media.confirmed ? null : media.bytes;
    }

    /** Answers one request of a resource link; an AppError when it can't be served. */
    Object handle(long authKeyId, CloudObjTuple request) {
        Long user = state.userOf(authKeyId);
        if (user == null) {
            return State.error(ErrorExt.Type.authorized, "not_signed");
        }
        synchronized (this) {
            return serve(user, request);
        }
    }

    private Object serve(long user, CloudObjTuple request) {
        String kind = request.getAtom(1);
        if ("init".equals(kind)) {
            byte[] bytes = complete(request.getLong(3));
            if (bytes == null) {
                return State.error(ErrorExt.Type.not_found, "resource");
            }
            return new CloudObjTuple(new CloudObjLong(0L), new CloudObjLong((long) bytes.length),
                    new CloudObjBinary(Arrays.copyOf(bytes, Math.min(CHUNK_SIZE, bytes.length))));
        }
        if ("chunk".equals(kind) && request.element(2) instanceof CloudObjLong) {
            byte[] bytes = complete(request.getLong(2));
            long size = request.getLong(4);
            long offset = request.getLong(5);
            if (bytes == null || offset < 0 || size < 0 || offset > bytes.length) {
                return State.error(ErrorExt.Type.not_found, "resource");
            }
            return new CloudObjBinary(Arrays.copyOfRange(bytes, (int) offset, (int) Math.min(bytes.length, offset + size)));
        }
        Media media = byToken(request.getBinary(2));
        if (media == null || media.owner != user || media.bytes != null) {
            return State.error(ErrorExt.Type.not_found, "upload");
        }
        if ("chunk".equals(kind)) {
            media.chunks.put(request.getLong(3), request.getBinary(4));
            return new CloudObjLong(request.getLong(3));
        }
        if ("complete".equals(kind)) {
            long expected = 0;
            for (Map.Entry<Long, byte[]> chunk : media.chunks.entrySet()) {
                if (chunk.getKey() != expected) {
                    return State.error(ErrorExt.Type.validation, "missing_chunk");
                }
                expected += chunk.getValue().length;
            }
            byte[] bytes = new byte[(int) expected];
            for (Map.Entry<Long, byte[]> chunk : media.chunks.entrySet()) {
                System.arraycopy(chunk.getValue(), 0, bytes, chunk.getKey().intValue(), chunk.getValue().length);
            }
            media.bytes = bytes;
            media.chunks.clear();
            return new CloudObjLong(expected);
        }
        return State.error(ErrorExt.Type.validation, "bad_request");
    }

    private Media byToken(byte[] token) {
        for (Media media : byId.values()) {
            if (Arrays.equals(media.token, token)) {
                return media;
            }
        }
        return null;
    }
}
