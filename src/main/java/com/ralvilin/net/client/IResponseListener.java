package com.ralvilin.net.client;

/**
 * Gets exactly one of the three calls for a request sent with it.
 */
public interface IResponseListener {

    void responseReceived(Long requestId, Long commandId, Object data);

    void errorReceived(Long requestId, Long commandId, Object data);

    void timeout(Long requestId, Long commandId, long registered);
}
