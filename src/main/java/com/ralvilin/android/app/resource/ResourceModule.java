/*
 * Adapts resource download and upload steps onto one network connector by encoding each step as a
 * tuple request tagged with an atom, and by translating the replies for the caller's listener.
 * Each of the four transfer methods asks the command id resolver for the request type, sends
 * through the connector and returns the connector's result. A wrapping listener logs every outcome
 * and forwards it. Download replies are reshaped into the pool's types, an init response object or
 * chunk data, while upload replies, errors and timeouts pass through unchanged. The screen type
 * given at construction goes into every init request alongside the per-call one.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.commons.resource.chunk.impl.ResourceChunkData;
import com.ralvilin.commons.resource.job.IDownloadInitChunkResponse;
import com.ralvilin.commons.resource.pool.IResourceModule;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;

import java.io.IOException;

import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

/**
 * Every field is final, so the module holds no per-transfer state and each call stands on its own;
 * a transfer's progress lives with the caller.
 */
public class ResourceModule implements IResourceModule<ResourceId>
{
    private static final String TAG = makeLogTag("ResourceModule");

    /**
     * Gives the command id used as request type: both download steps, init and chunk, ask for the
     * download id, and both upload steps, chunk and complete, ask for the upload id, so one
     * resource can route the two directions differently.
     */
    public interface CommandIdResolver
    {
        Long getDownloadCommandId(ResourceId resourceId);

        Long getUploadCommandId(ResourceId resourceId);
    }

    /**
     * Tags that open each request tuple and name the step; CHUNK is shared by download and upload
     * requests, which differ in command id and in the fields that follow.
     */
    private static final CloudObjAtom INIT = new CloudObjAtom("init");
    private static final CloudObjAtom CHUNK = new CloudObjAtom("chunk");
    private static final CloudObjAtom COMPLETE = new CloudObjAtom("complete");

    private final IConnector connector;

    /**
     * Wrapped once at construction so every init request reuses the same value object.
     */
    private final CloudObjLong screenType;

    private final CommandIdResolver commandIdResolver;

    /**
     * Package-private: the pool creates each module around a connector of its own.
     */
    ResourceModule(IConnector connector, long screenType, CommandIdResolver commandIdResolver)
    {
        this.connector = connector;
        this.screenType = new CloudObjLong(screenType);
        this.commandIdResolver = commandIdResolver;
    }

    /**
     * Lets the pool connect and disconnect the connector this module was built with.
     */
    IConnector getConnector()
    {
        return connector;
    }

    /**
     * Only the Connected state counts; in any other state the pool skips this module while it has
     * another one to try.
     */
    public boolean isReady()
    {
        return connector.getState() == IConnector.State.Connected;
    }

    /**
     * Starts a download: the tuple carries the resource type and id, then this module's screen
     * type and the per-call one, in that order. On success the reply's format, total size and
     * first chunk bytes are read at once and handed on inside an IDownloadInitChunkResponse, so
     * the caller gets typed values instead of the raw tuple.
     */
    @Override
    public Long downloadInit(final ResourceId resourceId, final long screenType, final IResponseListener responseListener)
            throws IOException
    {
        LOGV(TAG, "download init @ " + resourceId + "/" + screenType);

        return this.connector.sendRequest(commandIdResolver.getDownloadCommandId(resourceId),
                new CloudObjTuple(INIT, new CloudObjLong(resourceId.getType()), new CloudObjLong(resourceId.getId()),
                        this.screenType, new CloudObjLong(screenType)),
                new IResponseListener()
                {
                    @Override
                    public void responseReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "download init success  @ " + requestId + "/" + seqId);

                        // A reply of any other type fails the cast. Slots are 1-based: 1 is the
                        // format, 2 the total size, 3 the first chunk's bytes.
                        CloudObjTuple tuple = (CloudObjTuple) response;
                        final Long imageFormat = tuple.getLong(1);
                        final Long totalSize = tuple.getLong(2);
                        final byte[] firstChunkBytes = tuple.getBinary(3);

                        // The getters return values already captured from this reply; the tuple is
                        // not read again after this point.
                        IDownloadInitChunkResponse r =
                                new IDownloadInitChunkResponse()
                                {
                                    @Override
                                    public long getImageFormat()
                                    {
                                        return imageFormat;
                                    }

                                    @Override
                                    public long getTotalSize()
                                    {
                                        return totalSize;
                                    }

                                    @Override
                                    public byte[] getBytes()
                                    {
                                        return firstChunkBytes;
                                    }
                                };

                        // Keeps the connector's request and sequence ids so the caller can match
                        // the reply to its request.
                        responseListener.responseReceived(requestId, seqId, r);
                    }

                    @Override
                    public void errorReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "download init error @ " + requestId + "/" + seqId + "/" + response);

