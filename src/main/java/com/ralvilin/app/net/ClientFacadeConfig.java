/*
 * Immutable client settings used by the handshake: client version, auth key id and key, device
 * info bytes, and round-robin lists for primary and resource servers. The layer versions are fixed
 * constants. The device info is serialized once in the constructor, not on each request.
 */
package com.ralvilin.app.net;

import com.ralvilin.net.client.util.RoundRobinEndpoints;
import com.ralvilin.net.cloud.handshake.DeviceInfoBuilderWithCountry;
import com.ralvilin.net.cloud.handshake.IClientConfig;
import com.ralvilin.net.transport.socket.ISocketAddress;

public class ClientFacadeConfig implements IClientConfig {
    
    private final String clientVersion;
    private final long authKeyId;
    private final byte[] authKey;
    private final byte[] clientInfo;
    private final RoundRobinEndpoints primaryEndpoints;
    private final RoundRobinEndpoints resourceEndpoints;
    
    public ClientFacadeConfig(byte platform, String manufacturer, String model,
            String clientVersion, long authKeyId, byte[] authKey, String country,
            ISocketAddress[] primaryAddresses, ISocketAddress[] resourceAddresses) {
        
        this.clientVersion = clientVersion;
        this.authKeyId = authKeyId;
        // The auth key array is stored as given and returned as is by getAuthKey, so later changes
        // the caller makes to that array show through.
        this.authKey = authKey;
        
        this.primaryEndpoints = new RoundRobinEndpoints(primaryAddresses);
        this.resourceEndpoints = new RoundRobinEndpoints(resourceAddresses);
        
        // Platform, country, manufacturer and model are used only here; after conversion to bytes
        // they are not kept as separate fields.
        this.clientInfo = new DeviceInfoBuilderWithCountry(platform, country, manufacturer, model)
                .buildByteArrays();
    }
    
    public final RoundRobinEndpoints getPrimaryEndpoints() {
        return primaryEndpoints;
    }
    
    public final RoundRobinEndpoints getResourceEndpoints() {
        return resourceEndpoints;
    }
    
    @Override
    public final String getClientVersion() {
        return clientVersion;
    }
    
    /**
     * The version getters are final, so subclasses cannot change them, while the auth and
     * client-info getters can be overridden.
     */
    @Override
    public final short getAppCommandsVersion() {
        return 7;
    }
    
    @Override
    public final short getEncryptionLayerVersion() {
        return 1;
    }
    
    @Override
    public final short getSerializationLayerVersion() {
        return 2;
    }
    
    
    @Override
    public long getAuthKeyId() {
        return authKeyId;
    }
    
    @Override
    public byte[] getAuthKey() {
        return authKey;
    }
    
    @Override
    public byte[] getClientInfo() {
        return clientInfo;
    }

}
