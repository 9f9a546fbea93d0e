package com.ralvilin.app.net;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.client.impl.Connector;
import com.ralvilin.net.client.util.ConnectFailuresCounter;
import com.ralvilin.net.client.util.ConnectorListenersChain;
import com.ralvilin.net.client.util.RoundRobinEndpoints;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.cloud.handshake.IHandshakeListener;
import com.ralvilin.net.cloud.transport.ConnectorTransportFactory;
import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;

/**
 * Builds connectors that share the client settings: each gets its own failure counter, adaptive
 * config and transport stack keyed with the auth key.
 */
public class CloudConnectorFactory {

    private final ClientExternalizatorNumerableFactory externalizatorFactory;
    private final ClientFacadeConfig clientFacadeConfig;
    private final IConnectorListener connectorListener;
    private final IHandshakeListener handshakeListener;

    public CloudConnectorFactory(ClientExternalizatorNumerableFactory externalizatorFactory, ClientFacadeConfig clientFacadeConfig,
            IConnectorListener connectorListener, IHandshakeListener handshakeListener) {
        this.externalizatorFactory = externalizatorFactory;
        this.clientFacadeConfig = clientFacadeConfig;
        this.connectorListener = connectorListener;
        this.handshakeListener = handshakeListener;
    }

    /**
     * The connector starts Disconnected; the failure counter hears its events before the given
     * listener.
     */
    public IConnector createConnector(IConnector.Type type, final RoundRobinEndpoints endpoints) {
        // The counter's link also takes the endpoints a connected server sends (system command 2),
        // so the reconnect that follows goes to them.
        ConnectFailuresCounter failuresCounter = new ConnectFailuresCounter() {
            @Override
            public void setServerEndpoints(IConnector connector, ISocketAddress[] addresses) {
                endpoints.setEndpoints(addresses);
            }
        };
        AdaptiveConnectorConfig config = createConnectorConfig(clientFacadeConfig, endpoints, failuresCounter, handshakeListener);
        ITransportLayer<Command> transport = new ConnectorTransportFactory(externalizatorFactory, clientFacadeConfig.getAuthKey()).create(config);
        ConnectorListenersChain chain = new ConnectorListenersChain(failuresCounter);
        chain.addChainListener(new ConnectorListenersChain(connectorListener));
        return new Connector(type, config, transport, chain);
    }

    protected AdaptiveConnectorConfig createConnectorConfig(ClientFacadeConfig clientFacadeConfig, RoundRobinEndpoints endpoints,
            ConnectFailuresCounter failuresCounter, IHandshakeListener handshakeListener) {
        return new AdaptiveConnectorConfig(clientFacadeConfig, endpoints, failuresCounter, handshakeListener);
    }
}