                        responseListener.errorReceived(requestId, seqId, response);
                    }

                    @Override
                    public void timeout(Long requestId, Long seqId, long timeout)
                    {
                        LOGV(TAG, "download init timeout @ " + requestId + "/" + seqId + "/" + timeout);

                        responseListener.timeout(requestId, seqId, timeout);
                    }
                });
    }

    /**
     * Asks for one chunk of the given size at the given offset; unlike init, only the resource id
     * is sent, without its type or any screen type. The reply must be a CloudObjBinary, whose
     * bytes are wrapped in ResourceChunkData; any other reply type fails the cast inside the
     * callback.
     */
    @Override
    public Long downloadChunk(final ResourceId resourceId, long seqId, long chunkSize, long offset,
                              final IResponseListener responseListener)
            throws IOException
    {
        LOGV(TAG, "downloading chunk @ " + resourceId + "/" + seqId + "/" + chunkSize + "/" + offset);

        return this.connector.sendRequest(commandIdResolver.getDownloadCommandId(resourceId),
                new CloudObjTuple(CHUNK, new CloudObjLong(resourceId.getId()), new CloudObjLong(seqId),
                        new CloudObjLong(chunkSize), new CloudObjLong(offset)),
                new IResponseListener()
                {
                    @Override
                    public void responseReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "download chunk success @ " + requestId + "/" + seqId + "/" + response);

                        CloudObjBinary cloudObjBinary = (CloudObjBinary) response;
                        ResourceChunkData chunkData = new ResourceChunkData(cloudObjBinary.getValue());
                        responseListener.responseReceived(requestId, seqId, chunkData);
                    }

                    @Override
                    public void errorReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "download chunk error @ " + requestId + "/" + seqId + "/" + response);

                        responseListener.errorReceived(requestId, seqId, response);
                    }

                    @Override
                    public void timeout(Long requestId, Long seqId, long timeout)
                    {
                        LOGV(TAG, "download chunk timeout @ " + requestId + "/" + seqId + "/" + timeout);

                        responseListener.timeout(requestId, seqId, timeout);
                    }
                });
    }

    /**
     * Sends one upload chunk at the given offset. The resource must be an UploadResourceId,
     * because its upload token, not the resource id, names the transfer; any other ResourceId
     * fails the cast before anything is sent. The chunk must not be null, since its length is read
     * for the log.
     */
    @Override
    public Long uploadChunk(ResourceId resourceId, long offset, byte[] chunk, final IResponseListener responseListener) throws IOException
    {
        LOGV(TAG, "uploading chunk @ " + resourceId + "/" + offset + "/" + chunk.length);

        Long requestType = commandIdResolver.getUploadCommandId(resourceId);

        UploadResourceId uploadResourceId = (UploadResourceId) resourceId;

        return this.connector.sendRequest(requestType,
                new CloudObjTuple(CHUNK, new CloudObjBinary(uploadResourceId.getUploadToken()),
                        new CloudObjLong(offset), new CloudObjBinary(chunk)),
                new IResponseListener()
                {
                    @Override
                    public void responseReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "chunk upload success @ " + requestId + "/" + seqId + "/" + response);

                        // Passes the reply through untouched; reading an upload acknowledgement is
                        // left to the caller.
                        responseListener.responseReceived(requestId, seqId, response);
                    }

                    @Override
                    public void errorReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "chunk upload error @ " + requestId + "/" + seqId + "/" + response);

                        responseListener.errorReceived(requestId, seqId, response);
                    }

                    @Override
                    public void timeout(Long requestId, Long seqId, long timeout)
                    {
                        LOGV(TAG, "chunk upload timeout @ " + requestId + "/" + seqId + "/" + timeout);

                        responseListener.timeout(requestId, seqId, timeout);
                    }
                });
    }

    /**
     * Ends an upload with the COMPLETE tag, the upload token and the last sequence id and chunk
     * offset given by the caller; like uploadChunk it needs an UploadResourceId and forwards every
     * outcome unchanged.
     */
    @Override
    public Long uploadComplete(ResourceId resourceId, long lastSeqId, long lastChunkOffet,
                               final IResponseListener responseListener) throws IOException
    {
        LOGV(TAG, "completing upload @ " + resourceId + "/" + lastSeqId + "/" + lastChunkOffet);

        Long requestType = commandIdResolver.getUploadCommandId(resourceId);

        UploadResourceId uploadResourceId = (UploadResourceId) resourceId;

        return this.connector.sendRequest(requestType,
                new CloudObjTuple(COMPLETE, new CloudObjBinary(uploadResourceId.getUploadToken()),
                        new CloudObjLong(lastSeqId), new CloudObjLong(lastChunkOffet)),
                new IResponseListener()
                {
                    @Override
                    public void responseReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "upload complete success @ " + requestId + "/" + seqId + "/" + response);

                        responseListener.responseReceived(requestId, seqId, response);
                    }

                    @Override
                    public void errorReceived(Long requestId, Long seqId, Object response)
                    {
                        LOGV(TAG, "upload complete error @ " + requestId + "/" + seqId + "/" + response);

                        responseListener.errorReceived(requestId, seqId, response);
                    }

                    @Override
                    public void timeout(Long requestId, Long seqId, long timeout)
                    {
                        LOGV(TAG, "upload complete timeout @ " + requestId + "/" + seqId + "/" + timeout);

                        responseListener.timeout(requestId, seqId, timeout);
                    }
                });
    }
}
