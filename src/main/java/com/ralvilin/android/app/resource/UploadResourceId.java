package com.ralvilin.android.app.resource;

/**
 * A resource to upload, with the token the server issued for it.
 */
public class UploadResourceId extends ResourceId
{
    private final byte[] uploadToken;

    public UploadResourceId(int type, Long id, byte[] uploadToken)
    {
        super(type, id);
        this.uploadToken = uploadToken;
    }

    public byte[] getUploadToken()
    {
        return uploadToken;
    }
}
