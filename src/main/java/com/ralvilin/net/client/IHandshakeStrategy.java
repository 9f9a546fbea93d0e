package com.ralvilin.net.client;

import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.net.transport.command.Command;

import java.io.IOException;

/**
 * First exchange on every new connection: sends the client's greeting and turns the server's
 * answer into the connector's next state.
 */
public interface IHandshakeStrategy {

    void sendHandshake(IConnector connector, ITransportLayer<Command> rootLayer, IConnectorConfig config) throws IOException;

    IConnector.State receivedHandshake(IConnector connector, ITransportLayer<Command> rootLayer, Command command);
}
