/*
 * Carries the outcome of a users load: success, and whether the loaded data is incomplete.
 */
package com.ralvilin.android.app.user;

public class UsersLoadedEvent {

    public final boolean success;
    public final boolean dataIncomplete;

    public UsersLoadedEvent(boolean success, boolean dataIncomplete) {
        this.success = success;
        this.dataIncomplete = dataIncomplete;
    }
}
