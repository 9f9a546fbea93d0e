package com.ralvilin.app.model.request;

/**
 * Request of the client; the response bean answering it comes from {@link #createResponseBean()}.
 */
public abstract class CommandRequestBean extends CommandBean {

    public CommandRequestBean(CommandId commandId, int size, int num, int version) {
        super(commandId, size, num, version);
    }

    public abstract CommandResponseBean createResponseBean();
}
