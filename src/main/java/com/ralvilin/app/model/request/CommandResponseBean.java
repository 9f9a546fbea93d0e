package com.ralvilin.app.model.request;

import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.Bean;

/**
 * Response to a request. The request and the error are kept on the client only, not in the
 * tuple; a response carrying an error has no fields from the server.
 */
public class CommandResponseBean extends Bean {

    private CommandRequestBean request;
    private AppError appError;

    public CommandResponseBean(int size, int module, int num, int version) {
        super(size, module, num, version);
    }

    public CommandRequestBean getRequest() {
        return request;
    }

    public void setRequest(CommandRequestBean request) {
        this.request = request;
    }

    public boolean isError() {
        return appError != null;
    }

    public AppError getAppError() {
        return appError;
    }

    public void setAppError(AppError appError) {
        this.appError = appError;
    }
}
