package com.ralvilin.app.model.request;

import com.ralvilin.app.util.Bean;

/**
 * Bean sent as the data of a command; its module is the command's module.
 */
public class CommandBean extends Bean {

    private final CommandId commandId;

    public CommandBean(CommandId commandId, int size, int num, int version) {
        super(size, commandId.getModule(), num, version);
        this.commandId = commandId;
    }

    public CommandId getCommandId() {
        return commandId;
    }
}
