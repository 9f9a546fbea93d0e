/*
 * Signed rooms state that can optionally carry an error, made of a prefix key and an AppError.
 */
package com.rennenor.hi25.model;

import com.ralvilin.app.util.AppError;

public class UserRoomsState extends AVideoChatState {

    private String errorPrefixKey;
    private AppError appError;

    /**
     * Creates the no-error form: both error fields are null.
     */
    public UserRoomsState() {
        this(null, null);
    }

    public UserRoomsState(String errorPrefixKey, AppError appError) {
        super(IVideoChatModel.State.UserRooms, false);
        this.errorPrefixKey = errorPrefixKey;
        this.appError = appError;
    }

    public String getErrorPrefixKey() {
        return errorPrefixKey;
    }

    public AppError getAppError() {
        return appError;
    }

    /**
     * Resets both error fields to null, which leaves the object in the same form as the no-arg
     * constructor.
     */
    public void clearError() {
        this.errorPrefixKey = null;
        this.appError = null;
    }
}
