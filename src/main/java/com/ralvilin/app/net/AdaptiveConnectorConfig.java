/*
 * Connector configuration that draws server endpoints from a shared RoundRobinEndpoints and runs
 * the handshake through a CloudHandshakeStrategy. The caller's handshake listener is wrapped so
 * that a server change first replaces the endpoint list and then notifies that listener. Later
 * getServerEndpoint calls therefore rotate over the new addresses. getAdaptiveValue lets
 * subclasses choose a setting from a list by the shared connect-failure count.
 */
package com.ralvilin.app.net;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IHandshakeStrategy;
import com.ralvilin.net.client.impl.AConnectorConfig;
import com.ralvilin.net.client.util.ConnectFailuresCounter;
import com.ralvilin.net.client.util.RoundRobinEndpoints;
import com.ralvilin.net.cloud.handshake.CloudHandshakeStrategy;
import com.ralvilin.net.cloud.handshake.HandshakeListenerWrapper;
import com.ralvilin.net.cloud.handshake.IClientConfig;
import com.ralvilin.net.cloud.handshake.IHandshakeListener;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.util.List;

public class AdaptiveConnectorConfig extends AConnectorConfig {
    
    private final CloudHandshakeStrategy cloudHandshakeStrategy;
    private final RoundRobinEndpoints endpoints;
    private final ConnectFailuresCounter failuresCounter;
    
    public AdaptiveConnectorConfig(IClientConfig config, final RoundRobinEndpoints endpoints,
            ConnectFailuresCounter failuresCount, final IHandshakeListener clientHandshakeListener) {
        super();
        this.endpoints = endpoints;
        this.failuresCounter = failuresCount;
        // Order matters here: the endpoints are replaced before the client listener runs, so the
        // listener already finds the new list in place.
        HandshakeListenerWrapper listenerWrapper = new HandshakeListenerWrapper(clientHandshakeListener) {
            @Override
            public void changeServer(IConnector connector, ISocketAddress[] newServerAddresses) {
                endpoints.setEndpoints(newServerAddresses);
                clientHandshakeListener.changeServer(connector, newServerAddresses);
            };
        };
        this.cloudHandshakeStrategy = new CloudHandshakeStrategy(config, listenerWrapper);
    }
    
    // Picks a value from the list by the number of connect failures so far
    protected long getAdaptiveValue(List<Long> values, long alreadyFound) {
        if(values == null) {
            return alreadyFound;
        } else {
            int valuesSize = values.size();
            int failuresCount = failuresCounter.getConnectFailuresCount();
            if(failuresCount < valuesSize - 1) {
                return values.get(Math.max(0, failuresCount));
            } else {
                alreadyFound = Math.max(alreadyFound, values.get(Math.min(valuesSize - 1,
                        failuresCount)));
                return alreadyFound;
            }
        }
    }
    
    @Override
    public IHandshakeStrategy getHandshakeStrategy() {
        return cloudHandshakeStrategy;
    }
    
    @Override
    public ISocketAddress getServerEndpoint() {
        return endpoints.getNextEndpoint();
    }
    
}
