/*
 * Assembles the client transport stack for one connection. create builds it bottom-up: a socket
 * layer, a package layer over it, then encryption with an RC4 cipher keyed by the stored key.
 * CloudObj serialization through CloudObjSerializationStrategy comes next, and the command layer
 * sits on top; only that top layer is returned. The three protected factory methods let a subclass
 * replace the encryption, serialization or command layer while keeping that order.
 */
package com.ralvilin.net.cloud.transport;

import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.converter.impl.StrictCloudObjConverterFactory;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorFactory;
import com.ralvilin.cloud.objs.externalizable.converter.ExtConverterFactory;
import com.ralvilin.net.client.IConnectorConfig;
import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.encryption.EncryptionLayer;
import com.ralvilin.net.transport.encryption.impl.DefaultEncryption;
import com.ralvilin.net.transport.encryption.impl.RC4Cipher;
import com.ralvilin.net.transport.pkg.PackageLayer;
import com.ralvilin.net.transport.serialization.SerializationLayer;
import com.ralvilin.net.transport.socket.SocketLayer;

public class ConnectorTransportFactory {
	private final CloudObjExternalizatorFactory extFactory;
	private final byte[] encryptionKey;

	public ConnectorTransportFactory(
			CloudObjExternalizatorFactory extFactory,
			byte[] encryptionKey) {
		this.extFactory = extFactory;
		this.encryptionKey = encryptionKey;
	}

	protected ITransportLayer<byte[]> createEncryptionLayer(
			ITransportLayer<byte[]> downLayer) {
		// Each call builds a new cipher from the same key, so separately created stacks do not
		// share a cipher instance.
		RC4Cipher rc4Cipher = new RC4Cipher(encryptionKey);

		return new EncryptionLayer(downLayer, new DefaultEncryption(rc4Cipher));
	}

	protected ITransportLayer<CloudObj> createSerializationLayer(
			ITransportLayer<byte[]> downLayer) {
		return new SerializationLayer<CloudObj>(downLayer,
				new CloudObjSerializationStrategy());
	}

	protected ITransportLayer<Command> createCommandLayer(
			IConnectorConfig config, ITransportLayer<CloudObj> downLayer) {
		// Payload conversion combines the strict converter factory with the externalizator factory
		// passed to the constructor.
		return new CommandCloudLayer(
				downLayer,
				new ExtConverterFactory(new StrictCloudObjConverterFactory(),
						extFactory));
	}

	public ITransportLayer<Command> create(IConnectorConfig config) {
		// Each layer takes the one beneath it in its constructor, so they must be built from the
		// socket upward.
		SocketLayer socketLayer = new SocketLayer(config);

		PackageLayer pkgLayer = new PackageLayer(socketLayer);
		ITransportLayer<byte[]> encryptionLayer = createEncryptionLayer(pkgLayer);
		ITransportLayer<CloudObj> serializationLayer = createSerializationLayer(encryptionLayer);
		ITransportLayer<Command> commandLayer = createCommandLayer(config,
				serializationLayer);

		return commandLayer;
	}
}
