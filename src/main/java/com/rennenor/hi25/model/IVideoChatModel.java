/*
 * Read-only view of the app model: connectivity, maintenance flag, current state and the enum of
 * state kinds.
 */
package com.rennenor.hi25.model;

public interface IVideoChatModel {
    boolean isNetworkAvailable();

    boolean isMaintenance();

    IVideoChatState getCurrentState();

    enum State {
        WaitStart,
        DeepLinkResolving,
        AuthKeyInitializing,
        AuthKeyInitialized,
        UserAnonymous,
        UserRooms,
        UserConference,
        UserProfile,
        WrongVersion
    }
}
