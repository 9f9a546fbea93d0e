/*
 * Entry point that builds one CloudConnectorFactory and keeps a single primary connector over the
 * primary endpoints. Resource connectors are made on demand over the resource endpoints. The
 * factory comes from an overridable method that runs inside the constructor, so an override must
 * not rely on subclass fields, which are not yet assigned at that point.
 */
package com.ralvilin.app.net;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.cloud.handshake.IHandshakeListener;

public class ClientFacade {
    
    private final ClientFacadeConfig clientFacadeConfig;
    private final CloudConnectorFactory connectorFactory;
    private final IConnector primaryConnector;
    
    public ClientFacade(ClientExternalizatorNumerableFactory serializerFactory, ClientFacadeConfig clientFacadeConfig, 
            IConnectorListener connectorListener, IHandshakeListener handshakeListener) {
        this.clientFacadeConfig = clientFacadeConfig;
        this.connectorFactory = createConnectorFactory(serializerFactory, clientFacadeConfig, connectorListener, handshakeListener);
        // This must follow the factory assignment, because the primary connector is made by that
        // factory during construction.
        this.primaryConnector = connectorFactory.createConnector(IConnector.Type.Primary, clientFacadeConfig.getPrimaryEndpoints());
    }
    
    protected CloudConnectorFactory createConnectorFactory(ClientExternalizatorNumerableFactory serializerFactory, 
            ClientFacadeConfig clientFacadeConfig, IConnectorListener connectorListener, IHandshakeListener handshakeListener) {
        return new CloudConnectorFactory(serializerFactory, clientFacadeConfig, connectorListener, handshakeListener);
    }
    
    public IConnector getPrimaryConnector() {
        return primaryConnector;
    }
    
    /**
     * Each call goes back to the factory, and the result is not stored in the facade, unlike the
     * primary connector.
     */
    public IConnector createResourceConnector() {
        return connectorFactory.createConnector(IConnector.Type.Resource, clientFacadeConfig.getResourceEndpoints());
    }
    
}
