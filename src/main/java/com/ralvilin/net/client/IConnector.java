/*
 * Contract for a client connector: connection control, lifecycle state and type queries, and
 * sending requests whose replies go to a response listener.
 */
package com.ralvilin.net.client;

import java.io.IOException;

public interface IConnector {

    void connect();

    void disconnect();

    void dispose();

    Type getType();

    State getState();


    Long sendRequest(Long cid, Object data, IResponseListener listener) throws IOException;

    public static enum Type {Primary, Resource}

    public static enum State {Disconnected, Connecting, Handshake, Connected, Disposed}
}
