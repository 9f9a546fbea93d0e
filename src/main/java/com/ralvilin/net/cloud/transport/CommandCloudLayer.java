/*
 * Maps commands to and from CloudObj tuples for the serialization layer below. An outgoing command
 * becomes a tuple of its serialized type, request id, command id and payload, handed to downLayer.
 * An incoming tuple is unpacked in that same order into a Command and passed to upListener. System
 * commands carry raw bytes as a binary value, while other payloads go through converters from the
 * factory given at construction.
 */
package com.ralvilin.net.cloud.transport;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.CloudObjConverterFactory;
import com.ralvilin.net.transport.AMiddleLayer;
import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.command.CommandType;

import java.io.IOException;

public class CommandCloudLayer extends
		AMiddleLayer<Command, CloudObj> {
	private final CloudObjConverterFactory extConverterFactory;

	public CommandCloudLayer(
			ITransportLayer<CloudObj> downLayer,
			CloudObjConverterFactory extConverterFactory) {
		super(downLayer);

		this.extConverterFactory = extConverterFactory;
	}

	@Override
	public void sendPacket(Command packet) throws IOException {
		CloudObjTuple to = new CloudObjTuple(new CloudObjLong(packet.getType()
				.serialize()), new CloudObjLong(packet.getRequestId()),
				new CloudObjLong(packet.getCommandId()),
				serializeCommandData(packet));

		downLayer.sendPacket(to);
	}

	@Override
	public void packetReceived(CloudObj packet) {
		// The casts throw ClassCastException if the packet is not a tuple or its type and id
		// fields are not longs.
		CloudObjTuple to = (CloudObjTuple) packet;
		Long type = ((CloudObjLong) to.element(1)).getValue();
		Long requestId = ((CloudObjLong) to.element(2)).getValue();
		Long commandId = ((CloudObjLong) to.element(3)).getValue();
		CommandType cmdType = CommandType.deSerialize(type);
		Object data = deserializeCommandData(cmdType, to.element(4));
		Command command = new Command(cmdType, requestId, commandId, data);

		upListener.packetReceived(command);
	}

	private CloudObj serializeCommandData(Command command) throws IOException {
		// System payloads must already be a byte[]; the cast throws otherwise.
		if (command.getType() == CommandType.System)
			return new CloudObjBinary((byte[]) command.getData());

		try {
			// A new converter is created on each call.
			return extConverterFactory.createToConverter().toCloudObj(
					null,
					command.getData());
		} catch (CloudDecodeException e) {
			// Wrapped because sendPacket may only throw IOException.
			throw new IOException(e);
		}
	}

	private Object deserializeCommandData(CommandType type, CloudObj data) {
		if (type == CommandType.System)
			return ((CloudObjBinary) data).getValue();

		try {
			return extConverterFactory.createFromConverter().fromCloudObj(null,
					data);
		} catch (CloudDecodeException e) {
			// packetReceived declares no checked exceptions, so decode failures surface unchecked
			// to whatever delivers the packet.
			throw new RuntimeException("Can not de serialize command data: "
					+ data, e);
		}
	}
}
