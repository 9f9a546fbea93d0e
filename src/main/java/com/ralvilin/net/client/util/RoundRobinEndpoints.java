package com.ralvilin.net.client.util;

import com.ralvilin.net.transport.socket.ISocketAddress;

/**
 * Hands out the endpoints in turn, starting again from the first after the last.
 */
public class RoundRobinEndpoints {

    private ISocketAddress[] endpoints;
    private int next;

    public RoundRobinEndpoints(ISocketAddress[] endpoints) {
        this.endpoints = endpoints;
    }

    public synchronized ISocketAddress getNextEndpoint() {
        ISocketAddress endpoint = endpoints[next];
        next = (next + 1) % endpoints.length;
        return endpoint;
    }

    /**
     * Replaces the list; the next endpoint handed out is the first of the new one.
     */
    public synchronized void setEndpoints(ISocketAddress[] endpoints) {
        this.endpoints = endpoints;
        next = 0;
    }
}
