/*
 * Turns connector lifecycle and command traffic callbacks into analytics events in four modules:
 * state, state errors, data and data errors. Each callback picks a builder helper that adds the
 * connector type and, for data events, a readable command id, then registers the event
 * immediately. The only state kept between calls is when the connector last entered Connecting,
 * which is used to time the next Connected transition.
 */
package com.rennenor.hi25.stats.technical;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;
import com.rennenor.hi25.config.VideoChatInformation;

import java.io.IOException;

public class ServerConnectorListener extends TechnicalRegistrarImpl
        implements IConnectorListener {

    /**
     * Null means no Connecting transition is pending. It is set on Connecting and cleared once a
     * Connected event has used it.
     */
    private Long connectingTime;

    public ServerConnectorListener(EventBuilderFactory eventFactory, VideoChatInformation vci) {
        super(eventFactory, vci);
    }

    @Override
    public void stateConnectorChanged(IConnector connector, IConnector.State state) {
        if (state == IConnector.State.Connecting) {
            // A repeated Connecting overwrites the earlier time, so the duration is measured from
            // the latest attempt.
            connectingTime = System.currentTimeMillis();
        }
        EventBuilder eventBuilder = createStateStatsEvent("stateConnectorChanged", connector)
                .setAttr("state", state.name());
        // The null check keeps a Connected without a preceding Connecting, or a second Connected,
        // from carrying a duration. Math.max reports zero if the clock stepped backwards.
        if (state == IConnector.State.Connected && connectingTime != null) {
            long duration = Math.max(0, System.currentTimeMillis() - connectingTime);
            eventBuilder.setAttr("duration", duration);
            connectingTime = null;
        }
        eventBuilder.register();
    }

    @Override
    public void setServerEndpoints(IConnector connector, ISocketAddress[] serverEndpoints) {
        createStateStatsEvent("setServerEndpoints", connector).register();
    }

    @Override
    public void errorConnection(IConnector connector, IOException e) {
        createStateStatsErrorEvent("errorConnection", connector, e.getClass().getSimpleName()).register();
    }

    @Override
    public void errorListener(IConnector connector, Long commandNum, Throwable cause) {
        // The command number may be null, in which case the commandId attribute becomes "unknown".
        createDataStatsErrorEvent("errorListener", connector, cause.getClass().getSimpleName(), commandNum).register();
    }

    @Override
    public void errorInternal(IConnector connector, Throwable cause) {
        createStateStatsErrorEvent("errorInternal", connector, cause.getClass().getSimpleName()).register();
    }

    @Override
    public void closed(IConnector connector) {
        createStateStatsEvent("closed", connector).register();
    }

    @Override
    public void receiveRequest(IConnector connector, Command command) {
        createDataStatsEvent2("receiveRequest", connector, command).register();
    }

    @Override
    public void receivedResponse(IConnector connector, long tryTime, Command command) {
        // Response duration runs from tryTime to now and is never reported as negative.
        createDataStatsEvent2("receivedResponse", connector, command)
                .setAttr("duration", Math.max(System.currentTimeMillis() - tryTime, 0))
                .register();
    }

    @Override
    public void receivedResponseError(IConnector iConnector, long tryTime, Long executingNumber, Long responseCmdId, Object payload) {
        // Response errors, timeouts and phantom responses all go to the data error module,
        // distinguished by action and a fixed failure label, with the command id formatted the
        // same way as for data events.
        createDataStatsErrorEvent("receivedResponseError", iConnector, "responseError", responseCmdId)
                .setAttr("failure", "responseError")
                .register();
    }

    @Override
    public void detectedResponseTimeout(IConnector iConnector, long tryTime, Long startTimeForStat, Long cmdNumber) {
        createDataStatsErrorEvent("detectedResponseTimeout", iConnector, "timeout", cmdNumber).register();
    }

    @Override
    public void receivedPhantomResponse(IConnector iConnector, Command command) {
        createDataStatsErrorEvent("receivedPhantomResponse", iConnector, "phantom", command).register();
    }

    @Override
    public void receivedPhantomResponseError(IConnector iConnector, Long tryTime, Long cmdNumber, Object payload) {
        createDataStatsErrorEvent("receivedPhantomResponseError", iConnector, "phantomError", cmdNumber).register();
    }

    @Override
    public void sentCommand(IConnector iConnector, Command command) {

        // Commands with id zero are not reported; any other id is logged as sent.
        if (command.getCommandId() != 0) {
            createDataStatsEvent2("sentCommand", iConnector, command).register();
        }
    }

    private EventBuilder createStateStatsEvent(final String action, IConnector connector) {
        return createStatsEvent("AndroidConnectorState", action)
                .setAttr("connector", connector.getType().name());
    }

    private EventBuilder createStateStatsErrorEvent(final String action, IConnector connector,
                                                    final String failure) {
        return createStatsEvent("AndroidConnectorStateError", action)
                .setAttr("failure", failure)
                .setAttr("connector", connector.getType().name());
    }

    /**
     * Base for data events. The two overloads below add the commandId attribute from either a raw
     * id or a Command, and each delegates down to this one.
     */
    private EventBuilder createDataStatsEvent2(final String action, IConnector connector) {
        return createStatsEvent("AndroidConnectorData", action)
                .setAttr("connector", connector.getType().name());
    }

    private EventBuilder createDataStatsEvent2(final String action, IConnector connector,
                                               final Long commandId) {
        return createDataStatsEvent2(action, connector)
                .setAttr("commandId", commandId2String(commandId));
    }

    private EventBuilder createDataStatsEvent2(final String action, final IConnector connector,
                                               final Command command) {
        return createDataStatsEvent2(action, connector, command.getCommandId());
    }

    /**
     * Base for data error events, with the same overload chain as the data helpers. The Command
     * variant reads the id from the command, so that command must not be null.
     */
    private EventBuilder createDataStatsErrorEvent(final String action, IConnector connector,
                                                   final String failure) {
        return createStatsEvent("AndroidConnectorDataError", action)
                .setAttr("connector", connector.getType().name())
                .setAttr("failure", failure);
    }

    private EventBuilder createDataStatsErrorEvent(final String action, IConnector connector,
                                                   final String failure, final Long commandId) {
        return createDataStatsErrorEvent(action, connector, failure)
                .setAttr("commandId", commandId2String(commandId));
    }

    private EventBuilder createDataStatsErrorEvent(final String action, IConnector connector,
                                                   final String failure, final Command command) {
        return createDataStatsErrorEvent(action, connector, failure, command.getCommandId());
    }

    /**
     * Formats a command id as module:number:version from its bit fields: bits 32 and up, bits 16
     * to 31, and the low 12 bits. For example, (3L << 32) | (7 << 16) | 2 gives "3:7:2", and a
     * null id gives "unknown".
     */
    private String commandId2String(Long commandId) {
        return commandId == null
                ? "unknown"
                : getModuleFromCommandId(commandId) + ":" +
                  getNumInModuleFromCommandId(commandId) + ":" +
                  getVersionFromCommandId(commandId);
    }

    private String getModuleFromCommandId(long commandId) {
        // The shift is arithmetic, so an id with its top bit set yields a negative module number.
        return String.valueOf((commandId >> 32));
    }

    private String getNumInModuleFromCommandId(long commandId) {
        return String.valueOf(((commandId >> 16) & 0xFFFF));
    }

    private String getVersionFromCommandId(long commandId) {
        // The mask keeps bits 0 to 11 only; for example, an id ending in 0x1005 gives version 5.
        return String.valueOf((commandId & 0xFFF));
    }

}
