/*
 * Carries the outcome of a users refresh as a single AppError field.
 */
package com.ralvilin.android.app.user;

import com.ralvilin.app.util.AppError;

public class UsersRefreshedEvent {

    /**
     * null when the refresh succeeded
     */
    public final AppError error;

    public UsersRefreshedEvent(AppError error) {
        this.error = error;
    }
}
